/*
 * Plays a URL through the native engine's static API. startPlayback closes the engine's current
 * session and pushes each EngineSettings value as a string parameter. It then opens the engine
 * with the engine id, decoder choice, URL, display surface and the events callback. The callbacks
 * store the parsed channel and stream format that getTracks and getMediaInfo read, and pass size,
 * finish and status text to the host. Seekability is read from the shared EngineState instance,
 * not from fields here. Because the API calls are static, stop and each start close whatever
 * session the engine holds.
 */
package app.player.engine;

import android.content.Context;
import android.util.Pair;
import android.view.SurfaceHolder;

import com.norbeno.engine.API;
import com.norbeno.engine.beta.AudioTrack;
import com.norbeno.engine.beta.BackApi;
import com.norbeno.engine.beta.ChannelSpec;
import com.norbeno.engine.beta.EngineSettings;
import com.norbeno.engine.beta.EngineState;
import com.norbeno.engine.beta.ParamPairs;
import com.norbeno.engine.beta.StreamFormat;

import java.util.ArrayList;

import app.player.BasePlayer2;
import app.player.MediaInfo;
import app.player.PlayerControl;
import app.player.PlayerStrings;
import app.player.PlayerType;
import app.player.TrackInfo;

/**
 * Playback through the native decoding engine (engine ids 1 OpenMAX, 3 FFmpeg, 4 MediaCodec,
 * 6 AMCODEC, 7 MediaPlayer+) behind com.norbeno.engine.API. The engine takes its settings from
 * EngineSettings, reports its state through EngineState and its events through a BackApi; they
 * reach the host as ExoPlayerImpl's do.
 */
public class NativeEngine extends BasePlayer2 {
    /**
     * Passed to ThOpen and appended to the engine name; id 3 gives the player_virtual_engine
     * string followed by " 3".
     */
    private final int engineId;
    private final boolean useHardwareDecoder;
    /**
     * Null until the first onmediaproperties, so getTracks returns an empty list until then.
     * Neither stop nor startPlayback clears it, so it holds the last reported channel until the
     * next report.
     */
    private ChannelSpec channelSpec;
    /**
     * Starts as an empty format so getMediaInfo can read it before any report; each report
     * replaces it whole.
     */
    private StreamFormat streamFormat = new StreamFormat();

    private final BackApi events = new BackApi() {
        @Override
        public void onvideosize(int w, int h, int par, int pad) {
            log("onvideosize " + w + "x" + h);
            // Height first, as ExoPlayerImpl passes it: see BasePlayer2.getVideoRatio.
            updateVideoSize(h, w);
            if (host != null)
                host.setVideoSize(w, h);
        }

        /**
         * The properties of the stream: its channel (service, audio tracks) and its video format.
         */
        @Override
        public void onmediaproperties(String prop) {
            super.onmediaproperties(prop);
            channelSpec = ChannelSpec.parse(prop);
            StreamFormat format = new StreamFormat();
            // ParamPairs keeps commas inside values: "lng=1,2,3,w=720" yields ("lng","1,2,3") and
            // ("w","720"). Each pair is applied to a fresh format, so nothing from an earlier
            // report carries over.
            for (Pair<String, String> item : new ParamPairs(prop).getPairs())
                format.applyProperty(item.first, item.second);
            // Assigned only after every pair is applied.
            streamFormat = format;
            if (host != null)
                host.pause();
        }

        @Override
        public void onplaybackfinished(int time, int playbackState, int error) {
            log("onplaybackfinished state:" + playbackState + " error:" + error);
            if (host != null)
                host.prepare();
        }

        @Override
        public void onsendstatustext(long dvbframe, String errorText) {
            if (host != null)
                host.setOptionValue("(Engine) " + errorText, null);
        }
    };

    public NativeEngine(Context context, int engineId, PlayerControl host, boolean useHardwareDecoder) {
        super(context, host);
        this.engineId = engineId;
        this.useHardwareDecoder = useHardwareDecoder;
    }

    @Override
    public String getEngineName() {
        return context.getString(PlayerStrings.player_virtual_engine) + " " + engineId;
    }

    @Override
    public void startPlayback() {
        super.startPlayback();
        // Closing first means the parameters below are set before ThOpen, so the new session opens
        // with them.
        API.ThClose();
        // String.valueOf turns the flags into "true" or "false" and the numbers into decimal text.
        API.ThSetParam(EngineSettings.deinterlaceMpegKey, String.valueOf(EngineSettings.getDeinterlaceMpeg(context)));
        API.ThSetParam(EngineSettings.deinterlaceHKey, String.valueOf(EngineSettings.getDeinterlaceH(context)));
        API.ThSetParam(EngineSettings.saveScreenKey, String.valueOf(EngineSettings.isSaveScreen(context)));
        API.ThSetParam(EngineSettings.remuxOpenMaxKey, String.valueOf(EngineSettings.isRemuxForOpenMax(context)));
        API.ThSetParam(EngineSettings.enableProcessorKey, String.valueOf(EngineSettings.isProcessorEnabled(context)));
        API.ThSetParam(EngineSettings.agcEnableKey, String.valueOf(EngineSettings.isAgcEnabled(context)));
        API.ThSetParam(EngineSettings.agcUsePeriodKey, String.valueOf(EngineSettings.isAgcUsePeriod(context)));
        API.ThSetParam(EngineSettings.agcPeriodMsKey, String.valueOf(EngineSettings.getAgcPeriodMs(context)));
        // The record and timeshift paths go to the engine as they are stored.
        API.ThSetParam(EngineSettings.recordPathKey, EngineSettings.getRecordPath(context));
        API.ThSetParam(EngineSettings.timeshiftPathKey, EngineSettings.getTimeshiftPath(context));
        API.ThSetParam(EngineSettings.timeshiftMsKey, String.valueOf(EngineSettings.getTimeshiftMs(context)));
        API.ThSetParam(EngineSettings.httpBufferMsKey, String.valueOf(EngineSettings.getHttpBufferMs(context)));

        SurfaceHolder holder = getSurfaceHolder();
        // With no surface holder the engine is opened with a null surface.
        int result = API.ThOpen(engineId, useHardwareDecoder, url, holder != null ? holder.getSurface() : null, events);
        // Both a zero result and an active engine state are needed. A zero result with an inactive
        // state still counts as failure.
        playing = result == 0 && EngineState.isActive();
        if (host != null) {
            if (playing)
                host.release();
            else
                host.setOptionValue("(Engine) Player error:" + result, null);
        }
    }

    @Override
    public void stop() {
        super.stop();
        API.ThClose();
    }

    @Override
    public void setRate(float rate, int audioMode) {
        API.ThSetVolume(rate);
    }

    /**
     * The audio tracks of the channel the engine reported, with their languages.
     */
    @Override
    public ArrayList<TrackInfo> getTracks() {
        ArrayList<TrackInfo> tracks = new ArrayList<>();
        if (channelSpec != null) {
            for (int i = 0; i < channelSpec.audioTracks.size(); i++) {
                AudioTrack track = channelSpec.audioTracks.get(i);
                MediaInfo info = new MediaInfo();
                info.language = track.getLanguageName();
                // Every entry has type 2, audio. The second argument carries the track's stream
                // PID, and the engine's track object travels with it.
                tracks.add(new TrackInfo(i, track.streamPid, 2, track, info));
            }
        }
        return tracks;
    }

    @Override
    public MediaInfo getMediaInfo() {
        MediaInfo info = new MediaInfo();
        info.playerType = getEngineName();
        // Height first, as ExoPlayerImpl's createMediaInfo stores it.
        if (streamFormat.videoWidth > 0)
            info.videoHeight = streamFormat.videoWidth;
        if (streamFormat.videoHeight > 0)
            info.videoWidth = streamFormat.videoHeight;
        if (streamFormat.stereo3d)
            info.present3d = true;
        return info;
    }

    @Override
    public boolean trySwitchMode(PlayerType newMode) {
        // The engine never changes mode in place; any other type needs a new player.
        return false;
    }

    /**
     * Seeking needs a time window from the engine, as timeshift gives.
     */
    @Override
    public boolean isSeekable() {
        // The state is the engine-wide instance, not this object's. Equal bounds, such as both 0
        // with no timeshift buffer, mean not seekable.
        EngineState state = EngineState.getInstance();
        return state.playing && state.tsEnd > state.tsBegin;
    }
}
