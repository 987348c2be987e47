package team.anterra.player.mail;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import team.anterra.player.ApplicationBase;

/**
 * Dates and times are shown in the app's time zone (ApplicationBase.getTimeZone, from the
 * settings); durations are given in seconds.
 */
public class TimeFormatter {

    private static String format(String pattern, long millis) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(ApplicationBase.getInstance().getTimeZone(ApplicationBase.getAppContext()));
        return format.format(new Date(millis));
    }

    /**
     * E.g. "14.03.2024 18:05".
     */
    public static String formatDateTime(long millis) {
        return format("dd.MM.yyyy HH:mm", millis);
    }

    /**
     * The day, e.g. "Thursday, 14 March".
     */
    public static String formatDate(long millis) {
        return format("EEEE, d MMMM", millis);
    }

    /**
     * E.g. "18:05 - 19:40".
     */
    public static String formatTimeRange(long start, long end) {
        return format("HH:mm", start) + " - " + format("HH:mm", end);
    }

    /**
     * "H:MM:SS" from an hour on, else "M:SS"; 5400 gives "1:30:00".
     */
    public static String formatDuration(long seconds) {
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        long rest = seconds % 60;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, rest)
                : String.format(Locale.US, "%d:%02d", minutes, rest);
    }

    /**
     * The time still to run as "-" and its duration, or "" when none is left.
     */
    public static String formatTimeLeft(long seconds) {
        return seconds > 0 ? "-" + formatDuration(seconds) : "";
    }

    /**
     * A zone offset as "GMT+03:00" or "GMT-05:30".
     */
    public static String formatOffset(int offsetMillis) {
        int minutes = Math.abs(offsetMillis) / 60000;
        return String.format(Locale.US, "GMT%s%02d:%02d", offsetMillis < 0 ? "-" : "+", minutes / 60, minutes % 60);
    }

    /**
     * How far back a time lies, in the seconds that a channel's catch-up range is counted in.
     */
    public static long toCatchupOffset(long millis) {
        return millis / 1000L;
    }
}
