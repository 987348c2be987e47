package team.anterra.player.ui.activities;

import android.app.Activity;
import android.content.Intent;

/**
 * A message to the report address: ActivitySettings' screen 133.
 */
public class ActivitySettingsContact extends ActivitySettings {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ActivitySettingsContact.class).putExtra(EXTRA_ID, 133));
    }
}
