package app.player.log;

import android.util.Log;
import android.util.Pair;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Engine log: while enabled, each line goes to logcat under the engine's name and is appended,
 * with the time, to the file given at construction (when there is one).
 */
public class PlayerLogger {
    private final String path;
    private boolean enabled = false;

    public PlayerLogger(String path) {
        this.path = path;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public synchronized void log(String engineName, String text) {
        if (!enabled)
            return;

        Log.d(engineName, text);
        if (path == null)
            return;

        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(path, true)) {
            writer.write(time + " " + engineName + ": " + text + "\n");
        } catch (IOException e) {
            Log.w(engineName, "log file " + path + ": " + e.getMessage());
        }
    }

    /**
     * The event followed by its items as name=value.
     */
    public void logEvent(String engineName, String event, Pair<String, Object>... items) {
        StringBuilder sb = new StringBuilder(event);
        if (items != null) {
            for (Pair<String, Object> item : items)
                sb.append(' ').append(item.first).append('=').append(item.second);
        }
        log(engineName, sb.toString());
    }
}
