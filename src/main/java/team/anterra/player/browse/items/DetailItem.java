/*
 * A plain ListItem of type CATEGORY holding only a title, a subtitle and an image.
 */
package team.anterra.player.browse.items;

/**
 * A category card.
 */
public class DetailItem extends ListItem {

    public DetailItem(String title, String subtitle, String imageUrl) {
        super(ItemType.CATEGORY, title, subtitle, imageUrl);
    }
}
