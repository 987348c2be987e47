package team.anterra.player.browse.items;

import android.app.Activity;

import team.anterra.player.applications.state.DownloadQueue;
import team.anterra.player.mail.Navigator;

/**
 * A recommended app: target is the package it opens, url the APK that installs it.
 */
public class ActivityItem extends ListItem {

    public final String target;
    public final String url;

    public ActivityItem(String title, String imageUrl, String target, String url) {
        super(ItemType.APP_RECOMENDED, title, null, imageUrl);
        this.target = target;
        this.url = url;
    }

    /**
     * An app that is not installed is downloaded and installed.
     */
    public void open(Activity activity) {
        if (!Navigator.openPackage(activity, target)) {
            DownloadQueue.add(url, target);
        }
    }
}
