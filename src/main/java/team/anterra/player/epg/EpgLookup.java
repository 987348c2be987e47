package team.anterra.player.epg;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

import team.anterra.player.ApplicationBase;
import team.anterra.player.AppSettings;
import team.anterra.player.channels.model.ChannelDetails;

/**
 * Reads the programmes of playlist channels from epg.db through EPGContentProvider. A channel is
 * known there by its uid (ChannelDetails.getChannelId, its base.db row), which the cross table
 * ties to the channel ids of the EPG sources; no channel (null) has none. The events come in the
 * local EPG language (resetLanguage).
 */
public class EpgLookup {

    public interface LoadCallback {
        void onLoaded(Long time, ArrayList<EpgEvent> programs);
    }

    /**
     * Groups the rows of the epg and epgchannel queries into events per channel uid. A programme
     * is one start time of one source; the rows come by start and source priority, so of two
     * sources with a programme at the same start the first one's is kept.
     */
    static HashMap<String, ArrayList<EpgEvent>> readEvents(Context context, Cursor cursor) {
        HashMap<String, ArrayList<EpgEvent>> result = new HashMap<>();
        if (cursor == null) {
            return result;
        }
        int uidIndex = cursor.getColumnIndex("uid_channel");
        int sourceIndex = cursor.getColumnIndex("id_epgsource");
        int startIndex = cursor.getColumnIndex("time_start");
        int endIndex = cursor.getColumnIndex("time_end");
        int typeIndex = cursor.getColumnIndex("field_type");
        int languageIndex = cursor.getColumnIndex("language");
        int valueIndex = cursor.getColumnIndex("value");
        EpgEvent event = null;
        long eventSource = 0;
        while (cursor.moveToNext()) {
            String uid = cursor.getString(uidIndex);
            long start = cursor.getLong(startIndex);
            long source = cursor.getLong(sourceIndex);
            ArrayList<EpgEvent> events = result.get(uid);
            if (events == null) {
                events = new ArrayList<>();
                result.put(uid, events);
                event = null;
            }
            if (event == null || event.getStart() != start) {
                event = new EpgEvent(start, cursor.getLong(endIndex));
                event.resetLanguage(context);
                eventSource = source;
                events.add(event);
            }
            if (source == eventSource) {
                event.addValue(cursor.getString(typeIndex), cursor.getString(languageIndex), cursor.getString(valueIndex));
            }
        }
        cursor.close();
        return result;
    }

    /**
     * The programmes of one channel uid that end at or after from, in order; with a language,
     * only those with a title to show in it, set to that language.
     */
    static ArrayList<EpgEvent> query(Long uid, long from, String language) {
        ArrayList<EpgEvent> events = new ArrayList<>();
        if (uid == null) {
            return events;
        }
        Context context = ApplicationBase.getAppContext();
        Cursor cursor = context.getContentResolver().query(EPGContentProvider.epgChannelUri, null, null,
                new String[]{uid.toString(), String.valueOf(from)}, null);
        ArrayList<EpgEvent> found = readEvents(context, cursor).get(uid.toString());
        if (found != null) {
            for (EpgEvent event : found) {
                if (language == null) {
                    events.add(event);
                } else if (event.hasLanguage(language)) {
                    event.setLanguage(language);
                    events.add(event);
                }
            }
        }
        return events;
    }

    private static Long uid(ChannelDetails channel) {
        return channel == null ? null : channel.getChannelId();
    }

    private static long windowStart(long time) {
        return Math.max(0, time - AppSettings.getEpgPastDepth(ApplicationBase.getAppContext()));
    }

    /**
     * The programmes of the channel from the past EPG depth before time on.
     */
    public static ArrayList<EpgEvent> getEvents(ChannelDetails channel, long time) {
        return query(uid(channel), windowStart(time), null);
    }

    /**
     * The programme on air at time, or the last one before it when nothing is; null when the
     * channel has none.
     */
    public static EpgEvent getLastEvent(ChannelDetails channel, long time) {
        EpgEvent last = null;
        for (EpgEvent event : query(uid(channel), windowStart(time), null)) {
            if (event.getStart() > time) {
                break;
            }
            last = event;
        }
        return last;
    }

    /**
     * The programmes of the channel uid from now on that can be shown in language.
     */
    public static ArrayList<EpgEvent> lookup(Long uid, String language) {
        return query(uid, ApplicationBase.getCurrentTime(), language);
    }

    public static void loadPrograms(ChannelDetails channel, LoadCallback callback) {
        load(channel, null, callback);
    }

    /**
     * Like loadPrograms, keeping only the programmes that can be shown in language.
     */
    public static void loadProgramsForLanguage(ChannelDetails channel, String language, LoadCallback callback) {
        load(channel, language, callback);
    }

    /**
     * Queries off the main thread and hands the programmes and the current time to the callback
     * on the main thread.
     */
    private static void load(ChannelDetails channel, String language, LoadCallback callback) {
        final Long uid = uid(channel);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            long now = ApplicationBase.getCurrentTime();
            ArrayList<EpgEvent> programs = query(uid, windowStart(now), language);
            new Handler(Looper.getMainLooper()).post(() -> callback.onLoaded(now, programs));
        });
    }
}
