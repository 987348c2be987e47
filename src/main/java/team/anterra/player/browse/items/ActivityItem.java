package team.anterra.player.browse.items;

import android.app.Activity;

import team.anterra.player.mail.Navigator;

/**
 * A recommended app: target is the package it opens.
 */
public class ActivityItem extends ListItem {

    public final String target;

    public ActivityItem(String title, String imageUrl, String target) {
        super(ItemType.APP_RECOMENDED, title, null, imageUrl);
        this.target = target;
    }

    public void open(Activity activity) {
        Navigator.openPackage(activity, target);
    }
}
