package team.anterra.player.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import team.anterra.player.ActivityMain;

/**
 * The launcher's activity: it opens the player activity, which runs the start-up checks so that
 * their dialogs show over it.
 */
public class ActivitySplash extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, ActivityMain.class));
        finish();
    }
}
