package team.anterra.player.epg;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import team.anterra.player.ApplicationBase;
import team.anterra.player.time.TimeSource;

/**
 * Loads the current programmes of a set of channels (uids) again every period while it runs, and
 * hands them to its listener on the main thread, keyed by the uid as text. Its clock follows the
 * time it was set to (the playback position): it moves on with the application time while the
 * loader runs and stands still while it is paused.
 */
public class EpgLoader {

    public interface LoadListener {
        void onLoaded(long now, HashMap<String, ArrayList<EpgEvent>> events, long taskId);
    }

    private final Context context;
    private final String languageCode;
    private final long[] uids;
    private final int limit;
    private final long periodMs;
    private LoadListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    private long time;
    private long timeSetAt;
    private long taskId;

    private final TimeSource clock = () -> running ? time + ApplicationBase.getCurrentTime() - timeSetAt : time;

    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            startTask();
            handler.postDelayed(this, periodMs);
        }
    };

    /**
     * limit is the number of programmes per channel from the clock's time on, the first being
     * the one on air.
     */
    public EpgLoader(Context context, String languageCode, long[] uids, int limit, long periodMs, LoadListener listener) {
        this.context = context.getApplicationContext();
        this.languageCode = languageCode;
        this.uids = uids;
        this.limit = limit;
        this.periodMs = periodMs;
        this.listener = listener;
        setTime(ApplicationBase.getCurrentTime());
    }

    public TimeSource getClock() {
        return clock;
    }

    public boolean isRunning() {
        return running;
    }

    public void setTime(long time) {
        this.time = time;
        this.timeSetAt = ApplicationBase.getCurrentTime();
    }

    /**
     * Runs the loader: loads at once when immediately is set, else after one period, then every
     * period.
     */
    public void load(boolean immediately) {
        if (!running) {
            setTime(clock.now());
            running = true;
        }
        handler.removeCallbacks(updateRunnable);
        if (immediately) {
            updateRunnable.run();
        } else {
            handler.postDelayed(updateRunnable, periodMs);
        }
    }

    public void loadAt(long time, boolean immediately) {
        setTime(time);
        load(immediately);
    }

    /**
     * Stops the clock at its current time.
     */
    public void pause() {
        setTime(clock.now());
        running = false;
    }

    public void stopUpdates() {
        handler.removeCallbacks(updateRunnable);
    }

    public void release() {
        pause();
        stopUpdates();
        listener = null;
    }

    /**
     * Only the newest task's result reaches the listener.
     */
    private void startTask() {
        final long id = ++taskId;
        final long now = clock.now();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            ArrayList<String> ids = new ArrayList<>();
            for (long uid : uids) {
                ids.add(String.valueOf(uid));
            }
            Uri uri = EPGContentProvider.epgUri.buildUpon().appendPath(String.valueOf(now)).appendPath(String.valueOf(limit)).build();
            HashMap<String, ArrayList<EpgEvent>> events = EpgLookup.readEvents(context,
                    context.getContentResolver().query(uri, null, TextUtils.join(",", ids), null, null));
            for (ArrayList<EpgEvent> list : events.values()) {
                for (EpgEvent event : list) {
                    event.setLanguage(languageCode);
                }
            }
            handler.post(() -> {
                if (listener != null && id == taskId) {
                    listener.onLoaded(now, events, id);
                }
            });
        });
    }
}
