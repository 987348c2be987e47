package team.anterra.player.browse.items;

/**
 * A type card, shown wide.
 */
public class WideItem extends ListItem {

    public WideItem(String title, String subtitle, String imageUrl) {
        super(ItemType.TYPE, title, subtitle, imageUrl);
    }
}
