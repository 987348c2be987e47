package com.norbeno.engine;

import android.view.Surface;

import com.norbeno.engine.beta.BackApi;

/**
 * STAND-IN, not the real bridge: the native decoding engine is a device library that cannot be
 * had here. This decodes nothing. It keeps what NativeEngine's calls set (the engine, the stream,
 * hardware or software decoding, playing or stopped), reports that state through
 * ThGetAllState() in the engine's "name=value,..." form, and tells the BackApi the properties of
 * a stream it opens.
 */
public class API {
    private static BackApi callbacks;
    private static int engineId;
    private static boolean hardware;
    private static String url;
    private static boolean playing;

    public static synchronized void ThSetParam(String name, String value) {
    }

    /**
     * Opens the stream on the given engine and starts it: 0 when it plays, -1 without a stream.
     */
    public static synchronized int ThOpen(int engine, boolean useHardware, String streamUrl, Surface output, BackApi backApi) {
        engineId = engine;
        hardware = useHardware;
        url = streamUrl;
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
    }

    public static synchronized void ThSetVolume(float value) {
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
