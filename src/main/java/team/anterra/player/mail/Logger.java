package team.anterra.player.mail;

import android.util.Log;

/**
 * Debug lines to logcat under one tag.
 */
public class Logger {
    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void log(String message) {
        Log.d(tag, message);
    }
}
