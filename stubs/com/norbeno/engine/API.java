package com.norbeno.engine;

import android.view.Surface;

import com.norbeno.engine.beta.BackApi;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN, not the real bridge: the native decoding engine is a device library that cannot be
 * had here. This decodes nothing. It keeps what NativeEngine's calls set (the engine, its
 * settings, the stream, the surface and volume, playing or stopped), reports that state through
 * ThGetAllState() in the engine's "name=value,..." form, and tells the BackApi the properties of
 * a stream it opens.
 */
public class API {
    private static final Map<String, String> params = new HashMap<>();
    private static BackApi callbacks;
    private static int engineId;
    private static boolean hardware;
    private static String url;
    private static Surface surface;
    private static float volume = 1f;
    private static boolean playing;

    public static synchronized void ThSetParam(String name, String value) {
        params.put(name, value);
    }

    /**
     * Opens the stream on the given engine and starts it: 0 when it plays, -1 without a stream.
     */
    public static synchronized int ThOpen(int engine, boolean useHardware, String streamUrl, Surface output, BackApi backApi) {
        engineId = engine;
        hardware = useHardware;
        url = streamUrl;
        surface = output;
        callbacks = backApi;
        playing = streamUrl != null && !streamUrl.isEmpty();
        if (!playing)
            return -1;

        if (callbacks != null)
            callbacks.onmediaproperties("url=" + url);
        return 0;
    }

    public static synchronized void ThClose() {
        playing = false;
        surface = null;
    }

    public static synchronized void ThSetVolume(float value) {
        volume = value;
    }

    /**
     * gp: playing (1) or not, tg: the engine id, pm: hardware (1) or software decoding,
     * cm: the stream, its commas sent as '|'.
     */
    public static synchronized String ThGetAllState() {
        return "gp=" + (playing ? 1 : 0) + ",tg=" + engineId + ",pm=" + (hardware ? 1 : 0)
                + ",cm=" + (url != null ? url.replace(",", "|") : "");
    }
}
