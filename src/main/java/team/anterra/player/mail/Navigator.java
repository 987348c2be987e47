package team.anterra.player.mail;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Browser;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Opens screens outside the app: links, the browser, system settings and other apps.
 */
public class Navigator {

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a link in the app that shows it, with its title, and id (or the link's type) as the
     * "id" extra.
     */
    public static void navigate(Context context, String url, String id, String title) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .putExtra(Intent.EXTRA_TITLE, title)
                .putExtra("id", id));
    }

    /**
     * The browser intent for url: in a new browser tab or in the app's own one. The title and
     * subtitle are the page's heading in the app; a browser shows the page's own.
     */
    public static void openWebBrowser(Activity activity, String url, String title, String subtitle, boolean newTab) {
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName())
                .putExtra(Browser.EXTRA_CREATE_NEW_TAB, newTab));
    }

    public static void openSystemSettings(Context context) {
        start(context, new Intent(Settings.ACTION_SETTINGS));
    }

    public static void openDeviceSettings(Activity activity) {
        start(activity, new Intent(Settings.ACTION_DEVICE_INFO_SETTINGS));
    }

    /**
     * Where the home screen choice can't be opened: the app's own system page, whose defaults
     * can be cleared there.
     */
    public static void openHomeSettingsFallback(Activity activity) {
        start(activity, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    /**
     * Starts a package from its TV launcher entry, else its phone one; false when it has neither.
     */
    public static boolean openPackage(Activity activity, String packageName) {
        PackageManager pm = activity.getPackageManager();
        Intent intent = pm.getLeanbackLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = pm.getLaunchIntentForPackage(packageName);
        }
        if (intent != null) {
            start(activity, intent);
        }
        return intent != null;
    }

    /**
     * Every other installed package with a TV or phone launcher entry, each once.
     */
    public static ArrayList<PackageInfo> getLaunchablePackages(Context context) {
        PackageManager pm = context.getPackageManager();
        ArrayList<PackageInfo> packages = new ArrayList<>();
        HashSet<String> seen = new HashSet<>();
        seen.add(context.getPackageName());
        for (String category : new String[]{Intent.CATEGORY_LEANBACK_LAUNCHER, Intent.CATEGORY_LAUNCHER}) {
            for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(category), 0)) {
                String packageName = info.activityInfo.packageName;
                if (seen.add(packageName)) {
                    try {
                        packages.add(pm.getPackageInfo(packageName, 0));
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return packages;
    }

    /**
     * A package that declares itself a game.
     */
    public static boolean isGame(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_IS_GAME) != 0
                    || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && info.category == ApplicationInfo.CATEGORY_GAME;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A package with a TV launcher entry.
     */
    public static boolean isTvApp(Context context, String packageName) {
        return context.getPackageManager().getLeanbackLaunchIntentForPackage(packageName) != null;
    }
}
