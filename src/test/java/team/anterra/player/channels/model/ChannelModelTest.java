/*
 * Checks the channel model on its own. A Channel with groups, id tags and streams is written to
 * base.db through toContentValues, toFieldValues and toStreamValues, read back with loadChannel
 * and compared field by field through reflection. The catch-up URL builders of EpgSource are then
 * exercised for each catch-up type. A fixed clock set through ApplicationBase.setTimeSource makes
 * the expected URLs and archive bounds exact.
 */
package team.anterra.player.channels.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import team.anterra.player.ApplicationBase;
import team.anterra.player.BaseDbHelper;
import team.anterra.player.epg.EpgSource;

@RunWith(RobolectricTestRunner.class)
public class ChannelModelTest {

    private final ApplicationBase app = (ApplicationBase) RuntimeEnvironment.getApplication();

    @Before
    public void fixClock() {
        // Fixed clock, so getCurrentTime and every archive bound derived from it are the same on
        // each call.
        app.setTimeSource(() -> 1700000000000L);
    }

    @After
    public void freeClock() {
        // Releases the clock so later tests see real time.
        app.setTimeSource(null);
        BaseDbHelper.getInstance(app).getWritableDatabase().delete("channels", null, null);
    }

    /** Gives every field of the stream its own value: "<name>-v" for text, i + 1 for numbers. */
    private static ChannelStream filledStream() throws Exception {
        ChannelStream stream = new ChannelStream("http://127.0.0.1/live/1.m3u8");
        int i = 0;
        // Reflection covers every instance field, so a field added to ChannelStream is checked
        // without changing the test; numbers start at 1, so no field keeps its default of zero.
        for (Field f : ChannelStream.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) continue;
            if (f.getType() == String.class) f.set(stream, f.getName() + "-v");
            else if (f.getType() == boolean.class) f.set(stream, true);
            else f.set(stream, ++i);
        }
        return stream;
    }

    private static long save(Channel channel) {
        SQLiteDatabase db = BaseDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // The row id from insert is set as the channel id before toFieldValues and toStreamValues
        // are called.
        channel.setChannelId(db.insert("channels", null, channel.toContentValues()));
        for (ContentValues v : channel.toFieldValues()) db.insert("channels_multidata", null, v);
        for (ContentValues v : channel.toStreamValues()) db.insert("streams", null, v);
        return channel.getChannelId();
    }

    @Test
    public void channelRoundTripKeepsEveryStreamFieldAndGivesTheCatchupUrl() throws Exception {
        Channel channel = new Channel(3, "1");
        channel.setName("News");
        channel.setShowNumber("12");
        channel.addGroup("Info");
        channel.addIdTag("news.tv");
        ChannelStream stream = filledStream();
        // These setters override the generated values so the URL checks below have real catch-up
        // data: a type, a host, a template using {utc} and {duration}, and a rule of 7200 s.
        stream.setCatchupType("tolkun");
        stream.setCatchupHost("http://127.0.0.1/arch");
        stream.setCatchupTemplate("/{utc}-{duration}.ts");
        stream.setRuleTime(7200);
        channel.addStream(stream);
        // A second, plain stream shows that the archive flag is stored per stream.
        channel.addStream(new ChannelStream("http://127.0.0.1/live/2.m3u8"));

        Channel loaded = Channel.loadChannel(app, save(channel));

        assertEquals("News", loaded.getName());
        assertEquals("12", loaded.getNumber());
        assertEquals("Info", loaded.groups.get(0));
        assertEquals("news.tv", loaded.getFirstIdTag());
        assertEquals(2, loaded.streams.size());
        // Every instance field of the primary stream must read back as written, with the field
        // name as the failure message.
        for (Field f : ChannelStream.class.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                assertEquals(f.getName(), f.get(stream), f.get(loaded.getPrimaryStream()));
            }
        }
        assertFalse(loaded.streams.get(1).hasArchive());

        ChannelDetails details = new ChannelDetails(loaded);
        long now = ApplicationBase.getCurrentTime();
        long from = now - 3600000L;
        // Worked: from is one hour back; {utc} becomes from in seconds and {duration} becomes
        // 1800, the 1800000 ms span in seconds.
        assertEquals("http://127.0.0.1/arch/" + from / 1000 + "-1800.ts", details.buildUrl(from, from + 1800000L));
        assertTrue(details.isInArchive(from));
        // 7300000 ms back lies beyond the 7200 s rule (7200000 ms), and one minute ahead lies in
        // the future, so neither is in the archive.
        assertFalse(details.isInArchive(now - 7300000L));
        assertFalse(details.isInArchive(now + 60000L));
        assertEquals(7200, details.getCatchupDuration());
    }

    @Test
    public void catchupRulesByType() {
        // Null and unknown types both fall back to EpgSource.NO; isExclude answers false for
        // TOLKUN in capitals, so it matches the type regardless of case.
        assertEquals(EpgSource.NO, EpgSource.getInstance(null));
        assertEquals(EpgSource.NO, EpgSource.getInstance("unknown"));
        assertTrue(EpgSource.isExclude("unknown"));
        assertFalse(EpgSource.isExclude("TOLKUN"));
        assertEquals(172800, EpgSource.getInstance("tolkun").getDefaultRuleTime());

        ChannelStream stream = new ChannelStream("http://127.0.0.1/live/1.m3u8");
        stream.setCatchupType("shift");
        stream.setHasArchive(true);
        stream.setRuleTime(3600);
        // For shift, the start goes into utc and the current time into lutc, both in seconds:
        // 100000 ms gives utc=100.
        assertEquals("http://127.0.0.1/live/1.m3u8?utc=100&lutc=" + ApplicationBase.getCurrentTime() / 1000,
                stream.getEpgSource().buildUrl(stream, 100000L, 200000L));
        stream.setCatchupType("append");
        stream.setCatchupTemplate("?from={utc}&to={utcend}");
        // append adds the template to the stream URL, with {utc} and {utcend} becoming start and
        // end in seconds, here 100 and 200.
        assertEquals("http://127.0.0.1/live/1.m3u8?from=100&to=200", stream.getEpgSource().buildUrl(stream, 100000L, 200000L));
        // a multicast stream without an address of its own for catch-up appends to its address
        ChannelStream udp = new ChannelStream("udp://@225.0.3.1:4001/");
        udp.setCatchupType("append");
        udp.setCatchupTemplate("?from={utc}");
        assertEquals("udp://@225.0.3.1:4001/?from=100", udp.getEpgSource().buildUrl(udp, 100000L, 200000L));
        // An empty type leaves the stream without EPG, and its builder returns an empty URL.
        stream.setCatchupType("");
        assertFalse(stream.hasEpg());
        assertEquals("", stream.getEpgSource().buildUrl(stream, 100000L, 200000L));

        Channel channel = new Channel(3, "1");
        channel.addStream(stream);
        // a stream type without catch-up never plays the past, whatever its rule time
        assertFalse(new ChannelDetails(channel).isInArchive(ApplicationBase.getCurrentTime() - 60000L));
    }
}
