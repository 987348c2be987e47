/*
 * Drives the EPG pipeline with XMLTV text built by programme and xmltv. The text is either written
 * to a cache file and parsed directly, or served by a MockWebServer to EpgCheckerWork. The stored
 * programmes are then read back through EpgLoader, EpgLookup, ChannelManager and
 * EPGContentProvider. Playlist channels go into base.db with an optional tvg-id, and the guide is
 * matched to them by that id or by display name. A fixed clock ten minutes into the current hour
 * places one programme before now, one on air and one after.
 */
package team.anterra.player.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPOutputStream;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import team.anterra.player.AppSettings;
import team.anterra.player.ApplicationBase;
import team.anterra.player.BaseDbHelper;
import team.anterra.player.channels.manager.ChannelManager;
import team.anterra.player.channels.model.Channel;
import team.anterra.player.channels.model.ChannelDetails;
import team.anterra.player.epg.parsers.XmltvEpgParser;
import team.anterra.player.epg.works.EpgCheckerWork;
import team.anterra.player.mail.TimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class EpgTest {
    /**
     * One hour in milliseconds; every programme built here lasts exactly H.
     */
    private static final long H = 3600000L;
    private final ApplicationBase app = (ApplicationBase) RuntimeEnvironment.getApplication();
    // ten minutes into an hour: the programme of this hour is on air
    private final long hour = System.currentTimeMillis() / H * H;
    /**
     * Worked: a system clock of 5000000 ms gives hour 3600000 and now 4200000, which the fixed
     * time source then returns.
     */
    private final long now = hour + 600000L;

    @Before
    public void setUp() {
        // Registers the provider so that queries through the content resolver, as in the parsing
        // test, reach it.
        Robolectric.setupContentProvider(EPGContentProvider.class, "team.halva.android.stb.tvplayerplus.test.epg");
        // Code that reads time through this source places programmes relative to now.
        app.setTimeSource(() -> now);
        AppSettings.setLocalEpgLanguage(app, "en");
        // a check that another test's playlist queued is not this one's
        EpgCheckerWork.cancelWork();
    }

    private static String time(long t) {
        // Formats in UTC with a numeric offset so the times do not depend on the machine's zone;
        // Locale.US keeps the digits ASCII.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(t);
    }

    public static String programme(String channel, long start, String content) {
        // Every programme runs from start for one hour.
        return "<programme start=\"" + time(start) + "\" stop=\"" + time(start + H) + "\" channel=\"" + channel + "\">" + content + "</programme>";
    }

    public static String xmltv(String... elements) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE tv SYSTEM \"xmltv.dtd\">\n<tv generator-info-name=\"test\">"
                + String.join("", elements) + "</tv>";
    }

    /** Channel "one" ("First"): Past (en) last hour, News (en, ru) now, Кино (ru only) next hour. */
    private String guide() {
        return xmltv("<channel id=\"one\"><display-name>First</display-name></channel>",
                programme("one", hour - H, "<title lang=\"en\">Past</title>"),
                programme("one", hour, "<title lang=\"en\">News</title><title lang=\"ru\">Новости</title><desc lang=\"en\">Today</desc><live>1</live>"),
                programme("one", hour + H, "<title lang=\"ru\">Кино</title>"));
    }

    public static long addSource(String url, String type) {
        // Creates a source of the given type in xmltv format with the url kept in imageUrl; the id
        // that resetDefaults returns is used as id_epgsource.
        EpgSource2 source = new EpgSource2(type, "xmltv");
        source.imageUrl = url;
        return source.resetDefaults();
    }

    /** A playlist channel in base.db with a tvg-id tag (or none); returns its uid. */
    static long addPlaylistChannel(String name, String tvgId) {
        SQLiteDatabase db = BaseDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Uses source 1 and fills name_low with the lower-cased name; the uid is then read back as
        // the largest _id.
        db.execSQL("INSERT INTO channels (id_source, name, name_low) VALUES (1, ?, ?)", new Object[]{name, name.toLowerCase()});
        Cursor c = db.rawQuery("SELECT max(_id) FROM channels", null);
        c.moveToFirst();
        long uid = c.getLong(0);
        c.close();
        if (tvgId != null) {
            // A field_type 'I' row carries the tvg-id that guide channel ids are matched against;
            // without one, matching has to go by name.
            db.execSQL("INSERT INTO channels_multidata (uid_channel, field_type, value) VALUES (?, 'I', ?)", new Object[]{uid, tvgId});
        }
        return uid;
    }

    public static long parse(String xml, boolean gzip, long sourceId) throws Exception {
        // One cache file per source id, so parses for different sources do not overwrite each
        // other.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "guide" + sourceId);
        // The try closes the stream before parsing, which for GZIPOutputStream also writes the
        // gzip trailer.
        try (OutputStream out = gzip ? new GZIPOutputStream(new FileOutputStream(file)) : new FileOutputStream(file)) {
            out.write(xml.getBytes("UTF-8"));
        }
        // A false return from the parser fails the test here.
        assertTrue(new XmltvEpgParser(file, new EpgSource2(sourceId)).parse(RuntimeEnvironment.getApplication(), sourceId));
        return sourceId;
    }

    static long count(String sql, Object... args) {
        // Arguments become strings because rawQuery binds only strings; the first column of the
        // first row is returned, which suits count, min and max.
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) strings[i] = String.valueOf(args[i]);
        Cursor c = EpgDatabase.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, strings);
        c.moveToFirst();
        long n = c.getLong(0);
        c.close();
        return n;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about ten seconds; unlike the playlist helper, there is no
        // extra idle before the final check.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The periodic check is waiting for its next run, not running. */
    private boolean workerIdle() {
        try {
            List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork(EpgCheckerWork.TAG).get();
            // ENQUEUED means the periodic work is between runs; RUNNING or an empty list counts as
            // not idle.
            return !infos.isEmpty() && infos.get(0).getState() == WorkInfo.State.ENQUEUED;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> titles(List<EpgEvent> events) {
        ArrayList<String> titles = new ArrayList<>();
        for (EpgEvent event : events) titles.add(event.getTitle());
        return titles;
    }

    @Test
    public void theWorkerLoadsAGuideOnceAndAgainWhenItChanges() throws Exception {
        final String[] body = {guide()};
        final String[] lastModified = {"Wed, 16 Dec 2026 10:00:00 GMT"};
        final List<String> methods = new CopyOnWriteArrayList<>();
        final long[] delay = {0};
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                methods.add(request.getMethod());
                MockResponse response = new MockResponse().setHeader("Last-Modified", lastModified[0]);
                return request.getMethod().equals("HEAD")
                        ? response.setHeader("Content-Length", body[0].getBytes().length) : response.setBody(body[0]).setBodyDelay(delay[0], TimeUnit.SECONDS);
            }
        });
        server.start();
        long sourceId = addSource(server.url("/epg.xml").toString(), "E");
        long uid = addPlaylistChannel("Channel 1", "one");

        EpgCheckerWork.schedule();
        // Waiting for ENQUEUED as well as the GET makes sure the first run has finished storing.
        waitFor(() -> methods.contains("GET") && workerIdle());
        // All three programmes are stored, and the playlist channel with tvg-id one is linked in
        // crosschannels.
        assertEquals(3, count("SELECT count(*) FROM programs WHERE id_epgsource=?", sourceId));
        assertEquals(1, count("SELECT count(*) FROM crosschannels WHERE uid_channel=? AND id_epgsource=? AND value='one'", uid, sourceId));
        // The ru title is stored as its own multidata row next to the en one.
        assertEquals(1, count("SELECT count(*) FROM programs p, multidata m WHERE p.id_epgsource=? AND p.id_multidata=m.id_multidata AND m.field_type='title' AND m.value='Новости'", sourceId));

        // unchanged: checked, not loaded again
        EpgCheckerWork.reschedule();
        // An unchanged Last-Modified adds only a single HEAD request.
        waitFor(() -> methods.size() == 3 && workerIdle());
        assertEquals("[HEAD, GET, HEAD]", methods.toString());

        // changed: the new guide replaces the old one, texts included
        long firstText = count("SELECT min(id_multidata) FROM channels WHERE id_epgsource=?", sourceId);
        long lastText = count("SELECT max(id_multidata) FROM programs WHERE id_epgsource=?", sourceId);
        body[0] = xmltv("<channel id=\"one\"/>", programme("one", hour, "<title>Film</title>"));
        lastModified[0] = "Thu, 17 Dec 2026 10:00:00 GMT";
        EpgCheckerWork.reschedule();
        // A changed Last-Modified leads to a HEAD followed by a GET, making five requests.
        waitFor(() -> methods.size() == 5 && workerIdle());
        assertEquals(1, count("SELECT count(*) FROM programs WHERE id_epgsource=?", sourceId));
        // No old text is left in that id range; only the new Film text may reuse an id there.
        assertEquals(0, count("SELECT count(*) FROM multidata WHERE id_multidata BETWEEN ? AND ? AND value<>'Film'", firstText, lastText));

        // replaced while it downloads (as a playlist load does): the new check waits for it and
        // finds the guide loaded, which is stored once
        body[0] = xmltv("<channel id=\"one\"/>", programme("one", hour, "<title>Films</title>"));
        lastModified[0] = "Fri, 18 Dec 2026 10:00:00 GMT";
        // A one-second body delay keeps the GET running while the next check is queued.
        delay[0] = 1;
        EpgCheckerWork.reschedule();
        // Seven requests means the delayed GET has been sent, so the second reschedule arrives
        // while it is still downloading.
        waitFor(() -> methods.size() == 7);
        EpgCheckerWork.reschedule();
        waitFor(() -> methods.size() == 8 && workerIdle());
        // The second check makes only a HEAD, and the guide ends up with one programme, not two.
        assertEquals("[HEAD, GET, HEAD, HEAD, GET, HEAD, GET, HEAD]", methods.toString());
        assertEquals(1, count("SELECT count(*) FROM programs WHERE id_epgsource=?", sourceId));
        server.shutdown();
    }

    @Test
    public void theLoaderDeliversTheProgrammesOfItsChannelsAndAgainAtALaterTime() throws Exception {
        long uid = addPlaylistChannel("Channel 1", "one");
        parse(guide(), false, addSource("http://127.0.0.1/a.xml", "E"));
        final List<HashMap<String, ArrayList<EpgEvent>>> loads = new CopyOnWriteArrayList<>();
        // The callback collects each delivered map, which is keyed by the uid as a string.
        EpgLoader loader = new EpgLoader(app, "en", new long[]{uid}, 1, 30000L, (time, events, taskId) -> loads.add(events));
        loader.load(true);
        waitFor(() -> loads.size() == 1);
        // At now only News, the programme on air, is delivered.
        assertEquals("[News]", titles(loads.get(0).get(String.valueOf(uid))).toString());
        assertTrue(loader.isRunning());

        // Loading at one millisecond past the next hour delivers the programme that starts at hour
        // + H, and the loader's clock reports the requested time.
        loader.loadAt(hour + H + 1, true);
        waitFor(() -> loads.size() == 2);
        assertEquals(hour + H, (long) loads.get(1).get(String.valueOf(uid)).get(0).getStart());
        assertEquals(hour + H + 1, loader.getClock().now());
        loader.release();
    }

    @Test
    public void parsingReadsGzipKeepsTheDepthWindowAndPrefersTheSourceOfHigherPriority() throws Exception {
        // A past depth of 3600 s: a programme that ended more than an hour before now is dropped.
        AppSettings.setEpgPastDepth(app, 3600);
        // With no tvg-id, only the display name can match, so SECOND in the guide matching Second
        // here shows the match ignores case.
        long uid = addPlaylistChannel("Second", null);
        String byName = "<channel id=\"two\"><display-name>SECOND</display-name></channel>";
        long manual = parse(xmltv(byName,
                programme("two", hour - 3 * H, "<title>Too old</title>"),
                programme("two", hour, "<title>Manual</title>")), true, addSource("http://127.0.0.1/b.xml.gz", "E"));
        // The same channel gets a second source, of type EO, with its own programme in the same
        // hour.
        parse(xmltv(byName, programme("two", hour, "<title>Cloud</title>")), false, addSource("http://127.0.0.1/c.xml", "EO"));

        // Only Manual is kept: Too old ended two hours and ten minutes before now, beyond the
        // one-hour depth.
        assertEquals(1, count("SELECT count(*) FROM programs WHERE id_epgsource=?", manual));
        // a cloud source ranks before a manual one
        Cursor c = app.getContentResolver().query(EPGContentProvider.epgChannelUri, null, null, new String[]{String.valueOf(uid), "0"}, null);
        // Of the two programmes in this hour, the provider returns only the cloud one.
        assertEquals("[Cloud]", titles(EpgLookup.readEvents(app, c).get(String.valueOf(uid))).toString());
    }

    private ChannelDetails channelWithGuide(String tvgId) throws Exception {
        long uid = addPlaylistChannel("Channel 1", tvgId);
        // a catch-up rule of two hours that adds the start to the stream's URL
        BaseDbHelper.getInstance(app).getWritableDatabase().execSQL("INSERT INTO streams (uid_channel, url, catchup_enable, catchup_icon, catchup_type, catchup_seconds) VALUES (?, 'http://127.0.0.1/one.m3u8', 1, 1, 'shift', 7200)", new Object[]{uid});
        parse(guide(), false, addSource("http://127.0.0.1/a.xml", "E"));
        // Loading from base.db gives the ChannelDetails both the tvg-id and the shift rule.
        return new ChannelDetails(Channel.loadChannel(app, uid));
    }

    @Test
    public void theProgrammesOfAChannelComeInOrderInTheChosenLanguage() throws Exception {
        ChannelDetails channel = channelWithGuide("one");
        // Programmes come ordered by start, and with en chosen, the ru-only Кино still appears
        // under its own title.
        assertEquals("[Past, News, Кино]", titles(EpgLookup.getEvents(channel, now)).toString());
        assertEquals("News", ChannelManager.getInstance().getEventAt(channel, now).getTitle());
        // Switching to ru gives the ru title of News, while Past, which has only an en title,
        // keeps it.
        AppSettings.setLocalEpgLanguage(app, "ru");
        assertEquals("[Past, Новости, Кино]", titles(EpgLookup.getEvents(channel, now)).toString());
    }

    @Test
    public void withoutOtherLanguagesOnlyProgrammesInTheLanguageAreListed() throws Exception {
        ChannelDetails channel = channelWithGuide("one");
        // With other languages hidden, each list holds only programmes titled in that language: en
        // gives Past and News, ru gives Новости and Кино.
        AppSettings.setLocalEpgShowLang(app, false);
        final List<ArrayList<EpgEvent>> loads = new CopyOnWriteArrayList<>();
        EpgLookup.loadProgramsForLanguage(channel, "en", (time, programs) -> loads.add(programs));
        waitFor(() -> loads.size() == 1);
        assertEquals("[Past, News]", titles(loads.get(0)).toString());
        assertEquals("[Новости, Кино]", titles(EpgLookup.lookup(channel.getChannelId(), "ru")).toString());
    }

    @Test
    public void keyedTextsGiveTheirTextAfterTheKeyAndPairListsSerialize() throws Exception {
        ListMultiKeyValue texts = new ListMultiKeyValue(0);
        texts.setDefault("en", "[en] News");
        // A second call for en adds a value rather than replacing one; the key prefix is stripped,
        // leaving News and then an empty text.
        texts.setDefault("en", "[en]");
        assertEquals("[News, ]", texts.getValue("en").toString());
        PairList pairs = new PairList(1);
        pairs.addPair("lang", "en ");
        // Serializing a PairList must not throw; the test asserts nothing else.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(pairs);
    }

    @Test
    public void aPastProgrammeOfAChannelWithAnArchiveRuleGivesItsCatchupUrl() throws Exception {
        ChannelDetails channel = channelWithGuide("one");
        // Index 0 is Past, which ended ten minutes before now, so its offset lies inside the
        // two-hour rule.
        EpgEvent past = EpgLookup.getEvents(channel, now).get(0);
        assertTrue(channel.hasCatchup() && channel.isInCatchupRange(TimeFormatter.toCatchupOffset(now - past.getEnd())));
        // shift puts the start and the current time, both in seconds, into utc and lutc on the
        // stream URL.
        assertEquals("http://127.0.0.1/one.m3u8?utc=" + past.getStart() / 1000 + "&lutc=" + now / 1000,
                channel.buildUrl(past.getStart(), past.getEnd()));
        // beyond the two hours of the rule
        assertFalse(channel.isInCatchupRange(TimeFormatter.toCatchupOffset(now - (past.getStart() - 2 * H))));
    }
}
