/*
 * Applies Roboto typefaces from the app assets to TextViews. The wide or condensed variant is
 * chosen from AppSettings flags for each role: title, subtitle, description, description title or
 * general text. Most methods also set all-caps from the same role's settings. Typefaces are loaded
 * once per asset path into a static cache shared by every caller. The apply methods walk view
 * hierarchies: a ViewGroup's TextView children are styled directly, nested groups are recursed
 * into, and a TextView passed in is styled itself. Every load goes through setTypefaceSafely, so a
 * missing asset leaves a view's font unchanged instead of throwing.
 */
package team.anterra.player.mail;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import team.anterra.player.AppSettings;

public class FontHelper  {

    /**
     * Keyed by asset path and never evicted, so each path loaded stays in memory for as long as
     * the class is loaded.
     */
    private static Map<String, Typeface> typefaceCache = new HashMap<>();


    /**
     * A value set as a TextView's tag overrides, for that view only, the style passed to
     * applyFontStyleRecursive.
     */
    public enum FontStyle {

        regular,
        light,
        wide_regular,
        wide_light,
        condenced_regular,
        condenced_bold

    }


    public static Typeface getTypeface(Context context, String fontFilePath) {
        // If createFromAsset throws, put is never reached, so nothing is cached and the next call
        // tries again.
        if (!typefaceCache.containsKey(fontFilePath)) {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), fontFilePath);
            typefaceCache.put(fontFilePath, tf);
        }
        return typefaceCache.get(fontFilePath);
    }


    /**
     * Uses the subtitle flags for both the wide choice and the caps setting.
     */
    public static void applyLightFont(View v) {

        if (v == null)
            return;
        Context context = v.getContext();

        String res = null;

        if (v instanceof ViewGroup) {


            // Only direct TextView children are styled in this loop; deeper TextViews are reached
            // by recursing into nested ViewGroups.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (((ViewGroup) v).getChildAt(i) instanceof TextView) {

                    TextView tv = ((TextView) ((ViewGroup) v).getChildAt(i));

                    res = AppSettings.isSubtitleWide(context) ? "fonts/Roboto-Light.ttf" : "fonts/RobotoCondensed-Light.ttf";

                    setTypefaceSafely(context, tv, res);

                    tv.setAllCaps(AppSettings.isSubtitleUpperCase(context));
                }
                else if (((ViewGroup) v).getChildAt(i) instanceof ViewGroup) {


                    applyLightFont(((ViewGroup) v).getChildAt(i));
                }
            }
        }

        if (v instanceof TextView)
        {
            // The condition is inverted and the branches swapped compared with the child case, so
            // the same flag value picks the same file.
            res = !AppSettings.isSubtitleWide(context) ? "fonts/RobotoCondensed-Light.ttf" : "fonts/Roboto-Light.ttf";
            TextView tv = ((TextView) v);
            setTypefaceSafely(context, tv, res);

            tv.setAllCaps(AppSettings.isSubtitleUpperCase(context));
        }


    }

    /**
     * Same walk as applyLightFont, but with the title flags and the regular weight.
     */
    public static void applyRegularFont(View v) {

        if (v == null)
            return;
        Context context = v.getContext();
        String res = null;

        if (v instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (((ViewGroup) v).getChildAt(i) instanceof TextView) {

                    TextView tv = ((TextView) ((ViewGroup) v).getChildAt(i));
                    res = AppSettings.isTitleWide(context) ? "fonts/Roboto-Regular.ttf" : "fonts/RobotoCondensed-Regular.ttf";

                    setTypefaceSafely(context, tv, res);
                    tv.setAllCaps(AppSettings.isTitleUpperCase(context));
                }
                else if (((ViewGroup) v).getChildAt(i) instanceof ViewGroup) {


                    applyRegularFont(((ViewGroup) v).getChildAt(i));
                }
            }
        }

        if (v instanceof TextView)
        {
            res = !AppSettings.isTitleWide(context) ? "fonts/RobotoCondensed-Regular.ttf" : "fonts/Roboto-Regular.ttf";
            TextView tv = ((TextView) v);
            setTypefaceSafely(context, tv, res);

            tv.setAllCaps(AppSettings.isTitleUpperCase(context));
        }


    }

    public static void applyDefaultFont(View v) {

        applyFontStyle(v, FontStyle.regular);

    }

    /**
     * Returns false, leaving the typeface unchanged, when loading or applying throws, for example
     * for a missing asset path.
     */
    public static boolean setTypefaceSafely(Context context, TextView tv, String res) {

        boolean applied = false;
        try {
            tv.setTypeface(getTypeface(context, res));
            applied = true;
        } catch (Exception ignored) {
        }
        return applied;
    }

    public static void applyLightToView(TextView v) {
        applyLight(v, false);

    }

    /**
     * When isWebview is true, the caps setting is skipped and the view keeps its current caps
     * mode.
     */
    public static void applyLight(TextView v, boolean isWebview) {


        if (v == null)
            return;
        Context context = v.getContext();

        String res = AppSettings.isDescriptionWide(context) ? "fonts/Roboto-Light.ttf" : "fonts/RobotoCondensed-Light.ttf";

        FontHelper.setTypefaceSafely(v.getContext(), v, res);

        if (!isWebview) {
            v.setAllCaps(AppSettings.isDescriptionUpperCase(context));
        }

    }


    /**
     * Same walk again, driven by the description-title flags.
     */
    public static void applyLightFontRecursive(View v) {


        if (v == null)
            return;
        Context context = v.getContext();
        String res = null;

        if (v instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (((ViewGroup) v).getChildAt(i) instanceof TextView) {

                    TextView tv = ((TextView) ((ViewGroup) v).getChildAt(i));
                    res = AppSettings.isDescriptionTitleWide(context) ? "fonts/Roboto-Light.ttf" : "fonts/RobotoCondensed-Light.ttf";

                    setTypefaceSafely(context, tv, res);

                    tv.setAllCaps(AppSettings.isDescriptionTitleUpperCase(context));
                }
                else if (((ViewGroup) v).getChildAt(i) instanceof ViewGroup) {


                    applyLightFontRecursive(((ViewGroup) v).getChildAt(i));
                }
            }
        }

        if (v instanceof TextView)
        {
            res = !AppSettings.isDescriptionTitleWide(context) ? "fonts/RobotoCondensed-Light.ttf" : "fonts/Roboto-Light.ttf";
            TextView tv = ((TextView) v);
            setTypefaceSafely(context, tv, res);

            tv.setAllCaps(AppSettings.isDescriptionTitleUpperCase(context));
        }



    }

    public static void applyFontStyle(View v, FontStyle style) {
        applyFontStyleRecursive(v, style, false);

    }

    /** Names and titles in the player overlay. */
    public static void applyMedium(TextView v) {
        applyFontStyle(v, FontStyle.condenced_bold);
    }

    public static void applySecondaryFont(TextView v) {
        applyFontStyle(v, FontStyle.light);
    }

    public static void applyButtonFont(TextView v) {
        applyFontStyle(v, FontStyle.regular);
    }


    /**
     * Unless isWebview is set, the view is first passed to ResourceUtils.adjustView. Children are
     * handled through applyFontStyle, which always passes false, so children are adjusted even
     * when the top view is not.
     */
    public static void applyFontStyleRecursive(View v, FontStyle style, boolean isWebview) {

        if(v==null)
            return;

        String res;
        if (!isWebview)
            ResourceUtils.adjustView(v);
        boolean isWide = AppSettings.isTextWide(v.getContext());

        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                FontHelper.applyFontStyle(((ViewGroup) v).getChildAt(i), style);
            }

        if (v instanceof TextView) {

            FontStyle theStyle = style;
            Object tag = v.getTag();

            // Tag override: a TextView tagged FontStyle.light gets the light file even when
            // applyDefaultFont asks for regular.
            if (tag != null && tag instanceof FontStyle) {
               theStyle = (FontStyle)v.getTag();
            }
            {
                switch (theStyle) {
                    case regular:

                        // regular and light follow the global isTextWide flag; the other four
                        // styles always use a fixed file. None of the styles here changes
                        // all-caps.
                        res = !isWide ? "fonts/RobotoCondensed-Regular.ttf" : "fonts/Roboto-Regular.ttf";
                        setTypefaceSafely(v.getContext(), (TextView) v, res);

                        break;
                    case light:

                        res = !isWide ? "fonts/RobotoCondensed-Light.ttf" : "fonts/Roboto-Light.ttf";
                        setTypefaceSafely(v.getContext(), (TextView) v, res);
                        break;

                    case condenced_bold:

                        setTypefaceSafely(v.getContext(), (TextView) v, "fonts/RobotoCondensed-Bold.ttf");
                        break;

                    case condenced_regular:

                        setTypefaceSafely(v.getContext(), (TextView) v, "fonts/RobotoCondensed-Regular.ttf");
                        break;

                    case wide_regular:
                        setTypefaceSafely(v.getContext(), (TextView) v, "fonts/Roboto-Regular.ttf");
                        break;

                    case wide_light:

                        setTypefaceSafely(v.getContext(), (TextView) v, "fonts/Roboto-Light.ttf");
                        break;

                }

            }
        }

    }
}
