package team.anterra.player.browse.items;

/**
 * A person card; its details screen shows the description.
 */
public class ExtraItem extends ListItem {

    public ExtraItem(String title, String subtitle, CharSequence description, String imageUrl) {
        super(ItemType.PERSON, title, subtitle, imageUrl);
        this.description = description;
    }
}
