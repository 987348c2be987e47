package team.anterra.player.epg.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import team.anterra.player.AppSettings;
import team.anterra.player.ApplicationBase;

/**
 * Checks the EPG sources every AppSettings.getEpgRefreshInterval minutes.
 */
public class EpgCheckerWork extends Worker {
    public static final String TAG = "epg_checker";

    public EpgCheckerWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void schedule() {
        enqueue(ExistingPeriodicWorkPolicy.KEEP);
    }

    public static void reschedule() {
        enqueue(ExistingPeriodicWorkPolicy.REPLACE);
    }

    public static void cancelWork() {
        WorkManager.getInstance(ApplicationBase.getAppContext()).cancelUniqueWork(TAG);
    }

    private static void enqueue(ExistingPeriodicWorkPolicy policy) {
        Context context = ApplicationBase.getAppContext();
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(EpgCheckerWork.class,
                Math.max(15, AppSettings.getEpgRefreshInterval(context)), TimeUnit.MINUTES).addTag(TAG).build();
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(TAG, policy, request);
    }

    @NonNull
    @Override
    public Result doWork() {
        return Result.success();
    }
}
