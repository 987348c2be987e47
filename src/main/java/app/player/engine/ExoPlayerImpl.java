/*
 * Runs playback for the host controller on one ExoPlayer instance. startPlayback tears down any
 * previous player, builds a new track selector and player, and registers this object for player,
 * renderer and media-source events. It then prepares a media source whose kind is chosen from the
 * URL's extension. Data come from UDP or HTTP factories chosen by the URL's scheme, optionally
 * wrapped by one disk cache shared by the whole process, and the byte counts of some go to a
 * shared bandwidth meter. Track listing and selection read and change the selector's mapped track
 * info, with -2 and -1 as pseudo indices for a disabled renderer and automatic choice. While
 * playback runs, a once-a-second handler reports decoder frame counts to the host, and release
 * stops that handler and frees the player.
 */
package app.player.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.UdpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.VideoSize;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.player.BasePlayer2;
import app.player.MediaInfo;
import app.player.PlayerControl;
import app.player.PlayerStrings;
import app.player.PlayerType;
import app.player.TrackIndexPair;
import app.player.TrackInfo;

import team.anterra.virtualmediaplayer.aspect.VirtualAspectView;

/**
 * Surface, player, media-source and renderer callbacks all land on this one object. Renderer
 * events are not registered directly but arrive through the rendererEvents adapter, which
 * startPlayback attaches to each new player.
 */
public class ExoPlayerImpl extends BasePlayer2 implements SurfaceHolder.Callback,
        MediaSourceEventListener,
        Player.Listener, AudioRendererEventListener, VideoRendererEventListener {
    /**
     * Set only by setAspectView; until then onCues has nowhere to draw and drops the cues.
     */
    private SubtitleView subtitleView;
    /**
     * Rendered and skipped output-buffer counts at the previous stats tick, kept so each tick can
     * report the change over the last second rather than running totals.
     */
    private int lastRenderedFrames;
    private int lastSkippedFrames;
    /**
     * Read from preferences once in initialize; when true, DASH, SmoothStreaming and progressive
     * sources read through the disk cache.
     */
    private boolean useCache;
    /**
     * Null before the first startPlayback and after release, which is why every accessor and
     * callback that touches it checks for null first.
     */
    private SimpleExoPlayer player;
    /**
     * Replaced on each startPlayback and not cleared by release, so code that reads it also checks
     * player to know whether it belongs to a live session.
     */
    private DefaultTrackSelector trackSelector;
    private Handler sourceEventHandler;
    /**
     * Static and set from the library's singleton in initialize, so every instance holds the same
     * meter; it is passed to each player and to the bandwidth-metered data sources.
     */
    private static DefaultBandwidthMeter bandwidthMeter;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * ticks run on that thread.
     */
    private Handler statsHandler =
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // When there is no player or host the tick reports nothing, but it still posts the
                // next message below, so the loop keeps going until it is removed.
                if (player != null && host != null) {
                    DecoderCounters decoderCounters = player.getVideoDecoderCounters();
                    if (decoderCounters != null) {
                        // Reports the change since the last tick, together with the buffered
                        // percentage. Example: counters of 250 rendered and 5 skipped, against
                        // stored 220 and 3, give 30 and 2 for this second.
                        host.setVolume(decoderCounters.renderedOutputBufferCount - lastRenderedFrames,
                                decoderCounters.skippedOutputBufferCount - lastSkippedFrames);
                        host.setSpeed(player.getBufferedPercentage());

                        // Store this tick's totals as the baseline for the next delta.
                        lastRenderedFrames = decoderCounters.renderedOutputBufferCount;
                        lastSkippedFrames = decoderCounters.skippedOutputBufferCount;
                    }
                }
                // Each handled message posts the next one, so a single message 100 keeps the loop
                // alive once started.
                sendEmptyMessageDelayed(100, 1000);
            }
        };

    /**
     * Enabling zeroes the baselines, since startPlayback has just built a new player whose
     * counters start from zero, and posts the first tick a second later. Disabling removes the
     * pending message 100; because only a running tick posts the next, that ends the loop.
     */
    private void updateStatsTimer(boolean enable) {
        if (enable) {
            lastRenderedFrames = 0;
            lastSkippedFrames = 0;
            statsHandler.sendEmptyMessageDelayed(100, 1000);
        } else {
            statsHandler.removeMessages(100);
        }
    }

    /**
     * The player reports its renderers' audio and video events to analytics listeners; this hands
     * them on to this class's AudioRendererEventListener and VideoRendererEventListener methods.
     */
    private final AnalyticsListener rendererEvents = new AnalyticsListener() {
        // Each forwarder drops the EventTime and passes only the payload arguments to the matching
        // method below.
        @Override public void onAudioEnabled(EventTime t, DecoderCounters c) { ExoPlayerImpl.this.onAudioEnabled(c); }
        @Override public void onAudioDecoderInitialized(EventTime t, String name, long at, long took) { ExoPlayerImpl.this.onAudioDecoderInitialized(name, at, took); }
        @Override public void onAudioInputFormatChanged(EventTime t, Format f, DecoderReuseEvaluation e) { ExoPlayerImpl.this.onAudioInputFormatChanged(f); }
        @Override public void onAudioUnderrun(EventTime t, int size, long sizeMs, long sinceFeedMs) { ExoPlayerImpl.this.onAudioUnderrun(size, sizeMs, sinceFeedMs); }
        @Override public void onAudioDisabled(EventTime t, DecoderCounters c) { ExoPlayerImpl.this.onAudioDisabled(c); }
        @Override public void onVideoEnabled(EventTime t, DecoderCounters c) { ExoPlayerImpl.this.onVideoEnabled(c); }
        @Override public void onVideoDecoderInitialized(EventTime t, String name, long at, long took) { ExoPlayerImpl.this.onVideoDecoderInitialized(name, at, took); }
        @Override public void onVideoInputFormatChanged(EventTime t, Format f, DecoderReuseEvaluation e) { ExoPlayerImpl.this.onVideoInputFormatChanged(f); }
        @Override public void onDroppedVideoFrames(EventTime t, int count, long elapsedMs) { onDroppedFrames(count, elapsedMs); }
        @Override public void onVideoDisabled(EventTime t, DecoderCounters c) { ExoPlayerImpl.this.onVideoDisabled(c); }
    };

    /**
     * initialize runs after the base constructor, so context and host are set before it reads
     * preferences and the bandwidth meter.
     */
    public ExoPlayerImpl(Context context, PlayerControl host) {
        super(context, host);
        initialize();
    }

    @Override
    public void setUrl(String url) {
        // The stored url is read later by startPlayback and by createDefaultDataSourceFactory, so
        // it has to be set before playback starts.
        super.setUrl(url);
    }

    @Override
    public TrackInfo getTrack(int type) {
        // Builds the result from getTrackInfo: the group index, or -2 or -1, plus the first
        // overridden track index, which stays 0 when there is no override. Example: an override of
        // group 1 with tracks [3, 4] gives TrackInfo(1, 3, type).
        TrackIndexPair pair = getTrackInfo(type);
        int[] indices = pair.getTrackIndices();
        int firstTrackIndex = 0;
        if (indices != null && indices.length > 0) {
            firstTrackIndex = indices[0];
        }
        return new TrackInfo(pair.getTrackIndex(), firstTrackIndex, type);
    }

    // track types used here: 1 video, 2 audio, 3 subtitles
    public int findRendererIndex(int type) {
        // The mapping is null until the player has mapped tracks for the current source, and in
        // that case the method returns -1.
        MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (trackInfo != null) {
            for (int i = 0; i < trackInfo.getRendererCount(); i++) {
                // Renderer types come from the player, while the count comes from the selector's
                // mapping of the same renderers. Example: renderers ordered video, audio, text
                // make type 2 return 1; the first matching renderer wins.
                int rendererType = player.getRendererType(i);
                if (rendererType == C.TRACK_TYPE_AUDIO && type == 2
                        || rendererType == C.TRACK_TYPE_VIDEO && type == 1
                        || rendererType == C.TRACK_TYPE_TEXT && type == 3) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Result index: -2 means the renderer is disabled, -1 means automatic selection (no override,
     * no player, or no tracks mapped yet), and otherwise it is the overridden group index, with
     * the override's track indices.
     */
    public TrackIndexPair getTrackInfo(int type) {
        int[] trackIndices = new int[0];
        int index = -1;
        // Without a player, a selector or a renderer of this type, the result is the automatic
        // pseudo index -1 with no track indices.
        if (player != null && trackSelector != null && findRendererIndex(type) > -1) {
            int rendererIndex = findRendererIndex(type);
            // The disabled flag is checked before any override, so a disabled renderer reports -2
            // whatever override remains.
            boolean trackDisabled = trackSelector.getParameters().getRendererDisabled(rendererIndex);
            if (trackDisabled) {
                index = -2;
            } else {
                MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
                TrackGroupArray tracks = trackInfo.getTrackGroups(rendererIndex);
                // Overrides are keyed by renderer index and by the exact TrackGroupArray, so one
                // set against a different group array is not found here and the result stays -1.
                DefaultTrackSelector.SelectionOverride override = trackSelector.getParameters().getSelectionOverride(rendererIndex, tracks);
                if (override != null) {
                    index = override.groupIndex;
                    trackIndices = override.tracks;
                }
            }
        } else {
            index = -1;
            trackIndices = new int[0];
        }

        return new TrackIndexPair(index, trackIndices, type);
    }

    @Override
    public String getEngineName() {
        // The name comes from the string resource PlayerStrings.player_virtual_standart, resolved
        // in the current locale.
        return context.getString(PlayerStrings.player_virtual_standart);
    }

    @Override
    public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        log("(E)onAudioDecoderInitialized" +
                " decoderName:"+ decoderName +
                " initializedTimestampMs:"+ initializedTimestampMs +
                " initializationDurationMs:"+ initializationDurationMs);
    }

    @Override
    public void onAudioDisabled(DecoderCounters counters) {
        log("onAudioDisabled");
    }

    @Override
    public void onAudioEnabled(DecoderCounters counters) {
        log("(E)onAudioEnabled");
    }

    @Override
    public void onAudioInputFormatChanged(Format format) {
        // logEvent gets the format as a separate key and value pair instead of concatenating it
        // into the message.
        logEvent("(E)onAudioInputFormatChanged", new Pair[]{new Pair("format", format)});
    }

    @Override
    public void onAudioSessionIdChanged(int audioSessionId) {
        log("(E)onAudioSessionId audioSessionId: " + audioSessionId);
    }

    @Override
    public void onAudioUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
    }


    @Override
    public void onCues(List<Cue> list) {
        if (subtitleView != null) {
            subtitleView.setCues(list);
        }
    }

    @Override
    public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
        // Logs each change of the format being delivered for playback, with track type, selection
        // reason and media start time.
        logEvent("(E)onDownstreamFormatChanged"+
                " trackType:"+ mediaLoadData.trackType+
                " trackSelectionReason:"+ mediaLoadData.trackSelectionReason+
                " mediaStartTimeMs:"+ mediaLoadData.mediaStartTimeMs,
                new Pair[]{new Pair("trackFormat", mediaLoadData.trackFormat)});
    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
        log("(E)onDroppedFrames" + " count: " + count + " elapsedMs: " + elapsedMs);
    }

    @Override
    public void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        logEvent("(E)onLoadCanceled"+
                " dataType:"+ mediaLoadData.dataType+
                " trackType:"+ mediaLoadData.trackType+
                " trackSelectionReason:"+ mediaLoadData.trackSelectionReason,
                new Pair[]{new Pair("trackFormat", mediaLoadData.trackFormat)});
    }

    @Override
    public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        logEvent("(E)onLoadCompleted"+
                " dataType:"+ mediaLoadData.dataType+
                " trackType:"+ mediaLoadData.trackType+
                " trackSelectionReason:"+ mediaLoadData.trackSelectionReason,
                new Pair[]{new Pair("trackFormat", mediaLoadData.trackFormat)});
    }

    /**
     * Called only through the listener that createMediaSource attaches to progressive sources;
     * besides logging, it tells the host by posting a fixed option label.
     */
    public void onLoadError(IOException error) {
        log("(E)onLoadError error:" + error.getMessage());
        if (host != null) {
            host.setOption("(Exoplayer) ExtractorMediaSource error", null);
        }
    }

    /**
     * The listener method used by SmoothStreaming, DASH and HLS sources; it only logs, so the host
     * hears nothing from these load errors.
     */
    @Override
    public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        logEvent("(E)onLoadError"+
                " dataType:"+ mediaLoadData.dataType+
                " trackType:"+ mediaLoadData.trackType+
                " trackSelectionReason:"+ mediaLoadData.trackSelectionReason,
                new Pair[]{new Pair("trackFormat", mediaLoadData.trackFormat)});
    }

    @Override
    public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        logEvent("(E)onLoadStarted"+
                " dataType:"+ mediaLoadData.dataType+
                " trackType:"+ mediaLoadData.trackType+
                " trackSelectionReason:"+ mediaLoadData.trackSelectionReason,
                new Pair[]{new Pair("trackFormat", mediaLoadData.trackFormat)});
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        log("(E)onLoadingChanged isLoading:"+isLoading);
    }

    public void onMediaPeriodCreated(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
    }

    public void onMediaPeriodReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // Takes the cause's message when there is a cause, otherwise the exception's own message,
        // and passes the text to the host's setOptionValue with a fixed prefix.
        String errorInfo = error.getCause() != null ? error.getCause().getMessage() : error.getMessage();
        if (host != null) {
            host.setOptionValue("(Exoplayer) Player error:" + errorInfo,  null);
        }
        log("(E)onPlayerError error: " + errorInfo);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Each of the four playback states triggers one host call below; playWhenReady is only
        // logged.
        log("(E)onPlayerStateChanged playWhenReady:" + playWhenReady + " playbackState:" + playbackState);
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                if (host != null) {
                    // player is set before this object is registered as its listener, so it is
                    // present when this callback runs.
                    host.setSpeed(player.getBufferedPercentage());
                }
                break;
            case Player.STATE_ENDED:
                if (host != null) {
                    host.prepare();
                }
                break;
            case Player.STATE_READY:
                if (host != null) {
                    host.release();
                }
                break;
            case Player.STATE_IDLE:
                if (host != null) {
                    host.start();
                }
                break;
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    public void onReadingStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
    }

    @Override
    public void onRenderedFirstFrame() {
        log("(E)onRenderedFirstFrame");
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    public void onSeekProcessed() {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
    }

    /**
     * The host is paused every time the player's set of tracks changes, including when a new
     * source first exposes its tracks.
     */
    @Override
    public void onTracksChanged(Tracks tracks) {
        if (host != null) {
            host.pause();
        }
    }

    @Override
    public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
        log("(E)onUpstreamDiscarded"+
                " trackType:"+ mediaLoadData.trackType+
                " mediaStartTimeMs:"+ mediaLoadData.mediaStartTimeMs+
                " mediaEndTimeMs:"+ mediaLoadData.mediaEndTimeMs);
    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        log("(E)onVideoDecoderInitialized" +
                " decoderName:"+ decoderName +
                " initializedTimestampMs:"+ initializedTimestampMs +
                " initializationDurationMs:"+ initializationDurationMs);
    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {
        log("(E)onVideoDisabled");
    }

    @Override
    public void onVideoEnabled(DecoderCounters counters) {
        log("(E)onVideoEnabled");
    }

    @Override
    public void onVideoInputFormatChanged(Format format) {
        log("(E)onVideoInputFormatChanged" + " format: " + format.toString());
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        // The rotation and the pixel aspect ratio only go to the log; neither changes the sizes
        // passed on below.
        int width = videoSize.width, height = videoSize.height, unappliedRotationDegrees = videoSize.unappliedRotationDegrees;
        float pixelWidthHeightRatio = videoSize.pixelWidthHeightRatio;
        log("(E)onVideoSizeChanged width: " + width + " height: " + height +
                "unappliedRotationDegrees: " + unappliedRotationDegrees +
                " pixelWidthHeightRatio: " + pixelWidthHeightRatio);
        updateVideoSize(height, width);
        if (host != null) {
            host.setVideoSize(width, height);
        }
    }

    @Override
    public boolean isSeekable() {
        // Seeking is offered only in STATE_READY; buffering, idle and ended all report false.
        return player != null && player.getPlaybackState() == Player.STATE_READY;
    }

    // SurfaceHolder.Callback implementation
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The surface callback is registered in setAspectView, so these three methods fire only
        // after an aspect view has been set.
        log("(E)surfaceChanged format:" + format + " width:" + width + " height:" + height);
        if (host != null) {
            host.surfaceChanged(holder, format, width, height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // isReady comes from the base class; when it holds, a new surface restarts playback so
        // that the new player attaches to this holder through getSurfaceHolder.
        if (isReady()) {
            startPlayback();
        }
        if (host != null) {
            host.setDisplay(holder);
        }
        log("(E)surfaceCreated");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        log("(E)surfaceDestroyed");
        // The player is not released here; only the host is told about the holder.
        if (host != null) {
            host.setPreviewDisplay(holder);
        }
    }

    @Override
    public void startPlayback() {
        // Order matters: the old player and stats timer are torn down before the new selector and
        // player are built. Listeners are attached before prepare so the first events are caught.
        // Any exception is printed and swallowed, which leaves whatever was built up to that point
        // in place.
        super.startPlayback();
        try {
            // release also unregisters this surface callback, and only setAspectView registers it
            // again.
            release();
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(context, videoTrackSelectionFactory);
            // While the host reports that it is playing, the player gets a renderer factory that
            // prefers extension decoders; otherwise the builder's default renderers are used.
            if (host.isPlaying()) {
                // Extension decoders are tried before the platform ones.
                DefaultRenderersFactory defaultRenderersFactory = new DefaultRenderersFactory(context).setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);
                player = new SimpleExoPlayer.Builder(context, defaultRenderersFactory).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();
            } else {
                player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();
            }
            player.addListener(this);
            player.addAnalyticsListener(rendererEvents);
            // The surface holder comes from the base class and is attached before prepare, so the
            // first frames have somewhere to render.
            player.setVideoSurfaceHolder(getSurfaceHolder());
            player.setPlayWhenReady(true);
            playing = true;
            // detectMediaType picks DASH, SmoothStreaming, HLS or progressive from the url text,
            // and createMediaSource builds the matching source.
            player.prepare(createMediaSource(Uri.parse(url), detectMediaType(url)));
            updateStatsTimer(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        // After the base release, the surface callback and the stats loop are removed before the
        // player is stopped and freed. Nulling the field turns later player calls in this class
        // into no-ops until the next startPlayback.
        super.release();
        removeSurfaceCallback(this);
        updateStatsTimer(false);
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public void stop() {
        super.stop();
    }

    /**
     * Also called from the constructor. sourceEventHandler is created on the constructing thread and
     * carries the media source events.
     */
    public void initialize() {
        player = null;
        sourceEventHandler = new Handler();
        // Read once per instance, so a change to the preference applies only to instances built
        // afterwards.
        useCache = isCacheEnabled(context);
        // getSingletonInstance hands back the library's shared meter, so every instance stores the
        // same object in the static field.
        bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(context);
    }

    private DataSource.Factory buildDataSourceFactory(boolean forBw) {
        // With forBw true the bandwidth meter is passed down as the transfer listener and sees
        // every byte read; with false, null is passed and no listener is added.
        return createDefaultDataSourceFactory(forBw ? bandwidthMeter : null);
    }

    DataSource.Factory createUdpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // UDP sources get the meter, possibly null, as their transfer listener.
        return new UdpDataSourceFactory(bandwidthMeter);
    }

    @Override
    public ArrayList<TrackInfo> getTracksByType(int type) {
        // Unlike getTracks, this lists one type and keeps only tracks that the renderer handles or
        // that exceed its capabilities, without captions.
        ArrayList<TrackInfo> options = new ArrayList<>();
        MappingTrackSelector.MappedTrackInfo trackInfo = player != null && trackSelector != null ? trackSelector.getCurrentMappedTrackInfo() : null;
        // The list always starts with the two pseudo entries, -2 for disabled and -1 for
        // automatic, even when nothing is mapped yet. Example: one audio group of three tracks
        // with the middle one unsupported yields four entries.
        options.add(new TrackInfo(-2, 0, type));
        options.add(new TrackInfo(-1, 0, type));
        if (trackInfo != null) {
            int rendererIndex = findRendererIndex(type);
            TrackGroupArray rendererTrackGroups = trackInfo.getTrackGroups(rendererIndex);
            if (rendererTrackGroups.length != 0) {
                for (int groupIndex = 0; groupIndex < rendererTrackGroups.length; groupIndex++) {
                    TrackGroup trackGroup = rendererTrackGroups.get(groupIndex);
                    for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                        int trackRendererSupport = trackInfo.getTrackSupport(rendererIndex, groupIndex, trackIndex);
                        // Tracks of an unsupported type or subtype are left out here, while
                        // buildTrackOptions lists them with a caption.
                        if (trackRendererSupport == RendererCapabilities.FORMAT_HANDLED
                                || trackRendererSupport == RendererCapabilities.FORMAT_EXCEEDS_CAPABILITIES) {
                            Format format = trackGroup.getFormat(trackIndex);
                            TrackInfo option = new TrackInfo(groupIndex, trackIndex, type, null, createMediaInfo(format, type));
                            options.add(option);
                        }
                    }
                }
            }
        }
        return options;
    }

    private DataSource.Factory createCacheDataSourceFactory(final boolean forBw) {
        // Each created source reads through the shared cache. Misses are fetched from the UDP or
        // HTTP factory and written by CacheDataSink, and cached spans are read back with
        // FileDataSource. FLAG_BLOCK_ON_CACHE makes a read wait while another reader holds the
        // lock on the same cache span.
        return new DataSource.Factory()
        {
            @Override
            public DataSource createDataSource() {
                // 100 MiB, that is 104,857,600 bytes, for the whole cache. The evictor made here
                // is used only when this call is the one that first creates the cache.
                final long MAX_CACHE_SIZE = 100 * 1024 * 1024;
                // Each cache file the sink writes is cut at 10 MiB, so a long stream is stored as
                // several files.
                final long MAX_FILE_SIZE = 10 * 1024 * 1024;
                LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(MAX_CACHE_SIZE);
                SimpleCache cache = getMediaCache(new File(context.getCacheDir(), "media_cache"), evictor);
                return new CacheDataSource(cache, createDefaultDataSourceFactory(forBw ? bandwidthMeter : null).createDataSource(),
                        new FileDataSource(), new CacheDataSink(cache, MAX_FILE_SIZE), CacheDataSource.FLAG_BLOCK_ON_CACHE, null);
            }
        };
    }

    /**
     * Created lazily by getMediaCache and never released, so it lives as long as the process.
     */
    private static SimpleCache mediaCache;

    /**
     * SimpleCache locks its folder, so every cached source shares the one instance made first.
     */
    private static synchronized SimpleCache getMediaCache(File dir, LeastRecentlyUsedCacheEvictor evictor) {
        if (mediaCache == null) {
            mediaCache = new SimpleCache(dir, evictor);
        }
        return mediaCache;
    }

    @Override
    public void setAspectView(VirtualAspectView aspectView) {
        // Registering the surface callback here is what lets surfaceCreated start playback; the
        // subtitle view fetched here is the one onCues draws into.
        super.setAspectView(aspectView);
        addSurfaceCallback(this);
        subtitleView = getAspectView().getExoplayerSubtitleView();
    }

    HttpDataSource.Factory createHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // Each HTTP source gets the user agent and the request headers from getMetadata in the
        // base class, and the meter as its transfer listener.
        return new HttpDataSourceFactory(getUserAgent(context), bandwidthMeter, getMetadata());
    }

    /**
     * Makes a fresh UdpDataSource on each call, with the given listener attached when it is not
     * null.
     */
    public final class UdpDataSourceFactory implements DataSource.Factory {
        private final TransferListener transferListener;

        public UdpDataSourceFactory(TransferListener transferListener) {
            this.transferListener = transferListener;
        }

        @Override
        public UdpDataSource createDataSource() {
            UdpDataSource dataSource = new UdpDataSource();
            if (transferListener != null) {
                dataSource.addTransferListener(transferListener);
            }
            return dataSource;
        }

    }

    /**
     * Holds the user agent, timeouts and header pairs, and applies them to each new
     * DefaultHttpDataSource.
     */
    public final class HttpDataSourceFactory implements HttpDataSource.Factory {

        private final String userAgent;
        private final TransferListener transferListener;
        private final int connectTimeoutMs;
        private final int readTimeoutMs;
        private ArrayList<Pair<String, String>> requestProperties;

        public HttpDataSourceFactory(String userAgent,
                                     TransferListener transferListener, ArrayList<Pair<String, String>> requestProperties) {
            // The short form uses the library's default connect and read timeouts.
            this(userAgent, transferListener,
                    DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                    DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, false, requestProperties);
        }

        public HttpDataSourceFactory(String userAgent, TransferListener transferListener,
                                     int connectTimeoutMs, int readTimeoutMs, boolean allowCrossProtocolRedirects, ArrayList<Pair<String, String>> requestProperties) {
            this.userAgent = userAgent;
            this.transferListener = transferListener;
            this.connectTimeoutMs = connectTimeoutMs;
            this.readTimeoutMs = readTimeoutMs;
            this.requestProperties = requestProperties;
        }

        public void setDefaultRequestProperty(String name, String value) {
        }

        public void clearDefaultRequestProperty(String name) {
        }

        public void clearAllDefaultRequestProperties() {
        }

        public HttpDataSource.RequestProperties getDefaultRequestProperties() {
            return null;
        }

        @Override
        public HttpDataSource.Factory setDefaultRequestProperties(Map<String, String> defaultRequestProperties) {
            return this;
        }

        @Override
        public DefaultHttpDataSource createDataSource() {
            // Each call returns a new source; the timeouts and user agent are fixed when the
            // factory is built.
            DefaultHttpDataSource dataSource = new DefaultHttpDataSource(
                    userAgent,
                    connectTimeoutMs,
                    readTimeoutMs
            );
            if (transferListener != null) {
                dataSource.addTransferListener(transferListener);
            }
            if (requestProperties != null) {
                // The stored pairs are applied in list order on every source this factory creates.
                for (Pair<String, String> requestProperty : requestProperties) {
                    dataSource.setRequestProperty(requestProperty.first, requestProperty.second);
                }
            }
            return dataSource;
        }

    }

    public static boolean isNonIdrKeyframeAllowed(Context context) {
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // When the key is unset, non-IDR keyframes are allowed.
        return defaultPreferences.getBoolean("exoplayer_allownonidrkeyframes", true);
    }

    public static boolean isCacheEnabled(Context context) {
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // When the key is unset, caching is off.
        return defaultPreferences.getBoolean("exoplayer_cache", false);
    }

    @Override
    public ArrayList<TrackInfo> getTracks() {
        ArrayList<TrackInfo> options = new ArrayList<>();
        // Empty when there is no player or no mapping yet; otherwise every renderer with track
        // groups is visited.
        if (player != null && trackSelector != null) {
            MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (trackInfo != null) {
                for (int rendererIndex = 0; rendererIndex < trackInfo.getRendererCount(); rendererIndex++) {
                    TrackGroupArray rendererTrackGroups = trackInfo.getTrackGroups(rendererIndex);
                    if (rendererTrackGroups.length != 0) {
                        int renderType = player.getRendererType(rendererIndex);
                        // Audio, video and text renderers map to track types 2, 1 and 3; other
                        // renderer types, such as metadata, add nothing.
                        switch (renderType) {
                            case C.TRACK_TYPE_AUDIO:
                                options.addAll(buildTrackOptions(2, rendererTrackGroups));
                                break;
                            case C.TRACK_TYPE_VIDEO:
                                options.addAll(buildTrackOptions(1, rendererTrackGroups));
                                break;
                            case C.TRACK_TYPE_TEXT:
                                options.addAll(buildTrackOptions(3, rendererTrackGroups));
                                break;
                        }
                    }
                }
            }
        }
        return options;
    }

    private int detectMediaType(String urlStr) {
        // A null url counts as progressive rather than as an error.
        if (urlStr == null) {
            return C.TYPE_OTHER;
        }

        // Matches the extension at the end of the url or just before a query string. Example: a
        // url ending in index.m3u8?token=1 is HLS. Matching is case-sensitive, so an upper-case
        // .M3U8 falls through to progressive.
        if (urlStr.endsWith(".mpd") || urlStr.contains(".mpd?")) {
            return C.TYPE_DASH;
        }

        // Checked in the order DASH, SmoothStreaming, HLS, so a url carrying two of these
        // extensions takes the first match.
        if (urlStr.endsWith(".ism") || urlStr.endsWith(".isml") || urlStr.contains(".ism?") || urlStr.contains(".isml?")) {
            return C.TYPE_SS;
        }

        if (urlStr.endsWith(".m3u8") || urlStr.contains(".m3u8?")) {
            return C.TYPE_HLS;
        }

        return C.TYPE_OTHER;
    }

    @Override
    public void addTrack(TrackInfo track) {
        if (player != null && trackSelector != null) {
            // Does nothing when no player exists, nothing has been mapped yet or no renderer of
            // this type exists.
            int rendererIndex = findRendererIndex(track.getTrackType());
            if (rendererIndex > -1) {
                if (track.getIndex() == -2) {
                    // -2 disables the renderer and drops its override; each setParameters call
                    // makes the selector choose tracks again.
                    trackSelector.setParameters(trackSelector.buildUponParameters().setRendererDisabled(rendererIndex, true));
                    trackSelector.setParameters(trackSelector.buildUponParameters().clearSelectionOverrides(rendererIndex));
                }  else if (track.getIndex() == -1) {
                    // -1 enables the renderer with no override, which leaves the choice to the
                    // adaptive selection.
                    trackSelector.setParameters(trackSelector.buildUponParameters().setRendererDisabled(rendererIndex, false));
                    trackSelector.setParameters(trackSelector.buildUponParameters().clearSelectionOverrides(rendererIndex));
                } else {
                    trackSelector.setParameters(trackSelector.buildUponParameters().setRendererDisabled(rendererIndex, false));
                    // The override is stored against the group array of the current mapping, the
                    // same key getTrackInfo uses to find it.
                    TrackGroupArray tracks = trackSelector.getCurrentMappedTrackInfo().getTrackGroups(rendererIndex);
                    // The group is track.getIndex(), and the track's getProgramId value is the
                    // single track index inside that group.
                    DefaultTrackSelector.SelectionOverride override = new DefaultTrackSelector.SelectionOverride(track.getIndex(), track.getProgramId());
                    trackSelector.setParameters(trackSelector.buildUponParameters().setSelectionOverride(rendererIndex, tracks, override));
                }
            }
        }
    }

    @Override
    public MediaInfo getMediaInfo() {
        // The formats the renderers play: the video one first, then the audio one's fields.
        MediaInfo mediaInfo = player != null && player.getVideoFormat() != null ? createMediaInfo(player.getVideoFormat(), 1) : new MediaInfo();
        if (player != null && player.getAudioFormat() != null) {
            MediaInfo audioInfo = createMediaInfo(player.getAudioFormat(), 2);
            // Only these four audio fields are copied, so the video fields of the first object are
            // kept.
            mediaInfo.language = audioInfo.language;
            mediaInfo.videoSampleRate = audioInfo.videoSampleRate;
            mediaInfo.audioBitrate = audioInfo.audioBitrate;
            mediaInfo.audioFormat = audioInfo.audioFormat;
        }
        // Engine name and mode string are set even when neither format is known and the object is
        // otherwise empty.
        mediaInfo.playerType = getEngineName();
        mediaInfo.playbackMode = context.getString(PlayerStrings.player_virtual_exoplayer);
        return mediaInfo;
    }

    private ArrayList<TrackInfo> buildTrackOptions(int trackType, TrackGroupArray rendererTrackGroups) {
        // The renderer is looked up again from the type, and its mapped support values label each
        // track.
        int rendererIndex = findRendererIndex(trackType);
        ArrayList<TrackInfo> options = new ArrayList<>();
        MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        // Lists every track of every group, supported or not, so the user can see why one cannot
        // play. Example: an audio track of unsupported subtype gets the caption
        // "(UNSUPPORTED_SUBTYPE) ".
        for (int groupIndex = 0; groupIndex < rendererTrackGroups.length; groupIndex++) {
            TrackGroup trackGroup = rendererTrackGroups.get(groupIndex);
            for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                String unsupportedTypeStr = "";
                int trackRendererSupport = trackInfo.getTrackSupport(rendererIndex, groupIndex, trackIndex);
                switch (trackRendererSupport) {
                    case RendererCapabilities.FORMAT_HANDLED:
                        break;
                    case RendererCapabilities.FORMAT_EXCEEDS_CAPABILITIES:
                        unsupportedTypeStr += "(EXCEEDS_CAPABILITIES) ";
                        break;
                    case RendererCapabilities.FORMAT_UNSUPPORTED_TYPE:
                        unsupportedTypeStr += "(UNSUPPORTED_TYPE) ";
                        break;
                    case RendererCapabilities.FORMAT_UNSUPPORTED_SUBTYPE:
                        unsupportedTypeStr += "(UNSUPPORTED_SUBTYPE) ";
                        break;
                    default:
                        break;
                }

                Format format = trackGroup.getFormat(trackIndex);
                MediaInfo mInfo = createMediaInfo(format, trackType);
                // A handled track adds no text here, so it keeps the caption createMediaInfo left.
                if (!TextUtils.isEmpty(unsupportedTypeStr)) {
                    mInfo.caption = unsupportedTypeStr;
                }
                TrackInfo option = new TrackInfo(groupIndex, trackIndex, trackType, null, mInfo);
                options.add(option);
            }
        }
        return options;
    }

    @Override
    public String describeTrack(int index, TrackInfo track) {
        // Real tracks, index 0 and up, show their info text, while the -1 and -2 pseudo tracks
        // show their name, both prefixed "#" and the given position.
        if (track.getIndex() >= 0) {
            return "#" + index + " " + track.getInfoText(context);
        } else {
            return "#" + index + " " + track.getTrackName(context);
        }
    }

    private static MediaInfo createMediaInfo(Format format, int trackType) {
        // A field is filled only when the format has a value, with NO_VALUE skipped, so the rest
        // keep MediaInfo's defaults.
        MediaInfo info = new MediaInfo();
        if (format.width != Format.NO_VALUE) {
            info.videoHeight = format.width;
        }
        if (format.height != Format.NO_VALUE) {
            info.videoWidth = format.height;
        }
        // The code "und" counts as an unknown language, just as an empty one does.
        if (!TextUtils.isEmpty(format.language) && !"und".equals(format.language)) {
            info.language = format.language;
        }
        if (format.sampleRate != Format.NO_VALUE) {
            info.videoSampleRate = format.sampleRate;
        }

        // Codecs and sample MIME type are joined with no separator. Example: "mp4a.40.2" and
        // "audio/mp4a-latm" give "mp4a.40.2audio/mp4a-latm".
        String codec = "" + (format.codecs != null ? format.codecs : "") +
                (format.sampleMimeType != null ? format.sampleMimeType : "");
        if (trackType == 2) {
            if (format.bitrate != Format.NO_VALUE) {
                // Audio bitrate is in kbit/s by integer division: 128000 gives 128.
                info.audioBitrate = format.bitrate / 1000;
            }
            if (!TextUtils.isEmpty(codec)) {
                info.audioFormat = codec;
            }
        } else {
            if (format.bitrate != Format.NO_VALUE) {
                // Every non-audio type, subtitles included, goes to the video fields, and the
                // bitrate is in whole Mbit/s: 2,500,000 gives 2.
                info.videoBitrate = format.bitrate / 1000000;
            }
            if (!TextUtils.isEmpty(codec)) {
                info.videoFormat = codec;
            }
        }
        return info;
    }

    /**
     * DASH, SmoothStreaming and progressive sources use the cache factory when caching is on. HLS
     * always uses the bandwidth-metered factory, which never caches. Events from the chosen source
     * are delivered on sourceEventHandler to this class.
     */
    private MediaSource createMediaSource(Uri uri, int mediaType) {
        DataSource.Factory dataSourceFactory;
        // Both the cached and the plain factory here are built without the bandwidth meter.
        if (useCache) {
            dataSourceFactory = createCacheDataSourceFactory(false);
        } else {
            dataSourceFactory = buildDataSourceFactory(false);
        }
        DataSource.Factory streamDataSourceFactory = buildDataSourceFactory(true);

        switch (mediaType) {
            case C.TYPE_SS:
                return addListener(new SsMediaSource.Factory(
                        new DefaultSsChunkSource.Factory(dataSourceFactory),
                        dataSourceFactory).createMediaSource(MediaItem.fromUri(uri)),
                        sourceEventHandler,
                        this);
            case C.TYPE_DASH:
                return addListener(new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(dataSourceFactory),
                        dataSourceFactory).createMediaSource(MediaItem.fromUri(uri)),
                        sourceEventHandler,
                        this);
            case C.TYPE_HLS:
                return addListener(new HlsMediaSource.Factory(
                        streamDataSourceFactory).createMediaSource(MediaItem.fromUri(uri)),
                        sourceEventHandler,
                        this);
            case C.TYPE_OTHER:
                // Progressive sources use the default extractors, and the preference decides
                // whether the TS extractor may treat non-IDR H.264 frames as keyframes.
                DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();
                if (isNonIdrKeyframeAllowed(context)) {
                    defaultExtractorsFactory.setTsExtractorFlags(DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES);
                }
                return addListener(new ProgressiveMediaSource.Factory(
                        dataSourceFactory,
                        defaultExtractorsFactory).createMediaSource(MediaItem.fromUri(uri)),
                        sourceEventHandler,
                        new MediaSourceEventListener() {
                            @Override
                            public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
                                ExoPlayerImpl.this.onLoadError(error);
                            }
                        });
            default:
                // detectMediaType returns only the four handled types, so this is reached only
                // through another caller; the exception is caught in startPlayback.
                throw new IllegalStateException("Unsupported type: " + mediaType);
        }
    }

    /**
     * The source reports its load events to the listener on the given handler.
     */
    private static MediaSource addListener(MediaSource source, Handler handler, MediaSourceEventListener listener) {
        source.addEventListener(handler, listener);
        return source;
    }

    @Override
    public boolean trySwitchMode(PlayerType nextPlayerType) {
        // Accepts a switch only when the requested type is EXOPLAYER.
        return nextPlayerType == PlayerType.EXOPLAYER;
    }

    DataSource.Factory createDefaultDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // Urls starting with "udp" get a UDP base factory and all others an HTTP one.
        // DefaultDataSourceFactory itself handles local schemes such as file, asset and content,
        // and passes the rest to the base factory.
        if (url.startsWith("udp")) {
            return new DefaultDataSourceFactory(context, bandwidthMeter, createUdpDataSourceFactory(bandwidthMeter));
        }
        return new DefaultDataSourceFactory(context, bandwidthMeter, createHttpDataSourceFactory(bandwidthMeter));
    }

    @Override
    public void setRate(float rate, int audioMode) {
        if (player != null) {
            // Only the speed changes, with pitch left at its default; audioMode is not used, and
            // without a player the call does nothing.
            player.setPlaybackParameters(new PlaybackParameters(rate));
        }
    }

}
