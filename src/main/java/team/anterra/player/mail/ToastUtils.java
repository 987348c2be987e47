package team.anterra.player.mail;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts from any thread: each is posted to the main looper. Errors stay on screen longer.
 */
public class ToastUtils {

    private static void post(Context context, CharSequence text, int duration) {
        Context appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(appContext, text, duration).show());
    }

    public static void show(Context context, int resId) {
        post(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, int resId) {
        post(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    public static void showInfo(Context context, String text) {
        post(context, text, Toast.LENGTH_SHORT);
    }

    public static void showInfo(Context context, int resId) {
        showInfo(context, context.getString(resId));
    }

    public static void showSuccess(Context context, String text) {
        post(context, text, Toast.LENGTH_SHORT);
    }

    public static void showError(Context context, String text) {
        post(context, text, Toast.LENGTH_LONG);
    }

    /**
     * Fills a message's %1$s and %2$s, such as a source's name and its address.
     */
    public static String formatMessage(String template, String name, String url) {
        return String.format(template, name, url);
    }
}
