/*
 * A SEASON-typed item that holds a description and a season count beside its title and image.
 */
package team.anterra.player.browse.items;

/**
 * A series card with its number of seasons.
 */
public class MiscItem extends ListItem {

    private final int seasonCount;

    public MiscItem(String title, CharSequence description, String imageUrl, int seasonCount) {
        // A null subtitle is passed on, and ListItem stores it as an empty string.
        super(ItemType.SEASON, title, null, imageUrl);
        this.description = description;
        this.seasonCount = seasonCount;
    }

    public int getSeasonCount() {
        return seasonCount;
    }
}
