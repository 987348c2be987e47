/*
 * Wraps an installed app's PackageInfo as an APP item whose title is the app's label, looked up
 * once at construction through the application context's PackageManager.
 */
package team.anterra.player.browse.items;

import android.content.pm.PackageInfo;

import team.anterra.player.ApplicationBase;

/**
 * An installed app; its title is the app's label.
 */
public class PackageEntry extends ListItem {

    /**
     * Transient, so it is left out when the item is serialized, unlike the ListItem fields.
     */
    public final transient PackageInfo packageInfo;

    public PackageEntry(PackageInfo packageInfo) {
        super(ItemType.APP, packageInfo.applicationInfo.loadLabel(
                ApplicationBase.getAppContext().getPackageManager()).toString(), null, null);
        this.packageInfo = packageInfo;
    }

    public String getPackageName() {
        return packageInfo.packageName;
    }
}
