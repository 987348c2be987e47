package team.anterra.player.browse.items;

/**
 * A trailer card; its details screen shows the description.
 */
public class ViewItem extends ListItem {

    public ViewItem(String title, String subtitle, CharSequence description, String imageUrl) {
        super(ItemType.TRAILER, title, subtitle, imageUrl);
        this.description = description;
    }
}
