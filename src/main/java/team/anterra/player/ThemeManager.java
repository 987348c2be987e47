/*
 * Stores the chosen theme as an index under "app_theme" in the default shared preferences and maps
 * it through two parallel arrays to a name and a style. It also resolves colors and style
 * attributes against themes.
 */
package team.anterra.player;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.util.TypedValue;

import java.util.ArrayList;

import team.halva.android.stb.tvplayerplus.test.R;

public class ThemeManager {
    /**
     * Both arrays are indexed by the saved theme index, so entry i of each must describe the same
     * theme.
     */
    private static int[] themeNameIds = {R.string.theme_base, R.string.theme_base_transparent};
    private static int[] themeStyleIds = {R.style.Theme_Base, R.style.Theme_BaseTransparent};

    public static void setTheme(int themeIndex) {
        PreferenceManager.getDefaultSharedPreferences(ApplicationBase.getInstance().getApplicationContext()).edit().putInt("app_theme", themeIndex).apply();
        AppSettings.markRefreshUiNeeded();
    }

    public static String[] getThemeNames() {
        Context context = ApplicationBase.getInstance().getApplicationContext();
        ArrayList<String> themeNames = new ArrayList<>();
        for (int i : themeNameIds) {
            themeNames.add(context.getResources().getString(i));
        }
        return themeNames.toArray(new String[0]);
    }

    public static int getSavedThemeIndex() {
        // With nothing saved, the index is 1, the second entry; a stored index outside 0..1 makes
        // getThemeStyle throw ArrayIndexOutOfBoundsException.
        return PreferenceManager.getDefaultSharedPreferences(ApplicationBase.getInstance().getApplicationContext()).getInt("app_theme", 1);
    }

    public static int getThemeStyle() {
        return themeStyleIds[getSavedThemeIndex()];
    }

    public static int resolveColor(Context context, int colorAttr, int def) {
        TypedValue colorValue = new TypedValue();
        if (context.getTheme().resolveAttribute(colorAttr, colorValue, true)) {
            // A color given as a literal value in the theme has no resource id.
            return colorValue.resourceId != 0 ? context.getResources().getColor(colorValue.resourceId) : colorValue.data;
        }
        return context.getResources().getColor(def);
    }

    public static int resolveStyleAttrId(Context context, int attrId, int def) {
        // Reads from the saved theme style rather than the context's current theme, and falls back
        // to def when the attribute is not set.
        TypedArray styledAttributes = context.obtainStyledAttributes(getThemeStyle(), new int[]{attrId});
        int drawableResourceID = styledAttributes.getResourceId(0, def);
        styledAttributes.recycle();
        return drawableResourceID;
    }
}
