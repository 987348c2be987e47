/*
 * Resets the EPG loading state and reschedules EPG checking on each broadcast it gets; on boot
 * completion it opens the splash screen if start on boot is enabled.
 */
package team.anterra.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import team.anterra.player.epg.works.EpgCheckerWork;
import team.anterra.player.ui.activities.ActivitySplash;

public class BootReceiver extends BroadcastReceiver  {

    public void onReceive(Context context, Intent intent) {
        // Runs for every received action, not only boot, so any broadcast the receiver is
        // registered for reschedules the work.
        if (context != null) {
            AppSettings.setLoadingEpg(context, false);
            EpgCheckerWork.schedule();
        }
        if (context != null && intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) && AppSettings.isStartBootEnabled(context)) {
            Intent splashIntent = new Intent(context, ActivitySplash.class);
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver context.
            splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(splashIntent);
        }
    }
}
