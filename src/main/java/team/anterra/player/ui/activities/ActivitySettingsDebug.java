package team.anterra.player.ui.activities;

import android.app.Activity;
import android.content.Intent;

/**
 * Debug messages, logging, and the log sent by mail: ActivitySettings' screen 105.
 */
public class ActivitySettingsDebug extends ActivitySettings {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ActivitySettingsDebug.class).putExtra(EXTRA_ID, 105));
    }
}
