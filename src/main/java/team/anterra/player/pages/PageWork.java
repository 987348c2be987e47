/*
 * Runs as a one-time WorkManager job that loads a single page source by its id. It reads the
 * source's settings and fetches the JSON, either over HTTP or by reading the URL as text. The raw
 * text is saved to "pages_<id>.json", then parsed into PageData. The parsed data updates the
 * source's database row and, if valid, goes into PageCache and brings back the pages section.
 * Errors in the load, parse or database step are caught and shown as a toast. The job then queues
 * a delayed SourceCheckerWork and reports success, so the next refresh is driven by that check,
 * not by a WorkManager retry.
 */
package team.anterra.player.pages;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.TimeUnit;

import team.anterra.player.AppFileManager;
import team.anterra.player.AppSettings;
import team.anterra.player.BaseDbHelper;
import team.anterra.player.ChannelSettings;
import team.anterra.player.DownloadChecker;
import team.anterra.player.net.HttpResponse;
import team.anterra.player.menu.Section;
import team.anterra.player.menu.SectionsLiveData;
import team.anterra.player.mail.HttpClient;
import team.anterra.player.mail.StartupChecks;
import team.anterra.player.mail.StringUtils;
import team.anterra.player.mail.ToastUtils;
import team.anterra.player.mail.UrlUtils;
import team.anterra.player.pages.model.PageData;
import team.anterra.player.works.loader.LoaderTracker;
import team.anterra.player.works.loader.SourceCheckerWork;
import team.halva.android.stb.tvplayerplus.test.R;

public class PageWork extends Worker {
    private static String SOURCE_ID_KEY = "id_source";

    public PageWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static String TAG_PREFIX = "page";
    /**
     * 600 seconds, which is 10 minutes. The default below is 21600 seconds, which is 6 hours.
     */
    public static int MIN_PERIOD_SECONDS = 10 * 60;
    private static long DEFAULT_PERIOD_SECONDS = 6 * 60 * 60;

    /**
     * Cancelling by the "page"+id tag first keeps at most one queued load per source. The job
     * starts with no delay.
     */
    public static void schedule(ChannelSettings source) {
        WorkManager.getInstance().cancelAllWorkByTag(TAG_PREFIX + source.itemId);

        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(PageWork.class);
        builder.addTag(TAG_PREFIX + source.itemId);
        builder.addTag("work_deleteonexit");
        builder.addTag("work_loadsource");
        builder.setInputData(
                new Data.Builder()
                        .putLong(SOURCE_ID_KEY, source.itemId)
                        .build()
        );
        builder.setInitialDelay(0, TimeUnit.SECONDS);
        OneTimeWorkRequest work = builder.build();

        WorkManager.getInstance().enqueue(work);
    }

    @NonNull
    @Override
    public Result doWork() {
        // An id missing from the input data becomes 0.
        Long sourceId = getInputData().getLong(SOURCE_ID_KEY, 0);
        ChannelSettings source = ChannelSettings.load(getApplicationContext(), sourceId);

        LoaderTracker.getInstance().start(TAG_PREFIX + sourceId);

        // The settings fields are used as they stand: subtitle is the name shown in toasts,
        // imageUrl is the source URL, level is the refresh period in seconds, and name is the URL
        // type passed to the next check.
        String name = source.subtitle;
        String url = source.imageUrl;
        long period = source.level;
        String urlType = source.name;
        Context context = getApplicationContext();
        boolean isDebug = AppSettings.isDebugMessages(context);
        // When offline or with no URL, nothing is loaded, but the source is still rescheduled
        // below.
        if (StartupChecks.isConnected() && !TextUtils.isEmpty(url)) {
            if (isDebug) ToastUtils.showInfo(context,
                    ToastUtils.formatMessage(context.getString(R.string.toast_debug_start_loading_deal), name, url));
            String json = "";
            try {
                if (UrlUtils.isHttpUrl(url)) {
                    HttpResponse resp = HttpClient.get(url, Pair.create(source.iconUrl, source.link));
                    if (resp.isSuccessful()) {
                        // On a failed response json stays empty, so the saved file and cached page
                        // are left as they were.
                        DownloadChecker.updateCheckerFromHeaders(context, url, resp.headers);
                        json = resp.body;
                    }
                } else {
                    json = StringUtils.readText(url);
                }
                // Written before parsing; a failed or empty load keeps the last good copy.
                if (!TextUtils.isEmpty(json))
                    AppFileManager.saveSourceFile("pages_" + sourceId + ".json", json);
                PageData pageData = null;
                if (!TextUtils.isEmpty(json)) {
                    pageData = PageData.parse(context, json, name, url);
                    SQLiteDatabase dbWrite = BaseDbHelper.getInstance(context).getWritableDatabase();
                    dbWrite.beginTransactionNonExclusive();
                    try {
                        // The name is written only when the page has one and the stored
                        // last-modified value is zero, which sets it on first load only. Later
                        // loads update just the logo and the timestamp.
                        if (!TextUtils.isEmpty(pageData.name) && BaseDbHelper.isLastModifiedZero(context, "DO", "D", url)) {
                            BaseDbHelper.getInstance(getApplicationContext()).getWritableDatabase().execSQL(
                                    "UPDATE sources SET name=?, logo=?, last_modifed=? WHERE url=?",
                                    new String[] {pageData.name, pageData.logo, String.valueOf(System.currentTimeMillis()), url}
                            );
                        } else {
                            BaseDbHelper.getInstance(getApplicationContext()).getWritableDatabase().execSQL(
                                    "UPDATE sources SET logo=?, last_modifed=? WHERE url=?",
                                    new String[] {pageData.logo, String.valueOf(System.currentTimeMillis()), url}
                            );
                        }
                        dbWrite.setTransactionSuccessful();
                    } finally {
                        dbWrite.endTransaction();
                    }
                } else {
                    if (isDebug) {
                        // Reached when json is null or empty. Only in debug mode, it tells a
                        // missing body apart from an empty one.
                        if (json == null) {
                            ToastUtils.showError(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_error_loading_deal), name, url));
                        } else {
                            ToastUtils.showError(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_empty_loading_deal), name, url));
                        }
                    }
                }
                // An invalid page still updates the database row, but it is not shown.
                if (pageData != null && pageData.isValid()) {
                    PageCache.getInstance(getApplicationContext()).putPage(source, pageData);
                    SectionsLiveData.getInstance().add(Section.pages);
                }
                if (isDebug) ToastUtils.showInfo(context,
                        ToastUtils.formatMessage(context.getString(R.string.toast_debug_end_loading_deal), name, url));
            } catch (Exception ex) {
                ToastUtils.showError(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_error_loading_deal), name, url));
                ex.printStackTrace();
            }
        }

        // No period set: use the default one, otherwise keep it above the minimum
        if (period == 0) {
            // For example, level 0 gives 21600, level 120 is raised to 600, and level 3600 stays
            // 3600.
            period = DEFAULT_PERIOD_SECONDS;
        } else {
            if (period < MIN_PERIOD_SECONDS) period = MIN_PERIOD_SECONDS;
        }

        LoaderTracker.getInstance().finish(TAG_PREFIX + sourceId);

        // Uses the same URL and type pair as PageCache, so the delayed check handles this source
        // the same way.
        SourceCheckerWork.enqueueDelayed(period, new Pair<>(url, urlType));

        return Result.success();
    }
}
