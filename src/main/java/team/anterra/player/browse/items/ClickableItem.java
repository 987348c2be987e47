package team.anterra.player.browse.items;

import android.app.Activity;

/**
 * A card that does its own work when clicked.
 */
public abstract class ClickableItem extends ListItem {

    public ClickableItem(String title, String subtitle, String imageUrl) {
        super(ItemType.DEAL, title, subtitle, imageUrl);
    }

    public abstract void onClick(Activity activity);
}
