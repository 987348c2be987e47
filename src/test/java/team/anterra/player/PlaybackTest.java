/*
 * Runs the app's playback end to end under Robolectric. Each test starts with an empty database
 * and fresh singletons, a local server that serves the playlist, and a background thread that
 * multicasts a looping transport stream to the three channel groups. The playlist source is then
 * added and the test waits for the channel manager to list three channels. The tests drive
 * ActivityMain through its card list, keys, next/previous/swap calls and the mode screens. They
 * check the running engine's URL and the current channel with waitForStream. tearDown stops
 * activities before the sender, then the server, then clears state again.
 */
package team.anterra.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.GuidedAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.player.BasePlayer2;
import app.player.PlayerEnginesTest;
import app.player.PlayerType;
import app.player.engine.MediaPlayerEngine;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import team.anterra.player.applications.state.AppsRegistry;
import team.anterra.player.applications.state.InstalledPackages;
import team.anterra.player.channels.PlaylistCheckerWork;
import team.anterra.player.channels.manager.ChannelManager;
import team.anterra.player.channels.model.ChannelDetails;
import team.anterra.player.menu.SectionsLiveData;
import team.anterra.player.movie.MovieLiveData;
import team.anterra.player.pages.PageCache;
import team.anterra.player.ui.activities.ActivityGuidestepModes;
import team.anterra.virtualmediaplayer.aspect.AspectMode;

/**
 * Playback as the app joins it: a playlist served locally lists three channels whose streams are
 * multicast (udp://@225.0.3.N:4001/, as the playlist format makes them); the test sends an ffmpeg
 * stream to those groups on this machine only (time to live 0).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerEnginesTest.ShadowVideoSurface.class)
public class PlaybackTest {

    /**
     * Two groups hold three channels. List order First, Second, Third matches multicast groups 1,
     * 2 and 3, which lets waitForStream use channels().get(channel - 1).
     */
    static final String PLAYLIST = "{\"groups\":["
            + "{\"id\":1,\"name\":\"News\",\"channels\":["
            + "{\"id\":11,\"name\":\"First\",\"url\":\"1\",\"is_video\":1},"
            + "{\"id\":12,\"name\":\"Second\",\"url\":\"2\",\"is_video\":1}]},"
            + "{\"id\":2,\"name\":\"Sport\",\"channels\":["
            + "{\"id\":21,\"name\":\"Third\",\"url\":\"3\",\"is_video\":1}]}]}";

    private final ApplicationBase app = (ApplicationBase) RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * Every controller startMain builds, so tearDown can stop them all. A test that restarts the
     * app removes index 0 itself before building the next one.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Volatile because the sender thread reads it in its loops while tearDown clears it from the
     * test thread.
     */
    private volatile boolean sending;
    private Thread sender;

    /**
     * A local server that answers the path with the body. The hosts that the app names itself go
     * to the proxy that the build sets for the tests (127.0.0.1:9, where nothing answers).
     */
    static void serve(MockWebServer server, String path, String body) throws Exception {
        // Any path other than the given one gets 404. The dispatcher must be set before start so
        // the first request already uses it.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!request.getPath().equals(path)) {
                    return new MockResponse().setResponseCode(404);
                }
                // HEAD gets only a Content-Length with the body's character count. Other methods
                // get the body itself.
                return request.getMethod().equals("HEAD") ? new MockResponse().setHeader("Content-Length", body.length())
                        : new MockResponse().setBody(body);
            }
        });
        server.start();
    }

    /**
     * No sources and channels, and fresh singletons of what the main screen shows, before and
     * after a test: Robolectric drops the main looper's queue after each test, and a LiveData
     * whose pending post was dropped posts nothing more.
     */
    static void clear(ApplicationBase app) throws Exception {
        // The four tables are emptied in place, so the schema and the helper singleton stay as
        // they are.
        SQLiteDatabase db = BaseDbHelper.getInstance(app).getWritableDatabase();
        for (String table : new String[]{"sources", "channels", "download_checker", "virtual_playlist"}) {
            db.delete(table, null, null);
        }
        fresh();
    }

    /**
     * The singletons of what the main screen shows as a new process has them.
     */
    public static void fresh() throws Exception {
        // SectionsLiveData is cleared rather than replaced. The others lose their instance field
        // so a new one is built like in a new process.
        SectionsLiveData.getInstance().clear();
        for (Class<?> singleton : new Class<?>[]{ChannelManager.class, MovieLiveData.class, PageCache.class, AppsRegistry.class, InstalledPackages.class}) {
            reset(singleton);
        }
    }

    private static void reset(Class<?> singleton) throws Exception {
        // Each listed class must declare a static field named instance, or getDeclaredField throws
        // NoSuchFieldException and the test fails in setUp.
        Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * A playlist source, which the playlist checker loads.
     */
    static void addPlaylist(ApplicationBase app, long id, String url) {
        // The caller picks the id. StartApp passes BaseDbHelper.getNextSourceId, while this test
        // uses 7 so setUp can check that the channels came from it.
        BaseDbHelper.getInstance(app).getWritableDatabase().execSQL(
                "INSERT INTO sources (id_source, type, enable, name, url) VALUES (?, 'P', 1, 'Local', ?)", new Object[]{id, url});
        PlaylistCheckerWork.reschedule();
    }

    @Before
    public void setUp() throws Exception {
        // Clearing first removes rows and singletons left by any earlier test class in the same
        // process.
        clear(app);
        serve(server, "/list.json", PLAYLIST);
        PlayerEnginesTest.addDecoders();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        AppSettings.setDefaultPlayer(app, PlayerType.EXOPLAYER);
        // Sending starts before the playlist is added, so the groups already carry data when a
        // channel is first chosen.
        startSending();

        addPlaylist(app, 7, server.url("/list.json").toString());
        // Both conditions are needed: three channels from some other source would not carry
        // playlist key 7.
        PlayerEnginesTest.waitFor(() -> channels().size() == 3 && channels().get(0).getPlaylistKey() == 7);
    }

    @After
    public void tearDown() throws Exception {
        // Activities stop while packets still flow, then the loop flag is cleared and join waits
        // until the sender has closed its socket.
        AppStartTest.stop(app, started);
        sending = false;
        sender.join();
        server.shutdown();
        clear(app);
    }

    /**
     * 60 s of the player tests' stream, sent to the three channels' groups at twice its rate.
     */
    private void startSending() throws Exception {
        // live.ts is built only once in the media directory and reused by later runs. stream.ts is
        // read once and repeated 29 more times with its streams copied, not re-encoded.
        File live = new File(PlayerEnginesTest.media(), "live.ts");
        if (!live.exists()) {
            PlayerEnginesTest.ffmpeg("-stream_loop", "29", "-i", "stream.ts", "-map", "0", "-c", "copy", "-f", "mpegts", "live.ts");
        }
        byte[] data = Files.readAllBytes(live.toPath());
        // The file lasts 60 s, and doubling its byte rate sends it in 30 s. For a 6,000,000-byte
        // file, bytesPerNano is 2 × 6e6 / 6e10 = 2e-4.
        double bytesPerNano = 2 * data.length / 60e9;
        MulticastSocket socket = new MulticastSocket();
        // A time to live of 0 keeps the datagrams on this machine.
        socket.setTimeToLive(0);
        sending = true;
        sender = new Thread(() -> {
            long start = System.nanoTime();
            long sent = 0;
            try {
                // When the inner loop reaches the end of data, this loop starts it again from byte
                // 0. sent keeps growing, so the pacing carries on without a burst.
                while (sending) {
                    // Each step adds a full 1316 to sent, even for a shorter last chunk.
                    for (int at = 0; sending && at < data.length; at += 1316, sent += 1316) {
                        for (int group = 1; group <= 3; group++) {
                            socket.send(new DatagramPacket(data, at, Math.min(1316, data.length - at),
                                    InetAddress.getByName("225.0.3." + group), 4001));
                        }
                        // The loop sleeps until the elapsed time catches up with the bytes sent.
                        // With bytesPerNano 2e-4, after 1316 × 100 = 131,600 bytes it waits until
                        // 6.58e8 ns, about 0.66 s, has passed since start.
                        while (System.nanoTime() - start < sent / bytesPerNano) {
                            Thread.sleep(1);
                        }
                    }
                }
            } catch (Exception e) {
                // Any send or sleep failure ends the thread with this exception. The finally block
                // still closes the socket.
                throw new RuntimeException(e);
            } finally {
                socket.close();
            }
        });
        sender.start();
    }

    private static ArrayList<ChannelDetails> channels() {
        return ChannelManager.getInstance().getChannels();
    }

    private ActivityMain startMain() {
        // setup takes the activity through create, start and resume. Idling one second of looper
        // time then runs the posts those steps made.
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        started.add(controller);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller.get();
    }

    /**
     * channel is 1-based, as in the multicast group. The test passes only once the engine reports
     * playing at that channel's URL. The channel manager must then agree on the current channel.
     */
    private static void waitForStream(ActivityMain main, int channel) {
        PlayerEnginesTest.waitFor(() -> main.getPlayerEngine().isPlaying()
                && ("udp://@225.0.3." + channel + ":4001/").equals(main.getPlayerEngine().getPlayerManager().getPlayer().url));
        assertEquals(channels().get(channel - 1).buildKey(), ChannelManager.getInstance().getCurrentChannel().buildKey());
    }

    /** The text view under view that shows the text. */
    public static View find(View view, String text) {
        // The search is depth-first in child order and returns the first match. It returns null
        // when no TextView shows exactly that text.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof test in the condition stops the loop at once for views that have no
        // children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Picks an action of the player-mode screen that the activity opened, and hands its result
     * back.
     */
    private static void chooseMode(ActivityMain main, String title) {
        // Takes the intent main started for a result and builds the mode screen from it. Every
        // action whose title matches is clicked. The screen's result code and data go back to main
        // through receiveResult, which calls main's onActivityResult.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        ActivityController<ActivityGuidestepModes> controller = Robolectric.buildActivity(ActivityGuidestepModes.class, opened.intent).setup();
        GuidedStepSupportFragment fragment = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(controller.get().getSupportFragmentManager());
        for (GuidedAction action : fragment.getActions()) {
            if (title.contentEquals(action.getTitle())) {
                fragment.onGuidedActionClicked(action);
            }
        }
        ShadowActivity modes = shadowOf(controller.get());
        // Choosing the action must finish the mode screen. Otherwise its result would not be the
        // final one handed back.
        assertTrue(controller.get().isFinishing());
        shadowOf(main).receiveResult(opened.intent, modes.getResultCode(), modes.getResultIntent());
    }

    @Test
    public void channelChosenInTheListPlaysSwitchesAndPlaysAgainOnTheNextStart() {
        ActivityMain main = startMain();
        main.showChannelList();
        shadowOf(getMainLooper()).idle();
        View card = find(main.getWindow().getDecorView(), "Second");
        // The text found is inside the card, so the loop climbs parents to the BaseCardView whose
        // click selects the channel.
        while (!(card instanceof BaseCardView)) {
            card = (View) card.getParent();
        }
        card.performClick();
        waitForStream(main, 2);
        assertTrue(ActivityMain.isPlayerMode());
        // The chosen channel's key must now head the stored list of last channels, which the
        // restart at the end relies on.
        assertEquals(channels().get(1).buildKey(), AppSettings.getLastChannels(app).get(0));

        // Two toggles pause and then resume. Afterwards the stream must again be playing the same
        // channel's URL.
        ActivityMain.togglePlayPause(main);
        assertFalse(main.isPlaying());
        ActivityMain.togglePlayPause(main);
        assertTrue(main.isPlaying());
        waitForStream(main, 2);

        // From Second, next goes to Third, and channel down comes back to Second.
        main.playNext();
        waitForStream(main, 3);
        main.onKeyDown(KeyEvent.KEYCODE_CHANNEL_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN));
        waitForStream(main, 2);

        AppSettings.setPlayLastChannel(app, true);
        // Destroying the first activity before the next start makes the new one read
        // play_last_channel and the stored last channel, and resume Second.
        started.remove(0).pause().stop().destroy();
        waitForStream(startMain(), 2);
    }

    @Test
    public void aspectAndDecoderChosenForTheChannelAreStoredAndApplied() {
        ActivityMain main = startMain();
        main.selectChannel(channels().get(0));
        waitForStream(main, 1);
        ChannelDetails channel = ChannelManager.getInstance().getCurrentChannel();

        ActivityGuidestepModes.open(main, 4, channel, 1006);
        // The stored aspect is checked against the ordinal, and the running player's aspect
        // against the enum itself.
        chooseMode(main, "16:9");
        assertEquals(AspectMode.MODE_16_9.ordinal(), AppSettings.getAspectSetting(app, channel));
        BasePlayer2 player = main.getPlayerEngine().getPlayerManager().getPlayer();
        assertEquals(AspectMode.MODE_16_9, player.aspectMode);

        ActivityGuidestepModes.open(main, 2, channel, 1006);
        chooseMode(main, "Android MediaPlayer");
        assertEquals(PlayerType.MEDIAPLAYER, AppSettings.getPlayerForChannel(app, channel));
        // Switching the decoder replaces the player with a MediaPlayerEngine. The new player keeps
        // the same URL and the aspect chosen before.
        assertEquals(PlayerType.MEDIAPLAYER, main.getPlayerType());
        player = main.getPlayerEngine().getPlayerManager().getPlayer();
        assertTrue(player instanceof MediaPlayerEngine);
        assertEquals("udp://@225.0.3.1:4001/", player.url);
        assertEquals(AspectMode.MODE_16_9, player.aspectMode);
    }

    @Test
    public void streamInfoListsThePlayingStreamsFormat() {
        ActivityMain main = startMain();
        main.selectChannel(channels().get(2));
        waitForStream(main, 3);
        // Both formats must be known before the info screen opens, because it is built from a
        // snapshot of getMediaInfo.
        PlayerEnginesTest.waitFor(() -> main.getMediaInfo().videoFormat != null && main.getMediaInfo().audioFormat != null);

        ActivityGuidestepModes.openWithMediaInfo(main, 1, main.getMediaInfo(), ChannelManager.getInstance().getCurrentChannel(), 1006);
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity modes = Robolectric.buildActivity(ActivityGuidestepModes.class, opened).setup().get();
        List<String> rows = new ArrayList<>();
        for (GuidedAction action : GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(
                ((ActivityGuidestepModes) modes).getSupportFragmentManager()).getActions()) {
            // Each row is the title, a space and the description, matching the strings checked
            // below.
            rows.add(action.getTitle() + " " + action.getDescription());
        }
        assertTrue(rows.toString(), rows.containsAll(List.of("Video format avc1.42C00Dvideo/avc",
                "Audio format mp4a.40.2audio/mp4a-latm", "Width 320", "Height 240")));
    }

    @Test
    public void numberKeysAndSwapSwitchChannelsAndAPlainStartShowsTheChannelsByGroup() {
        ActivityMain main = startMain();
        main.selectChannel(channels().get(0));
        main.onKeyDown(KeyEvent.KEYCODE_3, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3));
        // After 1000 ms the digit is still pending and First still plays. By 1600 ms the entry has
        // been applied and Third plays.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("First", ChannelManager.getInstance().getCurrentChannel().getName());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("Third", ChannelManager.getInstance().getCurrentChannel().getName());
        assertEquals("udp://@225.0.3.3:4001/", main.getPlayerEngine().getPlayerManager().getPlayer().url);
        // Swap returns to the channel played before the current one, here from Third back to
        // First.
        main.swapChannel();
        assertEquals("First", ChannelManager.getInstance().getCurrentChannel().getName());

        // play_last_channel is off: the next start shows the main screen
        started.remove(0).pause().stop().destroy();
        ActivityMain next = startMain();
        assertFalse(ActivityMain.isPlayerMode());
        // The main screen starts without a player, so the player type is null.
        assertNull(next.getPlayerType());
        List<String> texts = AppStartTest.texts(next.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(texts.toString(), texts.containsAll(List.of("Channels", "News", "First", "Second", "Sport", "Third")));
    }
}
