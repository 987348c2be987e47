package team.anterra.player.widget;

import android.content.Context;
import android.media.AudioManager;
import android.util.Pair;
import android.view.SurfaceHolder;

import java.io.File;
import java.util.ArrayList;

import app.player.BasePlayer2;
import app.player.MediaInfo;
import app.player.PlayerControl;
import app.player.PlayerManager;
import app.player.PlayerType;
import team.anterra.virtualmediaplayer.aspect.VirtualAspectView;
import team.halva.android.stb.tvplayerplus.test.R;

/**
 * The app's player: it owns the PlayerManager that runs the engines on a VirtualAspectView and is
 * their host. The engines report through PlayerControl calls whose names are not their meanings
 * (see ExoPlayerImpl): start() is starting, release() ready, prepare() ended, pause() tracks
 * changed, setSpeed() the buffered percentage, setVolume() the frames rendered and skipped in the
 * last second, setOption()/setOptionValue()/onPlayError() an error. Mute is the music stream's
 * volume at 0.
 */
public class PlayerEngine implements PlayerControl {
    public static final int STATE_IDLE = 0;
    public static final int STATE_STARTING = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_ENDED = 3;

    public AudioManager audioManager;
    private final Context context;
    private final VirtualAspectView aspectView;
    private PlayerManager manager;
    private int volumeBeforeMute;
    private Runnable listener;

    private int state = STATE_IDLE;
    private int bufferedPercent;
    private int framesRendered;
    private int framesSkipped;

    /**
     * The view may be null where only the volume is wanted.
     */
    public PlayerEngine(Context context, VirtualAspectView aspectView) {
        this.context = context;
        this.aspectView = aspectView;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Called on the main thread after each event the engine reports.
     */
    public void setListener(Runnable listener) {
        this.listener = listener;
    }

    /**
     * Plays the URL with the given engine, switching to it first when another one runs.
     */
    public BasePlayer2 play(String url, PlayerType type) {
        if (manager == null) {
            manager = new PlayerManager(context, type, this, false);
            if (aspectView != null)
                manager.getPlayer().setAspectView(aspectView);
        } else if (manager.getMode() != type) {
            manager.changeMode(type);
        }
        manager.getPlayer().playUrl(url);
        return manager.getPlayer();
    }

    /**
     * Switches the engine; a new one plays the URL again.
     */
    public BasePlayer2 changeMode(PlayerType type) {
        BasePlayer2 before = manager.getPlayer();
        BasePlayer2 player = manager.changeMode(type);
        if (player != before && player.url != null)
            player.playUrl(player.url);
        return player;
    }

    public PlayerManager getPlayerManager() {
        return manager;
    }

    public void releasePlayer() {
        if (manager != null) {
            manager.release();
            manager = null;
        }
        state = STATE_IDLE;
    }

    /**
     * The engine's description of the stream, with the host's per-second figures.
     */
    public MediaInfo getMediaInfo() {
        if (manager == null || manager.getPlayer() == null)
            return null;

        MediaInfo info = manager.getPlayer().getMediaInfo();
        info.networkBuffer = bufferedPercent;
        info.videoFrameRate = framesRendered;
        info.videoFrameSkipped = framesSkipped;
        return info;
    }

    /**
     * A native engine plays outside Android's media stack, so the music stream's mute does not
     * reach it.
     */
    public boolean isExternal() {
        return manager != null && manager.isHardwareMode();
    }

    public boolean isMuted() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
    }

    /**
     * Mutes the music stream, or gives it back the volume it had.
     */
    public void toggleMute() {
        if (isMuted()) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(1, volumeBeforeMute), 0);
        } else {
            volumeBeforeMute = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
    }

    private void changed(int newState) {
        if (newState >= 0)
            state = newState;
        if (listener != null)
            listener.run();
    }

    @Override
    public void start() {
        changed(STATE_STARTING);
    }

    @Override
    public void pause() {
        changed(-1);
    }

    @Override
    public void prepare() {
        changed(STATE_ENDED);
    }

    @Override
    public void release() {
        changed(STATE_READY);
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_READY;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        framesRendered = (int) leftVolume;
        framesSkipped = (int) rightVolume;
    }

    @Override
    public void setSpeed(float speed) {
        bufferedPercent = (int) speed;
    }

    @Override
    public void setVideoSize(int width, int height) {
        changed(-1);
    }

    @Override
    public void setOption(String key, Integer value) {
        changed(-1);
    }

    @Override
    public void setOptionValue(String key, Integer value) {
        changed(-1);
    }

    @Override
    public void onPlayError(String url, int errorCode) {
        changed(STATE_IDLE);
    }

    /**
     * The folder of the engines' log file.
     */
    @Override
    public String getDataSource() {
        File dir = new File(context.getFilesDir(), "MediaEngineLogs");
        dir.mkdirs();
        return dir.getPath();
    }

    @Override
    public String getPlayerName() {
        return context.getString(R.string.app_name);
    }

    /**
     * No request headers beyond the user agent.
     */
    @Override
    public ArrayList<Pair<String, String>> getTrackInfo() {
        return null;
    }

    @Override
    public void setDataSource(String path) {
        play(path, manager != null ? manager.getMode() : PlayerType.EXOPLAYER);
    }

    @Override
    public void stop() {
        releasePlayer();
    }

    @Override
    public void reset() {
        releasePlayer();
    }

    // The surface and progress reports need nothing from the host.
    @Override
    public void setPreviewDisplay(SurfaceHolder holder) {}

    @Override
    public void setDisplay(SurfaceHolder holder) {}

    @Override
    public void surfaceChanged(SurfaceHolder surface, int type, int x, int y) {}

    @Override
    public void reportEvent(long lastPosition, long startTime, int startPosition, String url, String date, String channelName, String channelId) {}
}
