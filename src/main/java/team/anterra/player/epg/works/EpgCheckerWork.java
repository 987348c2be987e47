package team.anterra.player.epg.works;

import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import team.anterra.player.AppFileManager;
import team.anterra.player.AppSettings;
import team.anterra.player.ApplicationBase;
import team.anterra.player.DownloadChecker;
import team.anterra.player.epg.EPGContentProvider;
import team.anterra.player.epg.EpgSource2;
import team.anterra.player.epg.parsers.EpgParser;
import team.anterra.player.epg.parsers.NullEpgParser;
import team.anterra.player.epg.parsers.XmltvEpgParser;
import team.anterra.player.mail.HttpClient;
import team.anterra.player.mail.UrlUtils;

/**
 * Checks the EPG sources every AppSettings.getEpgRefreshInterval minutes and loads those that
 * changed into epg.db.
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

    /**
     * Each EPG source in use and enabled is checked with DownloadChecker; a changed one is
     * downloaded (or read from its local path), parsed by the parser of its type and then stored
     * as checked. The cross table of every source is built again, so channels of a reloaded
     * playlist find their programmes without a new download. A check replaced while it runs ends
     * before the new one starts, so two never write the same source at once.
     */
    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        AppSettings.setLoadingEpg(context, true);
        try {
            checkSources(context);
        } finally {
            AppSettings.setLoadingEpg(context, false);
        }
        return Result.success();
    }

    private static synchronized void checkSources(Context context) {
        ArrayList<Long> ids = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(EPGContentProvider.epgSourcesUri, new String[]{"id_epgsource"},
                "isuse=1 AND enable=1 AND visible=1", null, "priority");
        while (cursor.moveToNext()) {
            ids.add(cursor.getLong(0));
        }
        cursor.close();
        for (Long id : ids) {
            EpgSource2 source = new EpgSource2(id);
            Pair<Long, Long> info = DownloadChecker.resolveInfo(context, source.imageUrl, source.iconUrl, source.link);
            if (info != null && info.first > 0) {
                File file = UrlUtils.isUrl(source.imageUrl) ? download(source) : new File(source.imageUrl);
                EpgParser parser = source.apiType == EpgSource2.SourceType.xmltv ? new XmltvEpgParser(file, source) : new NullEpgParser(file, source);
                if (file != null && parser.parse(context, id)) {
                    DownloadChecker.saveCheckerInfo(context, source.imageUrl, info);
                }
            }
            XmltvEpgParser.crossChannels(context, id);
        }
    }

    /**
     * Saves the source to epg.gz or epg.xml, by its url; null when the download fails.
     */
    private static File download(EpgSource2 source) {
        File file = source.imageUrl.endsWith(".gz") ? AppFileManager.getEpgGzFile() : AppFileManager.getEpgXmlFile();
        try {
            return HttpClient.download(file, source.imageUrl, Pair.create(source.iconUrl, source.link)).isSuccessful() ? file : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
