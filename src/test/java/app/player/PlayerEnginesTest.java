/*
 * Exercises the player stack under Robolectric, playing local streams and checking state, media
 * info, tracks, engine switching, aspect layout, speed, mute, caching and error reporting. setUp
 * builds the streams once, starts a server that serves files from the media folder, installs
 * pass-through decoders, and places the view in a screen-sized parent. tearDown releases the
 * player and stops the server. Playback events reach the main looper, which Robolectric only runs
 * when told, so waitFor advances it in steps until a condition holds.
 */
package app.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.video.VideoSize;
import com.norbeno.engine.beta.EngineState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.player.engine.ExoPlayerImpl;
import app.player.engine.MediaPlayerEngine;
import app.player.engine.NativeEngine;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import team.anterra.player.live.VolumeLiveData;
import team.anterra.player.mail.VirtualMetadataTitles;
import team.anterra.player.widget.PlayerEngine;
import team.anterra.virtualmediaplayer.aspect.AspectMode;
import team.anterra.virtualmediaplayer.aspect.VirtualAspectView;

/**
 * The player stack as the app joins it: PlayerEngine hosts the PlayerManager's engines on a
 * VirtualAspectView. Streams are made by ffmpeg (2 s of 320x240 H.264 with English and German
 * AAC) and served from a local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = PlayerEnginesTest.ShadowVideoSurface.class)
public class PlayerEnginesTest {
    /**
     * A SurfaceView whose holder has a surface, so that decoded video is output and sized.
     */
    @Implements(SurfaceView.class)
    public static class ShadowVideoSurface extends ShadowSurfaceView {
        /**
         * Each shadow keeps one holder, so a SurfaceView returns the same holder and surface every
         * time it is asked.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface(new SurfaceTexture(0));

            @Override
            public Surface getSurface() {
                return surface;
            }

            @Override
            public Rect getSurfaceFrame() {
                // A frame the size of the configured screen, so size calculations see a non-empty
                // surface.
                return new Rect(0, 0, 1920, 1080);
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    /**
     * Static, so the streams are made once and shared by every test in the run. ffmpeg also uses
     * this folder as its working folder.
     */
    private static File media;

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so each test gets its own server and port.
     */
    private final MockWebServer server = new MockWebServer();
    private VirtualAspectView view;
    private PlayerEngine engine;

    /**
     * The folder of the streams, made once.
     */
    public static File media() throws Exception {
        if (media == null) {
            media = Files.createTempDirectory("media").toFile();
            // Muxes a 25 fps test pattern with two sine tones into one MPEG-TS. The 440 Hz tone
            // becomes the first audio track, tagged English, and the 880 Hz tone the second,
            // tagged German.
            ffmpeg("-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=2",
                    "-f", "lavfi", "-i", "sine=frequency=440:duration=2", "-f", "lavfi", "-i", "sine=frequency=880:duration=2",
                    "-map", "0:v", "-map", "1:a", "-map", "2:a", "-c:v", "libx264", "-profile:v", "baseline", "-pix_fmt", "yuv420p",
                    "-b:v", "100k", "-c:a", "aac", "-b:a", "64k", "-metadata:s:a:0", "language=eng",
                    "-metadata:s:a:1", "language=deu", "-f", "mpegts", "stream.ts");
            // Repackages the TS into HLS without re-encoding. With 4 s segments and a 2 s stream,
            // index.m3u8 lists one segment, seg0.ts, and list size 0 keeps every segment listed.
            ffmpeg("-i", "stream.ts", "-map", "0", "-c", "copy", "-f", "hls", "-hls_time", "4", "-hls_list_size", "0",
                    "-hls_segment_filename", "seg%d.ts", "index.m3u8");
        }
        return media;
    }

    @Before
    public void setUp() throws Exception {
        media();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The path after its leading slash names a file in the media folder. The query is
                // not part of encodedPath, so /stream.ts?v=1,2 serves stream.ts.
                File file = new File(media, request.getRequestUrl().encodedPath().substring(1));
                // Any other path, such as /missing.ts, gets 404. loadAndPlayerErrorsReachTheHost
                // depends on this.
                if (!file.isFile())
                    return new MockResponse().setResponseCode(404);
                try {
                    return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start();

        // Decoders are installed before any player exists, so the codec lookup finds them.
        addDecoders();

        RelativeLayout screen = new RelativeLayout(context);
        view = new VirtualAspectView(context);
        // The view gets screen-sized layout params inside a parent. The aspect test later reads
        // these params back after layout.
        screen.addView(view, new RelativeLayout.LayoutParams(1920, 1080));
        engine = new PlayerEngine(context, view);
    }

    @After
    public void tearDown() throws Exception {
        // Releasing also ends a native engine, whose EngineState would otherwise stay active into
        // the next test.
        if (engine != null)
            engine.releasePlayer();
        server.shutdown();
    }

    @Test
    public void playsHlsAndTsStreams() {
        // The second play reuses the same manager and engine, because the type does not change and
        // PlayerEngine.play only calls playUrl.
        for (String path : new String[] {"/index.m3u8", "/stream.ts"}) {
            BasePlayer2 player = engine.play(url(path), PlayerType.EXOPLAYER);
            // Ready alone is not enough, because the video size is reported separately. The loop
            // also waits for 320 × 240 = 76800 pixels.
            waitFor(() -> engine.isPlaying() && player.videoWidth * player.videoHeight == 320 * 240);
            assertTrue(player instanceof ExoPlayerImpl);

            MediaInfo info = engine.getMediaInfo();
            String text = info.describe(context, ", ");
            // Only the fixed start, one middle part and the end of the joined description are
            // checked.
            assertTrue(text, text.startsWith("Standard, en, ExoPlayer, ") && text.contains(", 320x240, avc1.42C00Dvideo/avc, ")
                    && text.endsWith(", 44100Hz, mp4a.40.2audio/mp4a-latm"));
            // The stream info screen's rows: each value under its title.
            List<String> rows = new ArrayList<>();
            for (Pair<MediaInfo.MediaInfoKey, String> row : info.getDisplayItems(context))
                rows.add(VirtualMetadataTitles.getMetadataTitle(context, row.first) + " " + row.second);
            assertTrue(rows.toString(), rows.containsAll(List.of("Language en", "Width 320", "Height 240")));
        }
    }

    @Test
    public void listsAndSelectsAudioTracks() {
        BasePlayer2 player = engine.play(url("/stream.ts"), PlayerType.EXOPLAYER);
        waitFor(engine::isPlaying);

        // Type 2 lists Off and Auto, then the two audio tracks in stream order, four entries in
        // all.
        ArrayList<TrackInfo> tracks = player.getTracksByType(2);
        assertEquals(4, tracks.size());
        assertEquals("Off", tracks.get(0).getTrackName(context));
        assertEquals("Auto", tracks.get(1).getTrackName(context));
        assertTrue(tracks.get(2).getInfoText(context).startsWith("en, "));
        assertTrue(tracks.get(3).getInfoText(context).startsWith("de, "));
        // Before any choice the selected index is -1, the automatic selection.
        assertEquals(-1, player.getTrack(2).getIndex());

        player.addTrack(tracks.get(3));
        // The switch takes effect asynchronously, so the test waits for the media info's language
        // to become de.
        waitFor(() -> "de".equals(engine.getMediaInfo().language));
        assertEquals(tracks.get(3).getIndex(), player.getTrack(2).getIndex());

        player.addTrack(tracks.get(0));
        // Choosing Off is recorded at once as index -2, with no wait needed.
        assertEquals(-2, player.getTrack(2).getIndex());

        player.release();
        // After release only the Off and Auto entries remain, because the stream's tracks are
        // gone.
        assertEquals(2, player.getTracksByType(2).size());
    }

    @Test
    public void switchesEngineKeepingTheUrl() {
        // Gives every data source a 2000 ms duration and no preparation delay, so the shadowed
        // MediaPlayer can prepare and reach playing.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The query with a comma checks that the url passes through each engine unchanged.
        String url = url("/stream.ts?v=1,2");
        engine.play(url, PlayerType.EXOPLAYER);
        waitFor(engine::isPlaying);

        // changeMode returns a new player that has a url, so PlayerEngine plays that url on it
        // again with the same view.
        BasePlayer2 player = engine.changeMode(PlayerType.MEDIAPLAYER);
        assertTrue(player instanceof MediaPlayerEngine);
        assertEquals(url, player.url);
        assertSame(view, player.getAspectView());
        waitFor(engine::isPlaying);
        assertTrue(player.isPlaying());

        player = engine.changeMode(PlayerType.ENGINE_MEDIACODEC);
        assertTrue(player instanceof NativeEngine);
        assertEquals(url, player.url);
        assertTrue(engine.isPlaying());
        assertTrue(EngineState.isActive());
        assertEquals(url, EngineState.getInstance().comment);
        assertEquals(4, EngineState.getInstance().targetId);
        // The native engine counts as external, so the music stream's mute would not reach it.
        assertTrue(engine.isExternal());

        // A released manager builds an engine again on the released one's url and view.
        PlayerManager manager = engine.getPlayerManager();
        manager.release();
        player = manager.rebuildPlayer();
        assertTrue(player instanceof NativeEngine);
        assertEquals(url, player.url);
        manager.release();
        player = manager.changeMode(PlayerType.EXOPLAYER);
        assertTrue(player instanceof ExoPlayerImpl);
        assertSame(view, player.getAspectView());

        engine.releasePlayer();
        assertFalse(EngineState.isActive());
    }

    @Test
    public void aspectModesLayOutTheSurface() {
        ExoPlayerImpl player = (ExoPlayerImpl) engine.play(url("/stream.ts"), PlayerType.EXOPLAYER);
        // 720x576 is 5:4. For MODE_BOX the height stays 1080 and the width is 1080 × 5 / 4 = 1350.
        // For 16:10 it is 1080 × 16 / 10 = 1728.
        player.onVideoSizeChanged(new VideoSize(720, 576));
        int[][] expected = {
                {1920, 1080, 0}, // MODE_NONE: the screen
                {1920, 1080, -90}, // MODE_ZOOM: the screen, a quarter of the 4:3 excess cropped top and bottom
                {1350, 1080, 0}, // MODE_BOX: the video's 5:4
                {720, 576, 0}, // MODE_ORIGINAL: the video's pixels
                {1440, 1080, 0}, {1920, 1080, 0}, {1728, 1080, 0}}; // 4:3, 16:9, 16:10
        // The expected table is indexed by AspectMode ordinal, so its rows must follow the enum's
        // order.
        for (AspectMode mode : AspectMode.values()) {
            player.layoutAspect(mode, 0, 0, 0, 0);
            // Idling applies any layout work queued on the main thread before the params and
            // padding are read.
            shadowOf(getMainLooper()).idle();
            int[] size = expected[mode.ordinal()];
            assertEquals(mode.name(), size[0], view.getLayoutParams().width);
            assertEquals(mode.name(), size[1], view.getLayoutParams().height);
            assertEquals(mode.name(), size[2], view.getPaddingTop());
        }
    }

    @Test
    public void rateSetsThePlaybackSpeed() {
        List<Float> speeds = new ArrayList<>();
        // Built directly rather than through play, with the engine only as host. The override
        // records each speed the player reports.
        ExoPlayerImpl player = new ExoPlayerImpl(context, engine) {
            @Override
            public void onPlaybackParametersChanged(PlaybackParameters parameters) {
                speeds.add(parameters.speed);
            }
        };
        player.setAspectView(view);
        player.playUrl(url("/stream.ts"));
        player.setRate(2f, 0);
        shadowOf(getMainLooper()).idle();
        player.release();
        // The list must hold exactly 2.0: one change for the rate, and none from the start or the
        // release.
        assertEquals(List.of(2f), speeds);
    }

    @Test
    public void muteIsReportedByVolumeLiveData() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Starting at 7 gives toggleMute a nonzero volume to save and then restore.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        VolumeLiveData muted = VolumeLiveData.create(context);
        List<Boolean> seen = new ArrayList<>();
        // observeForever needs no lifecycle owner. The first value seen, false, reflects the
        // unmuted start.
        muted.observeForever(seen::add);

        engine.toggleMute();
        // The system announces each volume change.
        context.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        // Idling delivers the broadcast, after which VolumeLiveData reports the stream as muted.
        shadowOf(getMainLooper()).idle();
        assertTrue(engine.isMuted());
        assertEquals(true, muted.getValue());

        engine.toggleMute();
        context.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        shadowOf(getMainLooper()).idle();
        // The second toggle restores max(1, 7) = 7, the volume saved by the first toggle.
        assertEquals(7, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(List.of(false, true, false), seen);
    }

    @Test
    public void cachedStreamPlaysAgain() {
        // commit writes synchronously, so the cache setting is in place before the first play. The
        // loop then requires the same url to reach ready twice.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("exoplayer_cache", true).commit();
        for (int i = 0; i < 2; i++) {
            engine.play(url("/stream.ts"), PlayerType.EXOPLAYER);
            waitFor(engine::isPlaying);
        }
    }

    @Test
    public void loadAndPlayerErrorsReachTheHost() {
        List<String> errors = new ArrayList<>();
        // The overrides record errors instead of passing them to changed. setOption drops repeated
        // keys, so an error reported twice counts once.
        engine = new PlayerEngine(context, view) {
            @Override
            public void setOption(String key, Integer value) {
                if (!errors.contains(key))
                    errors.add(key);
            }

            @Override
            public void setOptionValue(String key, Integer value) {
                // Both option calls feed one list, deduplicated by message.
                setOption(key, value);
            }

            @Override
            public void onPlayError(String url, int errorCode) {
                errors.add(errorCode + " " + url);
            }
        };
        engine.play(url("/missing.ts"), PlayerType.EXOPLAYER);
        // The 404 on /missing.ts yields a load error and a player error, both arriving as option
        // keys.
        waitFor(() -> errors.size() == 2);
        assertEquals("(Exoplayer) ExtractorMediaSource error", errors.get(0));
        assertTrue(errors.get(1), errors.get(1).startsWith("(Exoplayer) Player error:"));
        // No tracks were mapped, so the audio track is the automatic one.
        assertEquals(-1, engine.getPlayerManager().getPlayer().getTrack(2).getIndex());

        // A string that is not a url fails at once with code -1000 through onPlayError, so no wait
        // is needed.
        engine.play("no url", PlayerType.EXOPLAYER);
        assertEquals("-1000 no url", errors.get(2));
    }

    private String url(String path) {
        return server.url(path).toString();
    }

    public static void waitFor(BooleanSupplier condition) {
        // At most 500 rounds. Each round advances the looper's clock by 100 ms and gives
        // background threads 10 ms of real time. That is about 50 s of looper time before the
        // final assertion reports a timeout.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * The device gets an H.264 and an AAC decoder that pass their input through.
     */
    public static void addDecoders() {
        // The cleared cache makes the codec lookup see the decoders added here, not a list kept
        // from an earlier test.
        MediaCodecUtil.clearDecoderInfoCache();
        CodecProfileLevel baseline = new CodecProfileLevel();
        baseline.profile = CodecProfileLevel.AVCProfileBaseline;
        baseline.level = CodecProfileLevel.AVCLevel31;
        // Baseline at level 3.1 with a 1920x1080 format covers the 320x240 baseline stream.
        addDecoder("test.avc", MediaFormat.createVideoFormat("video/avc", 1920, 1080), baseline);
        addDecoder("test.aac", MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 2));
    }

    private static void addDecoder(String name, MediaFormat format, CodecProfileLevel... levels) {
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(format).setProfileLevels(levels);
        // Only the video decoder passes levels, so only it gets a color format.
        if (levels.length > 0)
            capabilities.setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible});
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setCapabilities(capabilities.build()).build());
        // Each decoder copies its input to its output unchanged, so no real decoding happens.
        ShadowMediaCodec.addDecoder(name, new ShadowMediaCodec.CodecConfig(100_000, 100_000, (in, out) -> out.put(in)));
    }

    public static void ffmpeg(String... args) throws Exception {
        // -y overwrites earlier outputs and -loglevel error prints only errors. Running in the
        // media folder puts relative names such as stream.ts there.
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-y", "-loglevel", "error"));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).directory(media).inheritIO().start();
        // A nonzero exit fails the assertion, so a failing command stops setup.
        assertEquals(0, process.waitFor());
    }
}
