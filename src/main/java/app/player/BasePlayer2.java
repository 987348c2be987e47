/*
 * Abstract base for a playback engine: it carries the shared PlayerState fields and turns them
 * into surface layout, user-agent, track lookup, metadata and logging helpers, while subclasses
 * supply the engine name, rate, track list, media info, seeking and mode switching. Video size
 * updates feed getVideoRatio, and layoutAspect hands that ratio to the VirtualAspectView for the
 * current AspectMode. Every log line is tagged with getEngineName(). playUrl checks a url, stores
 * it and starts playback through the host, or reports error -1000 to the host.
 */
package app.player;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.player.codec.CodecSupport;
import app.player.log.PlayerLogger;
import team.anterra.virtualmediaplayer.aspect.AspectMode;
import team.anterra.virtualmediaplayer.aspect.VirtualAspectView;

public abstract class BasePlayer2 extends PlayerState {
    /**
     * Holds at most one TrackInfo per track type and is separate from the list that getTracks()
     * returns.
     */
    private Map<Integer, TrackInfo> tracksById;

    /**
     * Created with the no-argument Handler constructor, so it is bound to the constructing
     * thread's Looper, and progressTicker runs on that thread.
     */
    private Handler handler;

    /**
     * Writes to a virtualplayer.log path resolved against the host's data source; log and logEvent
     * check isEnabled before calling it.
     */
    private PlayerLogger logger;

    public BasePlayer2(Context context, PlayerControl host) {
        super();

        // created but never scheduled
        new Runnable()
        {
            public void run()
            {
                refreshSurface();
            }
        };

        this.context = context;
        this.host = host;
        // The host must be non-null here because getDataSource() is called on it, even though
        // later methods check host for null.
        logger = new PlayerLogger(CodecSupport.resolvePath(host.getDataSource(), "virtualplayer.log"));

        tracksById = new HashMap<>();

        handler = new Handler();
    }

    public abstract String getEngineName();

    abstract public void setRate(float rate, int flags);

    abstract public ArrayList<TrackInfo> getTracks();

    abstract public MediaInfo getMediaInfo();

    /**
     * PlayerManager.changeMode keeps this engine and calls onModeChanged when this returns true;
     * on false it releases the engine and builds a new one from the copied state.
     */
    abstract public boolean trySwitchMode(PlayerType newMode);

    /**
     * The default does nothing; it runs only after trySwitchMode has accepted the new mode.
     */
    public void onModeChanged(PlayerType newMode) {}

    /**
     * The base answer is false for every track type; engines override it to report the types they
     * handle.
     */
    public boolean isTrackTypeSupported(int trackType) {
        return false;
    }

    public abstract boolean isSeekable();

    /**
     * Reposts itself on handler every 1000 ms until stopProgressTicker removes it; each tick
     * reaches the host only when one is set.
     */
    private Runnable progressTicker = new Runnable()
    {
        public void run()
        {
            if(host != null)
                host.pause();

            handler.postDelayed(progressTicker, 1000);
        }
    };

    public void stopProgressTicker()
    {
        // Drops any pending post of progressTicker; stop() calls this, so release() also ends the
        // ticker.
        handler.removeCallbacks(progressTicker);
    }

    public void startPlayback() {
        log("play url:" + url);

        if(host != null)
            host.start();
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    /**
     * A non-empty base_useragent preference wins, then the host's player name, then an empty
     * string when there is no host.
     */
    public String getUserAgent(Context context)
    {
        String userAgent = PreferenceManager.getDefaultSharedPreferences(context).getString("base_useragent", "");

        if(TextUtils.isEmpty(userAgent) == false)
            return userAgent;

        if(host != null)
            return host.getPlayerName();

        return "";
    }

    public Pair<String, String> getUserAgentHeader()
    {
        // Uses the context stored by the constructor, not one passed by the caller.
        return Pair.create("User-Agent", getUserAgent(this.context));
    }

    public void relayoutVideo(){
        layoutAspect(aspectMode, viewLeft, viewTop, viewRight, viewBottom);
    }

    /**
     * Takes height before width, and relayouts by default.
     */
    public void updateVideoSize(int height, int width) {
        updateVideoSize(height, width, true);
    }

    public void updateVideoSize(int height, int width, boolean relayout) {
        videoHeight = height;
        videoWidth = width;

        // The product is 0 when either side is 0, so layout waits until both are known; for
        // example 0 by 1080 stores the values but skips relayout.
        if(relayout && height * width != 0)
            relayoutVideo();
    }

    /**
     * setAspectMode runs first, so the switch reads the new mode and later relayoutVideo calls
     * reuse it; with no aspect view only the mode is stored, and a mode not listed in the switch
     * makes no layout call.
     */
    public void layoutAspect(AspectMode mode, int left, int top, int right, int bottom) {
        setAspectMode(mode);
        float ratio = getVideoRatio();
        VirtualAspectView aspectView = getAspectView();
        if(aspectView != null) {
            switch (this.aspectMode) {
                case MODE_NONE:
                    // Ratio 0 is passed for the none mode, which is also the value getVideoRatio
                    // gives for a zero height.
                    aspectView.setAspectRatio(0, left, top, right, bottom);
                    break;
                case MODE_ORIGINAL:
                    // Passes both the stored pixel size and the derived ratio; for 1280 by 720 the
                    // ratio is 1.7777778.
                    aspectView.applyViewSize(videoWidth, videoHeight, ratio, left, top,
                            right, bottom);
                    break;
                case MODE_ZOOM:
                    aspectView.applyFullScreen(left, top, right, bottom);

                    break;
                case MODE_BOX:
                    // Uses the video's own ratio, so a video of unknown height passes 0 here.
                    aspectView.setAspectRatio(ratio, left, top, right, bottom);
                    break;
                case MODE_4_3:
                    // 4 divided by 3, rounded to a float.
                    aspectView.setAspectRatio(1.3333334F, left, top, right, bottom);
                    break;
                case MODE_16_9:
                    // 16 divided by 9, rounded to a float.
                    aspectView.setAspectRatio(1.7777778F, left, top, right, bottom);
                    break;
                case MODE_16_10:
                    // 16 divided by 10.
                    aspectView.setAspectRatio(1.6F, left, top, right,
                            bottom);
                    break;
            }
        }
    }

    public float getVideoRatio() {
        // Width over height, e.g. 1920x1080 gives 1.7777778. Returns 0 when height is not positive.
        if (videoHeight > 0)
            return (float) videoWidth / (float) videoHeight;
        else {
            return 0f;
        }
    }

    public void setAspectView(VirtualAspectView view) {
        aspectView = view;
        // The view must be non-null, since its SurfaceView is used at once to set the holder to a
        // 32-bit RGBA format.
        aspectView.getSurfaceView().getHolder().setFormat(PixelFormat.RGBA_8888);
    }

    public VirtualAspectView getAspectView() {
        return aspectView;
    }

    public void setReady(boolean flag) {
        this.ready = flag;
    }

    /**
     * Stays null until setAspectView has run, which is why the callback helpers check it.
     */
    public SurfaceHolder getSurfaceHolder() {
        SurfaceHolder result = null;

        if(aspectView != null)
            result = aspectView.getSurfaceView().getHolder();

        return result;
    }

    public SurfaceView getSurfaceView() {
        SurfaceView result = null;

        if(aspectView != null)
            result = aspectView.getSurfaceView();

        return result;
    }

    public boolean isReady() {
        return this.ready;
    }

    public void setAspectMode(AspectMode mode) {
        // Logs the ordinal rather than the name; a null mode throws here before the field is set.
        log("setAspectMode mode:" + mode.ordinal());
        this.aspectMode = mode;
    }

    public void refreshSurface() {
        VirtualAspectView aspectView = getAspectView();
        if(aspectView != null) {
            SurfaceView view = aspectView.getSurfaceView();
            // PlayerManager calls this on the old engine in hardware mode while rebuilding or
            // changing modes, after that engine is released.
            view.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        }
    }

    public void release() {
        log("release");
        // Goes through stop(), so an engine that overrides stop also runs its own stop logic on
        // release.
        stop();
    }

    public void stop() {
        log("stop");
        // Clears the playing and started flags and cancels the ticker; ready keeps its value.
        this.playing = false;
        clearStarted();
        stopProgressTicker();
    }

    public void clearStarted() {
        this.started = false;
    }

    public void addSurfaceCallback(SurfaceHolder.Callback callback) {
        SurfaceHolder holder = getSurfaceHolder();
        if(holder != null)
            holder.addCallback(callback);
    }

    public void removeSurfaceCallback(SurfaceHolder.Callback callback) {
        SurfaceHolder holder = getSurfaceHolder();
        if(holder != null)
            holder.removeCallback(callback);
    }

    public void setLogEnabled(boolean enable) {
        logger.setEnabled(enable);
    }

    public boolean isLoggingEnabled() {
        return logger.isEnabled();
    }

    public void log(String text)
    {
        if(isLoggingEnabled())
            logger.log(getEngineName(), text);
    }

    /**
     * The items are passed to the logger as given and tagged with the engine name, and nothing is
     * done while logging is off.
     */
    public void logEvent(String event, Pair<String, Object>...items)
    {
        if(isLoggingEnabled())
            logger.logEvent(getEngineName(), event, items);
    }

    public void setHost(PlayerControl hostPlayer) { this.host = hostPlayer; }

    /**
     * Returns an empty string rather than null when no host is set.
     */
    public String getHostTag() { return (this.host != null) ? this.host.getDataSource() : ""; }

    public boolean isPlaying() {
        return this.playing;
    }

    public ArrayList<TrackInfo> getTracksByType(int type) {
        ArrayList<TrackInfo> tracks = new ArrayList<>();

        // getTracks() must not return null; the loop builds a new list each call, which is empty
        // when no track matches the type.
        ArrayList<TrackInfo> allTracks = getTracks();
        for(TrackInfo track : allTracks) {
            if(track.getTrackType() == type)
                tracks.add(track);
        }

        return tracks;
    }

    public void addTrack(TrackInfo track) {
        // Keyed by the track's type, so adding a second track of the same type replaces the first.
        tracksById.put(track.getTrackType(), track);
    }

    public void removeTrack(int type) {
        tracksById.remove(type);
    }

    public TrackInfo getTrack(int trackType) {
        // Null when no track of that type has been added or it was removed.
        TrackInfo result = tracksById.get(trackType);

        return result;
    }

    public String describeTrack(int index, TrackInfo track) {
        String result = "";

        String trackName = "Track";

        // For index 2 this gives "#2 Track " followed by the track's own text for this context.
        result = "#" + index + " " + trackName + " " + track.getInfoText(context);

        return result;
    }

    public ArrayList<Pair<String, String>> getMetadata() {
        // Returns the host's list directly, or null when there is no host.
        return (host != null) ? host.getTrackInfo() : null;
    }

    public HashMap<String, String> getMetadataMap() {
        HashMap<String, String> result = null;

        if(host != null) {
            ArrayList<Pair<String, String>> metadata = host.getTrackInfo();
            if(metadata != null) {
                result = new HashMap<>();
                // When pairs share a key, the later value overwrites the earlier one; the result
                // is null, not empty, when there is no host or the host returns null.
                for (Pair<String, String> item : metadata)
                    result.put(item.first, item.second);
            }
        }

        return result;
    }

    public void playUrl(String url) {
        if(TextUtils.isEmpty(url) == false)
        {
            if(CodecSupport.isValidUrl(url)) {
                setUrl(url);
                startPlayback();
                return;
            }
        }
        // Reached for a null or empty url or one CodecSupport rejects; host must be set here, and
        // playback does not start.
        host.onPlayError(url, -1000);
    }
}
