/*
 * Periodically records whether the device has an active network adapter in the shared
 * ConnectionState, where isConnected combines it with the link check's result. enqueue registers
 * one unique periodic job under TAG. Each doWork run makes a single check and writes enable or
 * disable.
 */
package team.anterra.player.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import team.anterra.player.ApplicationBase;
import team.anterra.player.mail.DeviceUtils;
import team.anterra.player.model.AdapterStatus;
import team.anterra.player.works.connection.ConnectionState;

/**
 * Keeps ConnectionState's adapter state up to date, so a lost or restored adapter is noticed.
 */
public class AdapterRestoreCheckerWork extends Worker {
    public static final String TAG = "adapter_restore_checker";

    public AdapterRestoreCheckerWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /** Checks at once, then every 15 minutes, the shortest period WorkManager allows. */
    public static void enqueue() {
        Context context = ApplicationBase.getAppContext();
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(AdapterRestoreCheckerWork.class,
                15, TimeUnit.MINUTES).addTag(TAG).build();
        // REPLACE cancels a job already queued under the same name, so calling enqueue again
        // restarts the schedule instead of adding a second job.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(TAG, ExistingPeriodicWorkPolicy.REPLACE, request);
    }

    @NonNull
    @Override
    public Result doWork() {
        // A run that finds no adapter makes isConnected false until a later run finds one again.
        ConnectionState.getInstance().setAdapterState(DeviceUtils.hasActiveNetworkAdapter(getApplicationContext())
                ? AdapterStatus.State.enable : AdapterStatus.State.disable);
        // Success is returned whatever the check found, because the outcome lives in
        // ConnectionState.
        return Result.success();
    }
}
