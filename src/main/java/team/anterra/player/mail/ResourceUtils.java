/*
 * Asks AppSettings.isUpperCase on every call, so each result follows the setting as it is at that
 * moment.
 */
package team.anterra.player.mail;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import team.anterra.player.AppSettings;

/**
 * Applies the upper-case text setting (AppSettings.isUpperCase) to views, titles and strings.
 */
public class ResourceUtils {

    public static void adjustView(View view) {
        // Other views are left alone, and the flag changes only how a TextView's text is shown,
        // not the text it holds.
        if (view instanceof TextView) {
            ((TextView) view).setAllCaps(AppSettings.isUpperCase(view.getContext()));
        }
    }

    public static String formatTitle(Context context, String title) {
        if (title == null) {
            // A null title becomes an empty string rather than passing null on.
            return "";
        }
        return AppSettings.isUpperCase(context) ? title.toUpperCase() : title;
    }

    public static String getString(Context context, int resId) {
        return formatTitle(context, context.getString(resId));
    }
}
