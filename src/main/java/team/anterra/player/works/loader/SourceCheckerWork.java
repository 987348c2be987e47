/*
 * Runs a one-time check of a single source and reloads it through the loader that matches its type
 * code, but only when DownloadChecker reports changed info for its url. enqueue and enqueueDelayed
 * pack the pair's url and type into the work's input data. doWork reads them back, looks up the
 * stored id by url and type, and loads that source's ChannelSettings. It dispatches on the type
 * only when those settings exist and are visible.
 */
package team.anterra.player.works.loader;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import team.anterra.player.ApplicationBase;
import team.anterra.player.BaseDbHelper;
import team.anterra.player.ChannelSettings;
import team.anterra.player.DownloadChecker;
import team.anterra.player.applications.AppRecomendedWork;
import team.anterra.player.channels.manager.PlaylistManager;
import team.anterra.player.movie.MovieWork;
import team.anterra.player.pages.PageWork;

/**
 * Checks one source, given as (url, type), with DownloadChecker and hands it to the loader of its
 * type when it changed since its last load. One check per url is queued at a time.
 */
public class SourceCheckerWork extends Worker {
    /**
     * enqueueDelayed writes these keys and doWork reads them, so both sides must use the same
     * names.
     */
    private static final String urlKey = "url";
    private static final String typeKey = "type";

    public SourceCheckerWork(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    public static void enqueue(Pair<String, String> source) {
        // A zero delay lets the check run as soon as WorkManager schedules it.
        enqueueDelayed(0, source);
    }

    public static void enqueueDelayed(long delaySeconds, Pair<String, String> source) {
        // source.first is the url and source.second the type code, for example "PO" or "F".
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SourceCheckerWork.class)
                .setInitialDelay(delaySeconds, TimeUnit.SECONDS)
                .setInputData(new Data.Builder()
                        .putString(urlKey, source.first)
                        .putString(typeKey, source.second)
                        .build())
                .addTag("work_deleteonexit")
                .addTag("work_loadsource")
                .build();
        // The unique name is built from the url alone. A second request for the same url, even
        // with another type or delay, cancels the pending one and takes its place.
        WorkManager.getInstance(ApplicationBase.getAppContext())
                .enqueueUniqueWork("check_" + source.first, ExistingWorkPolicy.REPLACE, request);
    }

    /**
     * An unchanged source, and one that is no longer stored or enabled, is left as it is.
     */
    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        String url = getInputData().getString(urlKey);
        String type = getInputData().getString(typeKey);
        // A null result from checkChangedInfo means the source is skipped. The url test comes
        // first, so missing input never reaches the checker.
        if (url != null && DownloadChecker.checkChangedInfo(context, url) != null) {
            Long id = BaseDbHelper.getSourceId(context, url, type);
            // A url and type with no stored row give a null id, so settings stay null and no
            // reload happens.
            ChannelSettings settings = id == null ? null : ChannelSettings.load(context, id);
            // visible holds the enable column, as in EpgSource2
            if (settings != null && settings.visible) {
                // Codes are grouped by loader. For example, "PO" goes to PlaylistManager and "DO"
                // to PageWork. A code not listed matches no case and nothing is loaded.
                switch (type) {
                    case "P":
                    case "PO":
                    case "PB":
                        PlaylistManager.getInstance(context).load(settings);
                        break;
                    case "F":
                    case "FO":
                        MovieWork.enqueueLoad(settings);
                        break;
                    case "D":
                    case "DO":
                        PageWork.schedule(settings);
                        break;
                    case "AO":
                    case "AU":
                        AppRecomendedWork.schedule(settings);
                        break;
                }
            }
        }
        // Success is returned on every path, including unchanged, missing or unknown sources, so a
        // skipped source is not retried.
        return Result.success();
    }
}
