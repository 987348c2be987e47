/*
 * Runs the playlist path end to end against a local MockWebServer. A source row inserted into
 * base.db is fetched by the checker work, parsed from the JSON in PLAYLIST and listed by the
 * shared ChannelManager, and the tests then inspect those channels. The dispatcher counts GETs and
 * answers HEADs with headers only, so a test can tell a check from a reload. Because the database
 * and ChannelManager outlive each test, serve and stop clear the tables, and tests poll with
 * waitFor until background work settles.
 */
package team.anterra.player.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.util.Pair;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import team.anterra.player.AppSettings;
import team.anterra.player.ApplicationBase;
import team.anterra.player.BaseDbHelper;
import team.anterra.player.ChannelSettings;
import team.anterra.player.channels.manager.ChannelLiveData;
import team.anterra.player.channels.manager.ChannelManager;
import team.anterra.player.channels.model.Channel;
import team.anterra.player.channels.model.ChannelDetails;
import team.anterra.player.channels.parser.JsonChannelParser;
import team.anterra.player.works.loader.SourceCheckerWork;

@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {

    /**
     * Two groups holding three channels, where only id 12 sets have_archive. Each url is a bare
     * digit, and the first test expects it back as a udp multicast address ending in that digit.
     */
    private static final String PLAYLIST = "{\"groups\":["
            + "{\"id\":1,\"name\":\"News\",\"channels\":["
            + "{\"id\":11,\"name\":\"First\",\"url\":\"1\",\"is_video\":1},"
            + "{\"id\":12,\"name\":\"Second\",\"url\":\"2\",\"is_video\":1,\"have_archive\":1}]},"
            + "{\"id\":2,\"name\":\"Sport\",\"channels\":["
            + "{\"id\":21,\"name\":\"Third\",\"url\":\"3\",\"is_video\":1}]}]}";

    private final ApplicationBase app = (ApplicationBase) RuntimeEnvironment.getApplication();
    private final SQLiteDatabase db = BaseDbHelper.getInstance(app).getWritableDatabase();
    private final MockWebServer server = new MockWebServer();
    /**
     * volatile because the dispatcher reads it on the server's thread while a test swaps in a
     * changed playlist on its own thread.
     */
    private volatile String body = PLAYLIST;
    /**
     * Counts only full downloads, since HEAD requests return before the increment, so it shows how
     * often a source was actually reloaded.
     */
    private final AtomicInteger gets = new AtomicInteger();

    /** base.db outlives a test: each starts and ends without sources and channels. */
    private void clear() {
        // A null where clause empties each table, so no checker or playlist state from an earlier
        // test carries over.
        for (String table : new String[]{"sources", "channels", "download_checker", "virtual_playlist"}) db.delete(table, null, null);
    }

    @Before
    public void serve() throws Exception {
        clear();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Last-Modified never changes between responses, so when body is replaced only
                // Content-Length, taken from body, differs.
                MockResponse response = new MockResponse().setHeader("Last-Modified", "Wed, 21 Oct 2015 07:28:00 GMT");
                if (request.getMethod().equals("HEAD")) {
                    return response.setHeader("Content-Length", body.length());
                }
                gets.incrementAndGet();
                return response.setBody(body);
            }
        });
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
        clear();
        AppSettings.setPreferenceBoolean(app, "split_playlist", false);
    }

    /**
     * Inserts an enabled source of type 'P' pointing at path on the mock server and returns that
     * url, which is also the key that SourceCheckerWork.enqueue and checked work with.
     */
    private String addSource(long id, String path) {
        String url = server.url(path).toString();
        db.execSQL("INSERT INTO sources (id_source, type, enable, name, url) VALUES (?, 'P', 1, 'Mine', ?)", new Object[]{id, url});
        return url;
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 400 rounds of 25 ms give the ten-second limit; each round idles the main looper so
        // posted LiveData and handler work runs before done is tested again.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // A last idle lets work posted during the final sleep take effect, and the assertion fails
        // the test if the limit passed without done holding.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** The check of the url that was last queued has finished. */
    private boolean checked(String url) {
        try {
            // Looks up unique work named "check_" plus the url; isFinished holds for succeeded,
            // failed and cancelled alike, so this reports only that the run ended.
            List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork("check_" + url).get();
            return !infos.isEmpty() && infos.get(0).getState().isFinished();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static ArrayList<ChannelDetails> channels() {
        return ChannelManager.getInstance().getChannels();
    }

    /** ChannelManager outlives a test: wait for three channels of this playlist. */
    private static boolean listed(long sourceId) {
        // Both checks are needed, because channels left from another test's playlist may also
        // number three, while getPlaylistKey ties the first one to this source.
        return channels().size() == 3 && channels().get(0).getPlaylistKey() == sourceId;
    }

    @Test
    public void playlistSourceIsDownloadedParsedStoredAndListed() throws Exception {
        addSource(5, "/list.json");
        // Rescheduling the periodic playlist check is what starts the load here.
        PlaylistCheckerWork.reschedule();
        waitFor(() -> listed(5));

        String[] names = {"First", "Second", "Third"};
        String[] groups = {"News", "News", "Sport"};
        for (int i = 0; i < 3; i++) {
            ChannelDetails channel = channels().get(i);
            assertEquals(names[i], channel.getName());
            // Numbers run from 1 to 3 in playlist order across both groups, not per group.
            assertEquals(String.valueOf(i + 1), channel.getNumber());
            assertEquals(groups[i], channel.getGroupKey());
            assertEquals("udp://@225.0.3." + (i + 1) + ":4001/", channel.getUrl());
            assertEquals(Long.valueOf(5), channel.getPlaylistKey());
        }
        // the first archived channel makes tolkun's two days the playlist's rule from there on
        assertEquals(0, channels().get(0).getCatchupDuration());
        // With a duration of zero, even one minute back is out of range.
        assertFalse(channels().get(0).isInCatchupRange(60));
        for (int i = 1; i < 3; i++) {
            // 172800 s is two days, and the boundary is inclusive: 172800 passes, 172801 fails.
            assertEquals(172800, channels().get(i).getCatchupDuration());
            assertTrue(channels().get(i).hasCatchup());
            assertTrue(channels().get(i).isInCatchupRange(172800));
            assertFalse(channels().get(i).isInCatchupRange(172801));
        }
    }

    @Test
    public void aParserThatParsesAgainAddsOnlyTheChannelsOfTheNewText() {
        ChannelSettings settings = new ChannelSettings();
        settings.itemId = 5L;
        JsonChannelParser parser = new JsonChannelParser(settings);
        // The parser keeps what it collected, so parsing the same text again returns six channels,
        // and the repeat starts at index 3.
        assertEquals(3, parser.parse(app, PLAYLIST, 5, false).size());
        ArrayList<Channel> both = parser.parse(app, PLAYLIST, 5, false);
        assertEquals(6, both.size());
        assertEquals("First", both.get(3).getName());
    }

    @Test
    public void unchangedSourceIsNotLoadedAgainAndAChangedOneIs() throws Exception {
        String url = addSource(6, "/same.json");
        // Enqueues a check of this one url directly, outside the periodic schedule; the pair
        // carries the url and source type 'P'.
        SourceCheckerWork.enqueue(Pair.create(url, "P"));
        waitFor(() -> listed(6));
        assertEquals(1, gets.get());

        SourceCheckerWork.enqueue(Pair.create(url, "P"));
        // Three requests with gets still at 1 means the two checks together made two HEAD requests
        // and a single download.
        waitFor(() -> server.getRequestCount() == 3 && checked(url));
        assertEquals(1, gets.get());

        // Replacing a five-letter name with a six-letter one makes Content-Length the only header
        // that differs.
        body = PLAYLIST.replace("\"Third\"", "\"Fourth\"");
        SourceCheckerWork.enqueue(Pair.create(url, "P"));
        waitFor(() -> listed(6) && channels().get(2).getName().equals("Fourth"));
        assertEquals(2, gets.get());

        // a disabled source is not loaded, changed or not
        db.execSQL("UPDATE sources SET enable=0");
        body = PLAYLIST.replace("\"Third\"", "\"Fifth\"");
        SourceCheckerWork.enqueue(Pair.create(url, "P"));
        // Reaching six requests shows the check still contacted the server, while gets staying at
        // 2 shows nothing was downloaded.
        waitFor(() -> server.getRequestCount() == 6 && checked(url));
        assertEquals(2, gets.get());
    }

    @Test
    public void watchedChannelsComeBackNewestFirst() throws Exception {
        addSource(7, "/recent.json");
        SourceCheckerWork.enqueue(Pair.create(server.url("/recent.json").toString(), "P"));
        waitFor(() -> listed(7));
        ChannelManager manager = ChannelManager.getInstance();
        // Caps the recent list at two before any channel is made current.
        AppSettings.setLastChannelsCount(app, 2);

        manager.setCurrentChannel(channels().get(0));
        manager.setCurrentChannel(channels().get(1));
        // Selecting First again moves it to the front instead of adding a duplicate, so three
        // selections leave two entries.
        manager.setCurrentChannel(channels().get(0));
        ArrayList<ChannelDetails> recent = ChannelLiveData.getRecentChannels().getValue();
        assertEquals(2, recent.size());
        assertEquals("First", recent.get(0).getName());
        assertEquals("Second", recent.get(1).getName());

        // A third distinct channel pushes out the oldest, Second, to keep the cap of two.
        manager.setCurrentChannel(channels().get(2));
        recent = ChannelLiveData.getRecentChannels().getValue();
        assertEquals("Third", recent.get(0).getName());
        assertEquals("First", recent.get(1).getName());
        assertEquals(2, recent.size());
    }

    @Test
    public void splitPlaylistsShowOneChannelPerNameWithTheStreamsOfAll() throws Exception {
        addSource(8, "/a.json");
        addSource(9, "/b.json");
        // The test enqueues nothing itself, so the downloads it waits for follow from turning this
        // setting on; both sources serve the same playlist.
        AppSettings.setPlaylistSplit(app, true);
        // The wait ends only when both downloads are done and the last of the three merged
        // channels carries more than one stream.
        waitFor(() -> gets.get() == 2 && channels().size() == 3 && channels().get(2).hasMultipleStreams());
        assertEquals("First", channels().get(0).getName());
        for (ChannelDetails channel : channels()) {
            assertEquals(2, channel.getStreams().size());
        }
    }

    @Test
    public void archivePlaybackMovesOnFromItsPositionUntilLive() {
        // A one-element array so the lambda reads a clock the test can move forward.
        long[] now = {1700000000000L};
        app.setTimeSource(() -> now[0]);
        try {
            ChannelManager manager = ChannelManager.getInstance();
            manager.setArchivePosition(now[0] - 3600000L);
            now[0] += 60000L;
            assertEquals(ChannelManager.PlayMode.archive, manager.getPlayMode());
            // Worked: the position was set at old now minus one hour; after 60 s it equals new now
            // minus one hour, so playback moved with the clock.
            assertEquals(now[0] - 3600000L, manager.getPlaybackTime());
            manager.switchToLive();
            assertEquals(now[0], manager.getPlaybackTime());
        } finally {
            // Done in finally so a failed assertion cannot leave the clock fixed for later tests.
            app.setTimeSource(null);
        }
    }
}
