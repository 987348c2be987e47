/*
 * A plain LABEL-typed ListItem; SettingsItem extends it to add a setting id.
 */
package team.anterra.player.browse.items;

/**
 * A label card.
 */
public class MediaItem extends ListItem {

    public MediaItem(String title, String subtitle, String imageUrl) {
        super(ItemType.LABEL, title, subtitle, imageUrl);
    }
}
