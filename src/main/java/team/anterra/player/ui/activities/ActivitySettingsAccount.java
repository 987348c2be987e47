package team.anterra.player.ui.activities;

import android.app.Activity;
import android.content.Intent;

/**
 * The account screens 6 and 7. No account service is part of this build: the screen says so.
 */
public class ActivitySettingsAccount extends ActivitySettings {

    public static void start(Activity activity, int id) {
        activity.startActivity(new Intent(activity, ActivitySettingsAccount.class).putExtra(EXTRA_ID, id));
    }
}
