/*
 * Queries the package manager: whether a named package is installed, and whether any activity
 * resolves the system settings action.
 */
package team.anterra.player.mail;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class PackageUtils {

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is reported only through this exception, which is turned into
            // false here.
            return false;
        }
    }

    /**
     * True when some app answers the system settings screen.
     */
    public static boolean hasSystemSettings(Context context) {
        return new Intent(Settings.ACTION_SETTINGS).resolveActivity(context.getPackageManager()) != null;
    }
}
