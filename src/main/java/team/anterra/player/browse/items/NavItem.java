package team.anterra.player.browse.items;

/**
 * A movie card; type is MOVIE or MOVIE_MORE.
 */
public class NavItem extends ListItem {

    public NavItem(ItemType type, String title, String subtitle, String imageUrl) {
        super(type, title, subtitle, imageUrl);
    }
}
