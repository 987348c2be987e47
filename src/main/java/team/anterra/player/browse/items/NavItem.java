package team.anterra.player.browse.items;

import team.anterra.player.movie.card.MovieCard;

/**
 * A movie card; type is MOVIE or MOVIE_MORE. card is the movie whose details it opens.
 */
public class NavItem extends ListItem {

    public final MovieCard card;

    public NavItem(ItemType type, String title, String subtitle, String imageUrl, MovieCard card) {
        super(type, title, subtitle, imageUrl);
        this.card = card;
    }
}
