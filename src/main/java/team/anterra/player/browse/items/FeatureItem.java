/*
 * A plain ListItem of type DOSSIER with only a title, a subtitle and an image.
 */
package team.anterra.player.browse.items;

/**
 * A feature (dossier) card.
 */
public class FeatureItem extends ListItem {

    public FeatureItem(String title, String subtitle, String imageUrl) {
        super(ItemType.DOSSIER, title, subtitle, imageUrl);
    }
}
