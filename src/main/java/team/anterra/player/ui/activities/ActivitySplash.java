package team.anterra.player.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import team.anterra.player.ActivityMain;
import team.anterra.player.mail.StartupChecks;

/**
 * The launcher's activity: it runs the start-up checks and opens the player activity.
 */
public class ActivitySplash extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartupChecks.runStartupChecks(this);
        startActivity(new Intent(this, ActivityMain.class));
        finish();
    }
}
