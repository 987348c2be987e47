package team.anterra.player.mail;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;
import androidx.core.os.ConfigurationCompat;
import androidx.core.os.UserManagerCompat;

import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;

import team.anterra.player.AppSettings;
import team.anterra.player.ApplicationBase;

public class DeviceUtils {

    /**
     * The device the app is made for: a TV. The system runs in television mode, declares leanback
     * support, or has no touchscreen (a set-top box). Most feature switches of PlayerConfig rest on
     * this check.
     */
    public static boolean isDeviceSupported() {
        return "tv".equals(getDeviceType(ApplicationBase.getAppContext()));
    }

    /**
     * "tv" for a TV device (see isDeviceSupported), else "tablet" from 600 dp on, else "phone".
     */
    public static String getDeviceType(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        PackageManager pm = context.getPackageManager();
        if ((configuration.uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION
                || pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
                || !pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)) {
            return "tv";
        }
        return configuration.smallestScreenWidthDp >= 600 ? "tablet" : "phone";
    }

    /**
     * Ready once the user is unlocked after boot, when the app's storage can be used.
     */
    public static boolean isDeviceReady(Context context) {
        return UserManagerCompat.isUserUnlocked(context);
    }

    /**
     * A system in test-harness mode or driven by the monkey: system screens are not opened there.
     */
    public static boolean isRestrictedBuild() {
        return ActivityManager.isRunningInTestHarness() || ActivityManager.isUserAMonkey();
    }

    /**
     * A user with restrictions, such as a restricted profile or a managed device.
     */
    public static boolean isRestrictedDevice(Context context) {
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        return userManager != null && !userManager.getUserRestrictions().isEmpty();
    }

    /**
     * True when this app is the home screen.
     */
    public static boolean isLauncherDevice(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null && context.getPackageName().equals(info.activityInfo.packageName);
    }

    public static boolean isDebugBuild() {
        return (ApplicationBase.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The versionName of the manifest, "" when there is none.
     */
    public static String getVersionName() {
        Context context = ApplicationBase.getAppContext();
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getSystemLanguage(Context context) {
        return ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getLanguage();
    }

    /**
     * The language chosen in the settings, or the system's when none is chosen.
     */
    public static String getLanguage(Context context) {
        String language = AppSettings.getLanguage(context);
        return TextUtils.isEmpty(language) ? getSystemLanguage(context) : language;
    }

    /**
     * Sent with every request of HttpClient and DownloadChecker.
     */
    public static ArrayList<Pair<String, String>> getRequestHeaders(Context context) {
        ArrayList<Pair<String, String>> headers = new ArrayList<>();
        headers.add(Pair.create("User-Agent", AppSettings.getPlayerUserAgentOrDefault(context)));
        return headers;
    }

    /**
     * The request headers plus the device's model, type and system and app versions.
     */
    public static ArrayList<Pair<String, String>> getDeviceInfo(Context context) {
        ArrayList<Pair<String, String>> info = getRequestHeaders(context);
        info.add(Pair.create("X-Device-Manufacturer", Build.MANUFACTURER));
        info.add(Pair.create("X-Device-Model", Build.MODEL));
        info.add(Pair.create("X-Device-Type", getDeviceType(context)));
        info.add(Pair.create("X-Android-Version", Build.VERSION.RELEASE));
        info.add(Pair.create("X-App-Version", getVersionName()));
        return info;
    }

    public static boolean hasActiveNetworkAdapter(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The active network's type, then each interface that is up with its hardware and IP addresses.
     */
    public static CharSequence getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cm == null ? null : cm.getActiveNetworkInfo();
        StringBuilder info = new StringBuilder("Active: ").append(active == null ? "none" : active.getTypeName());
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                info.append("\n\n").append(ni.getDisplayName());
                byte[] mac = ni.getHardwareAddress();
                if (mac != null) {
                    StringBuilder hex = new StringBuilder();
                    for (byte b : mac) {
                        hex.append(hex.length() > 0 ? ":" : "").append(String.format("%02X", b));
                    }
                    info.append("\n").append(hex);
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    info.append("\n").append(address.getHostAddress());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * (available, total) bytes of the partition that holds the app's cache, null when unknown.
     */
    public static Pair<Long, Long> getStorageSpace(Context context) {
        try {
            StatFs stat = new StatFs(context.getCacheDir().getPath());
            return Pair.create(stat.getAvailableBytes(), stat.getTotalBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Images fade in, but not on a low-memory device.
     */
    public static BitmapDisplayer getImageDisplayOption(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice() ? new SimpleBitmapDisplayer() : new FadeInBitmapDisplayer(300);
    }

    /**
     * The height of the expanded details frame: the display's.
     */
    public static int getDetailsFullHeight() {
        return ApplicationBase.getAppContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static String getApkPackageName(Context context, String apkPath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null ? null : info.packageName;
    }

    public static void installApk(Context context, File apk) {
        view(context, apk, "application/vnd.android.package-archive");
    }

    /**
     * Opens the file in an app that shows its type, taken from its extension.
     */
    public static void openFile(Context context, File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        view(context, file, type == null ? "*/*" : type);
    }

    /**
     * The file is handed on through the app's FileProvider (authority "<package>.files").
     */
    private static void view(Context context, File file, String type) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".files", file);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
