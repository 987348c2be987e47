package team.anterra.player.channelactions;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import team.anterra.player.AppSettings;
import team.anterra.player.ApplicationBase;
import team.anterra.player.BaseDbHelper;
import team.anterra.player.PlaybackTest;
import team.anterra.player.channels.PlaylistCheckerWork;
import team.anterra.player.channels.manager.ChannelManager;
import team.anterra.player.channels.model.ChannelDetails;
import team.anterra.player.epg.EPGContentProvider;
import team.anterra.player.epg.EpgDatabase;
import team.anterra.player.epg.EpgLookup;
import team.anterra.player.epg.EpgSource2;
import team.anterra.player.epg.EpgTest;
import team.anterra.player.epg.works.EpgCheckerWork;

/**
 * A playlist with the channel "First" (its stream local, with a two-hour shift catch-up) and
 * "Second", and a programme guide for First, both served by a local server and loaded by the app's workers: Past (the hour before), News (on air, ten
 * minutes in, with a long description and an age mark), Next, and Tomorrow a day later.
 */
public class GuideFixture {
    public static final long H = 3600000L;
    public final ApplicationBase app = (ApplicationBase) RuntimeEnvironment.getApplication();
    public final long hour = System.currentTimeMillis() / H * H;
    public final long now = hour + 600000L;
    public final MockWebServer server = new MockWebServer();
    public ChannelDetails channel;
    /** The playlist that the server serves. */
    public String playlist = "{\"groups\":[{\"id\":1,\"name\":\"News\",\"channels\":["
            + "{\"id\":11,\"name\":\"First\",\"url\":\"1\",\"is_video\":1,\"have_archive\":1},"
            + "{\"id\":12,\"name\":\"Second\",\"url\":\"2\",\"is_video\":1}]}]}";
    /** The description of News, longer than a details header shows. */
    public static final String LONG_TEXT = new String(new char[12]).replace("\0",
            new String(new char[30]).replace("\0", "The day's news from home and abroad. ") + "\n").trim();

    private static String programme(long start, String title, String description) {
        return EpgTest.programme("one", start, "<title lang=\"en\">" + title + "</title><desc lang=\"en\">" + description + "</desc>"
                + (title.equals("News") ? "<parental>16+</parental>" : ""));
    }

    public GuideFixture load() throws Exception {
        Robolectric.setupContentProvider(EPGContentProvider.class, "team.halva.android.stb.tvplayerplus.test.epg");
        app.setTimeSource(() -> now);
        AppSettings.setLocalEpgLanguage(app, "en");
        final String guide = EpgTest.xmltv("<channel id=\"one\"><display-name>First</display-name></channel>",
                programme(hour - H, "Past", "Earlier"), programme(hour, "News", LONG_TEXT),
                programme(hour + H, "Next", "Later"), programme(hour + 24 * H, "Tomorrow", "Much later"));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getPath().endsWith(".json") ? playlist : guide;
                MockResponse response = new MockResponse().setHeader("Last-Modified", "Wed, 16 Dec 2026 10:00:00 GMT");
                return request.getMethod().equals("HEAD") ? response.setHeader("Content-Length", body.getBytes(java.nio.charset.StandardCharsets.UTF_8).length) : response.setBody(body);
            }
        });
        server.start();
        SQLiteDatabase db = BaseDbHelper.getInstance(app).getWritableDatabase();
        clear(db, "sources", "channels", "download_checker", "virtual_playlist");
        // the singletons outlive a test: fresh ones list no channel until the playlist is loaded
        PlaybackTest.fresh();
        db.execSQL("INSERT INTO sources (id_source, type, enable, name, url) VALUES (21, 'P', 1, 'Mine', ?)", new Object[]{server.url("/list.json").toString()});
        EpgSource2 source = new EpgSource2("E", "xmltv");
        source.imageUrl = server.url("/epg.xml").toString();
        source.resetDefaults();
        PlaylistCheckerWork.reschedule();
        waitFor(() -> !ChannelManager.getInstance().getChannels().isEmpty());
        // the playlist format makes multicast streams; this one is local and catches up by shift
        String url = server.url("/one.m3u8").toString();
        db.execSQL("UPDATE streams SET url=?, catchup_type='shift', catchup_seconds=7200", new Object[]{url});
        ChannelManager.getInstance().reloadChannels();
        waitFor(() -> url.equals(ChannelManager.getInstance().getChannels().get(0).getUrl()));
        // the playlist's load has run the EPG check
        channel = ChannelManager.getInstance().getChannels().get(0);
        waitFor(() -> EpgLookup.getEvents(channel, now).size() == 4);
        return this;
    }

    /**
     * Stops the workers and leaves base.db and epg.db without the playlist and the guide, which
     * outlive a test.
     */
    public void shutdown() throws Exception {
        EpgCheckerWork.cancelWork();
        clear(BaseDbHelper.getInstance(app).getWritableDatabase(), "sources", "channels", "download_checker", "virtual_playlist");
        clear(EpgDatabase.getInstance(app).getWritableDatabase(), "epgsources", "crosschannels", "channels", "programs", "multidata");
        server.shutdown();
        app.setTimeSource(null);
    }

    private static void clear(SQLiteDatabase db, String... tables) {
        for (String table : tables) db.delete(table, null, null);
    }

    /**
     * Runs the main looper, its clock moving on with the wall clock, until done (asked once a
     * turn, since a worker may change the answer again between two asks).
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean met = done.getAsBoolean();
        for (int i = 0; i < 500 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
            met = done.getAsBoolean();
        }
        assertTrue(met);
    }
}
