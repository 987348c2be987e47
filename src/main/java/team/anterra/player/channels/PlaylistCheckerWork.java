/*
 * Runs on a WorkManager schedule and, on each run, passes every playlist source of types P, PO and
 * PB to SourceCheckerWork.enqueue. reschedule reads the refresh interval from AppSettings as
 * minutes and registers the work under one unique name, so at most one periodic schedule exists.
 */
package team.anterra.player.channels;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import team.anterra.player.AppSettings;
import team.anterra.player.ApplicationBase;
import team.anterra.player.BaseDbHelper;
import team.anterra.player.works.loader.SourceCheckerWork;

/**
 * Checks every enabled playlist source (types P, PO and PB) every playlist refresh interval. The
 * first check runs as soon as it is scheduled.
 */
public class PlaylistCheckerWork extends Worker {
    private static final String workName = "playlist_checker";

    public PlaylistCheckerWork(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * REPLACE cancels the existing schedule and enqueues the new one, so calling this after the
     * interval setting changes applies the new period; WorkManager raises periods under 15 minutes
     * to 15.
     */
    public static void reschedule() {
        Context context = ApplicationBase.getAppContext();
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(PlaylistCheckerWork.class,
                AppSettings.getPlaylistRefreshInterval(context), TimeUnit.MINUTES).build();
        WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(workName, ExistingPeriodicWorkPolicy.REPLACE, request);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The pairs are (url, type).
        for (Pair<String, String> source : BaseDbHelper.getUrlAndTypeByThreeTypes(getApplicationContext(), "P", "PO", "PB")) {
            SourceCheckerWork.enqueue(source);
        }
        // Success is returned whatever the enqueued checks later do, so the schedule continues.
        return Result.success();
    }
}
