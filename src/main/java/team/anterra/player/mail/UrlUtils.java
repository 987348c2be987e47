package team.anterra.player.mail;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.graphics.drawable.DrawableCompat;

import java.io.File;
import java.math.BigDecimal;
import java.util.regex.Pattern;

import team.anterra.player.ApplicationBase;

public class UrlUtils {
    private static final Pattern URL = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://.+");

    /**
     * Any address with a scheme, such as http://, udp:// or rtmp://; a file path is not one.
     */
    public static boolean isUrl(String value) {
        return value != null && URL.matcher(value).matches();
    }

    /**
     * An http:// or https:// address: a source that is downloaded rather than read from a file.
     */
    public static boolean isHttpUrl(String value) {
        return value != null && (value.regionMatches(true, 0, "http://", 0, 7) || value.regionMatches(true, 0, "https://", 0, 8));
    }

    /**
     * Deletes a file, or a directory with all it holds.
     */
    public static boolean deleteFile(File file) {
        deleteDirectory(file);
        return file.delete();
    }

    /**
     * Empties a directory; the directory itself stays.
     */
    public static void deleteDirectory(File directory) {
        File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }

    /**
     * The position of value in values, or notFound when it is not there.
     */
    public static int indexOf(String[] values, String value, int notFound) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                return i;
            }
        }
        return notFound;
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * value rounded half up to the given number of decimals, e.g. 7.25 to 7.3.
     */
    public static float round(float value, int decimals) {
        return new BigDecimal(Float.toString(value)).setScale(decimals, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static Drawable tint(Drawable drawable, int color) {
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    public static boolean supportsLetterSpacing() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isTransitionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * The device is worked with keys (a remote's d-pad) rather than touch.
     */
    public static boolean isKeyNavigation() {
        Configuration configuration = ApplicationBase.getAppContext().getResources().getConfiguration();
        return configuration.navigation == Configuration.NAVIGATION_DPAD
                || configuration.touchscreen == Configuration.TOUCHSCREEN_NOTOUCH;
    }

    /**
     * True when some app answers the home-screen choice of the system settings.
     */
    public static boolean canOpenHomeSettings() {
        return new Intent(Settings.ACTION_HOME_SETTINGS).resolveActivity(ApplicationBase.getAppContext().getPackageManager()) != null;
    }
}
