/*
 * Loads one recommended-apps source in the background and then queues its next check. schedule
 * replaces any queued run for a source id with an immediate one-time WorkManager job that carries
 * that id. doWork loads the source's settings and fetches its JSON, over HTTP or from a local
 * path. It caches the text, parses it into an AppInfo, writes logo, name and a timestamp to the
 * sources table, and hands any content to AppsRegistry through a fresh AppLiveData. After the load
 * attempt, successful or not, it queues a delayed SourceCheckerWork and marks the loader finished
 * in LoaderTracker under the same tag as the job.
 */
package team.anterra.player.applications;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import team.anterra.player.AppFileManager;
import team.anterra.player.AppSettings;
import team.anterra.player.BaseDbHelper;
import team.anterra.player.ChannelSettings;
import team.anterra.player.DownloadChecker;
import team.anterra.player.net.HttpResponse;
import team.anterra.player.applications.model.AppInfo;
import team.anterra.player.applications.state.AppLiveData;
import team.anterra.player.applications.state.AppsRegistry;
import team.anterra.player.json.model.BaseItem;
import team.anterra.player.menu.Section;
import team.anterra.player.menu.SectionsLiveData;
import team.anterra.player.mail.HttpClient;
import team.anterra.player.mail.StartupChecks;
import team.anterra.player.mail.StringUtils;
import team.anterra.player.mail.ToastUtils;
import team.anterra.player.mail.UrlUtils;
import team.anterra.player.works.loader.LoaderTracker;
import team.anterra.player.works.loader.SourceCheckerWork;
import team.halva.android.stb.tvplayerplus.test.R;

public class AppRecomendedWork extends Worker {

    /**
     * Prefix of the per-source tag "film"+id; AppsRegistry cancels jobs by this same tag and
     * LoaderTracker is keyed by it.
     */
    public static String tagPrefix = "film";
    /**
     * Lower bound for the recheck delay; shorter configured intervals are raised to this.
     */
    public static int minDelay = 600;

    private static String sourceIdKey = "id_source";
    /**
     * Delay used when the source has no interval configured (level 0).
     */
    private static long defaultDelay = 21600;


    public AppRecomendedWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Cancelling by the per-source tag first drops any earlier job queued for this source before
     * the new one is enqueued.
     */
    public static void schedule(ChannelSettings channelSettings) {

        WorkManager.getInstance().cancelAllWorkByTag(tagPrefix + channelSettings.itemId);

        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(AppRecomendedWork.class);

        builder.addTag(tagPrefix + channelSettings.itemId);
        // The shared tags group this job with the other workers that carry them, independent of
        // source id.
        builder.addTag("work_deleteonexit");
        builder.addTag("work_loadsource");

        Data data = new Data.Builder()
                .putLong(sourceIdKey, channelSettings.itemId)
                .build();
        builder.setInputData(data);

        builder.setInitialDelay(0, TimeUnit.SECONDS);


        OneTimeWorkRequest workRequest = builder.build();

        WorkManager.getInstance()
                .enqueue(workRequest);
    }

    @NonNull
    @Override
    public Result doWork() {

        String raw = "";
        // A missing id reads as 0.
        Long sourceId = getInputData()
                .getLong(sourceIdKey, 0);

        // Fields of the settings item are read under other meanings below: subtitle is the display
        // name, imageUrl the source URL, level the recheck interval, name the source type, and
        // iconUrl/link form a header pair for the request.
        BaseItem channelSettings = ChannelSettings.load(getApplicationContext(),sourceId);

        LoaderTracker.getInstance().start(tagPrefix + sourceId);

        String name = channelSettings.subtitle;
        String url = channelSettings.imageUrl;
        long interval = channelSettings.level;
        String type = channelSettings.name;

        Context context = getApplicationContext();
        boolean debugMessages = AppSettings.isDebugMessages(context);



        // With no connection or no URL nothing is loaded, but the recheck below is still queued.
        if (!StartupChecks.isConnected() || TextUtils.isEmpty(url)) {


        } else {

            if (debugMessages)
                ToastUtils.showInfo(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_start_loading_app), name, url));

            AppInfo appInfo = null;

            try {


                if (UrlUtils.isHttpUrl(url)) {
                    // A non-success response leaves raw as the empty string, which the checks
                    // below treat as an empty load.
                    HttpResponse response = HttpClient.get(url, Pair.create(channelSettings.iconUrl, channelSettings.link));
                    if (response.isSuccessful()) {
                        DownloadChecker.updateCheckerFromHeaders(context, url, response.headers);
                        raw = response.body;
                    }

                } else {
                    // Anything that is not an HTTP URL is read as local text.
                    raw = StringUtils.readText(url);
                }

                // A failed or empty load keeps the last good copy.
                if (!TextUtils.isEmpty(raw))
                    AppFileManager.saveSourceFile("app_recomended_" + sourceId + ".json", raw);

                if (!TextUtils.isEmpty(raw)) {

                    // Type "AO", compared case-insensitively, sets the parser's boolean flag; the
                    // other stored type, "AU", leaves it false.
                    appInfo = AppInfo.parse(context, sourceId, channelSettings.rank, type.equalsIgnoreCase("AO"), raw, name, url);

                    // The stored name is overwritten from the parsed data only when the parse
                    // yields a name and the database reports a zero last-modified for this URL;
                    // otherwise only logo and timestamp are refreshed.
                    if (!TextUtils.isEmpty(appInfo.name) && BaseDbHelper.isLastModifiedZero(context, "AO", "AU", url)) {
                        SQLiteDatabase db = BaseDbHelper.getInstance(getApplicationContext()).getWritableDatabase();

                        db.execSQL("UPDATE sources SET name=?, logo=?, last_modifed=? WHERE url=?", new String[]{appInfo.name, appInfo.logo, String.valueOf(System.currentTimeMillis()), url});
                    } else {

                        SQLiteDatabase db = BaseDbHelper.getInstance(getApplicationContext()).getWritableDatabase();

                        db.execSQL("UPDATE sources SET logo=?, last_modifed=? WHERE url=?", new String[]{appInfo.logo, String.valueOf(System.currentTimeMillis()), url});
                    }
                } else {

                    if (debugMessages) {

                        // raw is null only if the reader or the response body returned null; an
                        // unsuccessful HTTP response leaves it empty, so that case reports as an
                        // empty load, not an error.
                        if (raw == null)
                            ToastUtils.showError(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_error_loading_app), name, url));
                        else
                            ToastUtils.showError(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_empty_loading_app), name, url));

                    }

                }

                // Only parsed data with content is published; the registry stores it by
                // appInfo.id, so a reload of the same source replaces its earlier entry.
                if (appInfo != null && appInfo.hasContent()) {


                    SectionsLiveData.getInstance().add(Section.app);

                    AppLiveData appLiveData = new AppLiveData();
                    // addSource is main-thread only: it observes the source when the registry is observed
                    new Handler(Looper.getMainLooper()).post(() -> AppsRegistry.getInstance(context).addAppSource(appLiveData));
                    // postValue is used because doWork runs off the main thread.
                    appLiveData.postValue(appInfo);


                }

                if (debugMessages)
                    ToastUtils.showInfo(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_end_loading_app), name, url));

            } catch (Exception e) {
                if (debugMessages)
                    ToastUtils.showError(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_error_loading_app), name, url));
                // The exception is only logged, so the recheck is still queued and the tracker
                // still finished.
                e.printStackTrace();
            }

        }

        // Example: interval 300 gives 600, 900 stays 900, 0 gives 21600, and a negative interval
        // also ends at 600.
        long delay;

        // no configured interval falls back to the default, otherwise at least minDelay
        if (interval == 0)
            delay = defaultDelay;
        else {
            delay = interval;
            if (interval < minDelay)
                delay = minDelay;
        }

        // The recheck is keyed by URL and type, not by source id.
        SourceCheckerWork.enqueueDelayed(delay,Pair.create(url,type));

        LoaderTracker.getInstance().finish(tagPrefix + sourceId);

        // Success is returned even when loading failed; failures show only as debug toasts.
        return Result.success();
    }
}
