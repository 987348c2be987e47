/*
 * Periodically tests whether the network reaches outside hosts, and stores the answer in
 * ConnectionState, where it is paired with the adapter state. enqueue keeps one unique periodic
 * job under TAG. Each doWork run builds a list of links and requests them in order until one
 * answers. The list holds the settings' check-connection URL, when URL checking is on and the URL
 * is not empty, followed by the configured check links, when link checking is on.
 */
package team.anterra.player.works;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import team.anterra.player.AppSettings;
import team.anterra.player.ApplicationBase;
import team.anterra.player.PlayerConfig;
import team.anterra.player.mail.HttpClient;
import team.anterra.player.works.connection.ConnectionState;

/**
 * Probes the check-connection URL and the configured check links, and stores in ConnectionState
 * whether any of them answered.
 */
public class ConnectionLinkCheckerWork extends Worker {
    public static final String TAG = "connection_link_checker";

    public ConnectionLinkCheckerWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /** Checks at once, then every 15 minutes, the shortest period WorkManager allows. */
    public static void enqueue() {
        Context context = ApplicationBase.getAppContext();
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(ConnectionLinkCheckerWork.class,
                15, TimeUnit.MINUTES).addTag(TAG).build();
        // REPLACE cancels a job already queued under this name, so repeated calls keep a single
        // schedule.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(TAG, ExistingPeriodicWorkPolicy.REPLACE, request);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        ArrayList<String> links = new ArrayList<>();
        String url = AppSettings.getCheckConnectionUrl(context);
        if (PlayerConfig.isUrlCheckEnabled() && !TextUtils.isEmpty(url))
            links.add(url);
        if (PlayerConfig.isLinkCheckEnabled())
            links.addAll(Arrays.asList(PlayerConfig.getCheckLinks()));

        // With nothing to probe the links count as reachable, and the adapter state decides.
        boolean reachable = links.isEmpty();
        // Probing stops at the first success. With three links where the second answers, the third
        // is never requested.
        for (String link : links) {
            try {
                // A response whose isSuccessful is false counts the same as no answer. Any
                // exception, such as a timeout, is swallowed and the next link is tried.
                if (HttpClient.get(link).isSuccessful()) {
                    reachable = true;
                    break;
                }
            } catch (Exception ignored) {
            }
        }
        // Written once, after the probes, so isConnected sees either the previous result or this
        // one. If every link fails, the value is false.
        ConnectionState.getInstance().setLinkReachable(reachable);
        // Success is returned even when nothing answered, so WorkManager keeps the period instead
        // of retrying.
        return Result.success();
    }
}
