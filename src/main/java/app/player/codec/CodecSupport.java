package app.player.codec;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Checks the engines make before they touch a stream or a device decoder.
 */
public class CodecSupport {

    /**
     * The schemes the engines can open: HTTP(S) and HLS/DASH over it, UDP and RTP multicast,
     * RTSP/RTMP/MMS streams, and local files and content.
     */
    private static final String[] sSchemes = new String[] {
            "http", "https", "udp", "rtp", "rtsp", "rtmp", "mms", "file", "content"
    };

    /**
     * The Amlogic stream device through which the AMCODEC engine feeds the hardware decoder.
     */
    private static final String AMCODEC_DEVICE = "/dev/amstream_mpts";

    /**
     * A file in the given folder, or null when there is no folder: the logger then writes no file.
     */
    public static String resolvePath(String dir, String fileName) {
        if (TextUtils.isEmpty(dir))
            return null;

        return new File(dir, fileName).getPath();
    }

    /**
     * True for a URL of a known scheme that names a host or a path.
     */
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url))
            return false;

        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        if (scheme == null || (TextUtils.isEmpty(uri.getHost()) && TextUtils.isEmpty(uri.getPath())))
            return false;

        for (String known : sSchemes) {
            if (known.equalsIgnoreCase(scheme))
                return true;
        }
        return false;
    }

    /**
     * True when the device has the Amlogic codec driver.
     */
    public static boolean isAvailable() {
        return new File(AMCODEC_DEVICE).exists();
    }
}
