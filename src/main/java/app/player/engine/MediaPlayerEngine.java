/*
 * Plays a URL through the platform MediaPlayer. startPlayback runs the inherited release(), builds
 * a new MediaPlayer with this object as all five of its listeners, and sends the request headers.
 * It then prepares asynchronously. onPrepared starts playback and sets playing. The track,
 * media-info and seek queries answer only while a player exists and playing is true. Setup
 * exceptions and MediaPlayer errors are logged and passed to the host as option text. stop
 * releases the player and drops the reference.
 */
package app.player.engine;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;

import app.player.BasePlayer2;
import app.player.MediaInfo;
import app.player.PlayerControl;
import app.player.PlayerStrings;
import app.player.PlayerType;
import app.player.TrackInfo;

/**
 * Playback through the platform's android.media.MediaPlayer, reported to the host as
 * ExoPlayerImpl reports it. Its track types are those of TrackInfo (1 video, 2 audio, 3 timed
 * text, 4 subtitle, 5 metadata).
 */
public class MediaPlayerEngine extends BasePlayer2 implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnBufferingUpdateListener {
    /**
     * Null until startPlayback builds one and again after stop; every method that uses this field
     * checks it for null first.
     */
    private MediaPlayer player;

    public MediaPlayerEngine(Context context, PlayerControl host) {
        super(context, host);
    }

    @Override
    public String getEngineName() {
        return context.getString(PlayerStrings.player_virtual_android);
    }

    /**
     * Sends the user agent and the host's request headers, and starts once prepared.
     */
    @Override
    public void startPlayback() {
        super.startPlayback();
        try {
            release();
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnVideoSizeChangedListener(this);
            player.setOnBufferingUpdateListener(this);
            player.setDisplay(getSurfaceHolder());
            // User-Agent goes in first, so a metadata pair named "User-Agent" replaces it, as
            // HashMap.put overwrites an existing key.
            HashMap<String, String> headers = new HashMap<>();
            headers.put("User-Agent", getUserAgent(context));
            ArrayList<Pair<String, String>> metadata = getMetadata();
            if (metadata != null) {
                for (Pair<String, String> header : metadata)
                    headers.put(header.first, header.second);
            }
            // Any exception from setting the source or preparing falls to the catch below.
            // prepareAsync returns at once, and onPrepared or onError follows.
            player.setDataSource(context, Uri.parse(url), headers);
            player.prepareAsync();
        } catch (Exception e) {
            // The host gets the message as option text with a null second argument, the same form
            // onError uses.
            log("startPlayback error: " + e);
            if (host != null)
                host.setOptionValue("(MediaPlayer) Player error:" + e.getMessage(), null);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts here rather than in startPlayback because prepareAsync returns before
        // the stream is ready.
        mp.start();
        playing = true;
        if (host != null) {
            host.release();
            host.pause();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (host != null)
            host.prepare();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        log("onError what:" + what + " extra:" + extra);
        if (host != null)
            host.setOptionValue("(MediaPlayer) Player error:" + what + "/" + extra, null);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion for it.
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Height first, as ExoPlayerImpl passes it: see BasePlayer2.getVideoRatio.
        updateVideoSize(height, width);
        if (host != null)
            host.setVideoSize(width, height);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (host != null)
            host.setSpeed(percent);
    }

    @Override
    public void stop() {
        super.stop();
        if (player != null) {
            // Frees the native player; nulling the field makes the later queries return their
            // empty answers.
            player.release();
            player = null;
        }
    }

    @Override
    public void setRate(float rate, int audioMode) {
        // MediaPlayer takes a speed from Android 6 on; before it the rate is not applied.
        if (player != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            player.setPlaybackParams(new PlaybackParams().setSpeed(rate));
    }

    @Override
    public ArrayList<TrackInfo> getTracks() {
        // Before onPrepared or after stop the list stays empty.
        ArrayList<TrackInfo> tracks = new ArrayList<>();
        if (player != null && playing) {
            MediaPlayer.TrackInfo[] trackInfo = player.getTrackInfo();
            for (int i = 0; i < trackInfo.length; i++) {
                MediaInfo info = new MediaInfo();
                info.language = trackInfo[i].getLanguage();
                // i is MediaPlayer's own track index, which addTrack later hands to selectTrack.
                // The type value is passed unchanged, since MediaPlayer.TrackInfo uses the same 1
                // to 5 numbering.
                tracks.add(new TrackInfo(i, 0, trackInfo[i].getTrackType(), null, info));
            }
        }
        return tracks;
    }

    @Override
    public void addTrack(TrackInfo track) {
        super.addTrack(track);
        // A negative index, or a call before playback started, only records the track in the base
        // class.
        if (player != null && playing && track.getIndex() >= 0)
            player.selectTrack(track.getIndex());
    }

    @Override
    public MediaInfo getMediaInfo() {
        MediaInfo info = new MediaInfo();
        info.playerType = getEngineName();
        if (player != null && playing) {
            // Height first, as ExoPlayerImpl's createMediaInfo stores it.
            info.videoHeight = player.getVideoWidth();
            info.videoWidth = player.getVideoHeight();
        }
        return info;
    }

    @Override
    public boolean trySwitchMode(PlayerType nextPlayerType) {
        // Accepts only a switch to the MEDIAPLAYER type.
        return nextPlayerType == PlayerType.MEDIAPLAYER;
    }

    @Override
    public boolean isSeekable() {
        // A stream with no known duration, for which MediaPlayer reports -1, counts as not
        // seekable.
        return player != null && playing && player.getDuration() > 0;
    }
}
