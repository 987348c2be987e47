/*
 * Holds shared string tags for source kinds and the language code, plus helpers that build
 * background drawables and read paired labels from resources.
 */
package team.anterra.player;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import team.halva.android.stb.tvplayerplus.test.R;

public class AppConstants {
   public static String languageCode = "ru";
    public static String appSourceType = "app";
    public static String m3uSourceType = "m3u";
    public static String jsonSourceType = "json";
    public static String sourceKind = "source";

    public static ColorDrawable getTranslucentDrawable() {
        return new ColorDrawable(-872415232);
    }

    public static ColorDrawable getTransparentDrawable() {
        return new ColorDrawable(0);
    }

    /**
     * Index 0 holds the on label and index 1 the off label; the context comes from
     * ApplicationBase, so this works only after its onCreate has run.
     */
    public static String[] getOnOffLabels() {
        Context context = ApplicationBase.getAppContext();
        return new String[]{context.getResources().getString(R.string.on), context.getResources().getString(R.string.off)};
    }

    public static String[] getSupportedLabels() {
        Context context = ApplicationBase.getAppContext();
        return new String[]{context.getResources().getString(R.string.supported), context.getResources().getString(R.string.notsupported)};
    }


}
