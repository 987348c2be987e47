package team.anterra.player.channels.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import java.util.ArrayList;

import team.anterra.player.AppSettings;
import team.anterra.player.ApplicationBase;
import team.anterra.player.BaseDbHelper;
import team.anterra.player.ChannelSettings;
import team.anterra.player.DownloadChecker;
import team.anterra.player.channels.ChannelMergeWork;
import team.anterra.player.channels.model.Channel;
import team.anterra.player.channels.parser.ChannelListParser;
import team.anterra.player.channels.parser.JsonChannelParser;
import team.anterra.player.epg.works.EpgCheckerWork;
import team.anterra.player.mail.HttpClient;
import team.anterra.player.mail.StringUtils;
import team.anterra.player.mail.UrlUtils;
import team.anterra.player.net.HttpResponse;
import team.anterra.player.works.loader.LoaderTracker;
import team.anterra.player.works.loader.SourceCheckerWork;

/**
 * Loads playlist sources into base.db: a source is downloaded (or read, for a local path), parsed
 * by the parser of its format and its channels replace those stored for it before.
 */
public class PlaylistManager {
    private static PlaylistManager instance;

    /**
     * The manager works with the application's context, whoever asks for it.
     */
    public static synchronized PlaylistManager getInstance(Context context) {
        if (instance == null) {
            instance = new PlaylistManager();
        }
        return instance;
    }

    /**
     * Loads every enabled playlist source again, changed or not: forgetting what the download
     * checker knows of a source makes its next check load it.
     */
    public void reload() {
        Context context = ApplicationBase.getAppContext();
        for (Pair<String, String> source : BaseDbHelper.getUrlAndTypeByThreeTypes(context, "P", "PO", "PB")) {
            BaseDbHelper.resetContentLength(context, source.first);
            SourceCheckerWork.enqueue(source);
        }
    }

    /**
     * Runs on a worker thread. The source is marked as checked only once its channels are stored,
     * so a failed load is tried again at the next check.
     */
    public void load(ChannelSettings settings) {
        Context context = ApplicationBase.getAppContext();
        String url = settings.imageUrl;
        String key = "playlist" + settings.itemId;
        LoaderTracker.getInstance().start(key);
        try {
            boolean local = !UrlUtils.isUrl(url);
            HttpResponse response = null;
            String text;
            if (local) {
                text = StringUtils.readText(url);
            } else {
                response = HttpClient.get(url, Pair.create(settings.iconUrl, settings.link));
                text = response.isSuccessful() ? response.body : null;
            }
            ChannelListParser parser = createParser(settings, text);
            if (parser != null) {
                store(context, settings.itemId, parser.parse(context, text, (int) settings.itemId.longValue(), local));
                // the channels' new ids find their programmes once the guide's cross table follows them
                EpgCheckerWork.reschedule();
                if (local) {
                    DownloadChecker.saveCheckerInfo(context, url, DownloadChecker.fetchInfo(context, url));
                } else {
                    DownloadChecker.updateCheckerFromHeaders(context, url, response.headers);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LoaderTracker.getInstance().finish(key);
        }
        if (AppSettings.isPlaylistSplit(context)) {
            ChannelMergeWork.schedule();
        } else {
            ChannelManager.getInstance().reloadChannels();
        }
    }

    /**
     * The parser of the playlist's format, or null for text in no known format. A JSON object is
     * a playlist of groups of channels.
     */
    private static ChannelListParser createParser(ChannelSettings settings, String text) {
        if (text != null && text.trim().startsWith("{")) {
            return new JsonChannelParser(settings);
        }
        return null;
    }

    private static void store(Context context, long sourceId, ArrayList<Channel> channels) {
        SQLiteDatabase db = BaseDbHelper.getInstance(context).getWritableDatabase();
        db.beginTransaction();
        try {
            // The triggers on channels delete their streams and multidata rows too.
            db.delete("channels", "id_source=?", new String[]{String.valueOf(sourceId)});
            for (Channel channel : channels) {
                if (channel.hasName()) {
                    channel.setChannelId(db.insert("channels", null, channel.toContentValues()));
                    for (ContentValues values : channel.toFieldValues()) {
                        db.insert("channels_multidata", null, values);
                    }
                    for (ContentValues values : channel.toStreamValues()) {
                        db.insert("streams", null, values);
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
