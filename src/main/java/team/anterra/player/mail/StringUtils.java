package team.anterra.player.mail;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

import team.anterra.player.AppFileManager;

public class StringUtils {

    public static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * The first value that is not null or empty, else "".
     */
    public static String firstNonEmpty(String[] values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    /**
     * The parts one to a line, empty ones left out.
     */
    public static String join(String[] parts) {
        return join("\n", parts);
    }

    /**
     * The parts with separator between them; null and empty parts are left out, so no separator
     * doubles or trails.
     */
    public static String join(String separator, String[] parts) {
        StringBuilder joined = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                joined.append(joined.length() > 0 ? separator : "").append(part);
            }
        }
        return joined.toString();
    }

    /**
     * The text between the first start marker and the next end marker after it, or null when a
     * marker is missing.
     */
    public static String between(String text, String start, String end) {
        int from = text.indexOf(start);
        if (from < 0) {
            return null;
        }
        from += start.length();
        int to = text.indexOf(end, from);
        return to < 0 ? null : text.substring(from, to);
    }

    /**
     * The last path segment of url, without its query, or null when it has none.
     */
    public static String fileNameFromUrl(String url) {
        return url == null ? null : Uri.parse(url).getLastPathSegment();
    }

    /**
     * Bytes in B, KB, MB, GB or TB (1024 each), e.g. 1536 gives "1.5 KB".
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        int unit = (int) (Math.log(size) / Math.log(1024));
        unit = Math.min(unit, 4);
        return String.format(Locale.US, "%.1f %sB", size / Math.pow(1024, unit), "KMGT".charAt(unit - 1));
    }

    /**
     * A local file's text, or null when it cannot be read.
     */
    public static String readText(String path) {
        return AppFileManager.readFile(new File(path));
    }
}
