package team.anterra.player.settings.options;

import android.content.Context;

import team.halva.android.stb.tvplayerplus.test.R;

/**
 * Whether menus are drawn over the picture with a see-through background. The key is the stored
 * setting value; an unknown key throws from getInstance.
 */
public enum MenuTransparency {
    off, on;

    public static MenuTransparency getInstance(String key) {
        return valueOf(key);
    }

    public String getKey() {
        return name();
    }

    public String getName(Context context) {
        return context.getString(this == on ? R.string.on : R.string.off);
    }
}
