/*
 * Checks the data layer against real SQLite under Robolectric. It covers the base database's
 * schema and its content provider, the universal-channels provider's dictionary join,
 * DownloadChecker's size and date change detection over a mock HTTP server, and AppFileManager's
 * source files. values builds ContentValues from alternating names and values, and count reads a
 * cursor's row count and closes it.
 */
package team.anterra.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Pair;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import team.anterra.player.universalchannels.UCContentProvider;

@RunWith(RobolectricTestRunner.class)
public class CoreDataTest {

    private final ApplicationBase app = (ApplicationBase) RuntimeEnvironment.getApplication();

    private static ContentValues values(Object... pairs) {
        ContentValues cv = new ContentValues();
        // Names sit at even indexes and their values at the next odd one. Every value is stored as
        // its String.valueOf text, so numbers reach the providers as strings.
        for (int i = 0; i < pairs.length; i += 2) cv.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        return cv;
    }

    private static int count(Cursor c) {
        int n = c.getCount();
        // The cursor is closed once counted, so callers can pass a query straight in without
        // leaving it open.
        c.close();
        return n;
    }

    @Test
    public void baseDatabaseAndItsProviderAnswerOnTheirUris() {
        SQLiteDatabase db = BaseDbHelper.getInstance(app).getReadableDatabase();
        // Version 19 and the seven tables are checked together, and each table's name is its
        // failure message, so a missing table is named.
        assertEquals(19, db.getVersion());
        for (String table : new String[]{"sources", "channels", "streams", "channels_multidata", "epg_channels", "virtual_playlist", "download_checker"}) {
            assertEquals(table, 1, count(db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{table})));
        }
        // The resolver reaches the provider only through this authority, so channelsUri and
        // sourcesUri must be built on it.
        Robolectric.setupContentProvider(BaseContentProvider.class, "team.halva.android.stb.tvplayerplus.test.base");
        ContentResolver resolver = app.getContentResolver();
        assertEquals(2, resolver.bulkInsert(BaseContentProvider.channelsUri, new ContentValues[]{
                values("id_source", 7, "name", "One"), values("id_source", 7, "name", "Two")}));
        assertEquals(2, count(resolver.query(BaseContentProvider.channelsUri, null, "id_source=?", new String[]{"7"}, null)));
        db.execSQL("INSERT INTO sources (type, url) VALUES ('P', 'http://a/list.m3u')");
        // Updates through the provider see rows written straight to the database: here one row
        // changes.
        assertEquals(1, resolver.update(BaseContentProvider.sourcesUri, values("url", "http://b/list.m3u"), "type=?", new String[]{"P"}));
        assertEquals(1, count(resolver.query(BaseContentProvider.sourcesUri, null, "url=?", new String[]{"http://b/list.m3u"}, null)));
        long last = db.insert("sources", null, values("type", "P", "url", "http://c/list.m3u"));
        // The next id for a type is one past the row id db.insert just returned for that type.
        assertEquals(last + 1, BaseDbHelper.getNextIdForType(app, "P"));
        // Both channels added for source 7 are removed.
        assertEquals(2, resolver.delete(BaseContentProvider.channelsUri, "id_source=?", new String[]{"7"}));
        assertEquals(0, resolver.delete(BaseContentProvider.sourcesUri, null, null));
    }

    @Test
    public void universalChannelsProviderJoinsDictionariesForAChannel() {
        Robolectric.setupContentProvider(UCContentProvider.class, "team.halva.android.stb.tvplayerplus.test.uchannels");
        ContentResolver resolver = app.getContentResolver();
        Uri base = Uri.parse("content://team.halva.android.stb.tvplayerplus.test.uchannels/");
        // A channel, its English and Russian dictionary entries, and a link of field type 5 to the
        // news entry are each stored through their own URI.
        assertEquals(1, resolver.bulkInsert(Uri.withAppendedPath(base, "channels"), new ContentValues[]{values("baseid_channel", "ch_a", "enable", 1)}));
        resolver.bulkInsert(Uri.withAppendedPath(base, "diction"), new ContentValues[]{
                values("diction_type", 2, "diction_id", "news", "lang", "en", "value", "News"),
                values("diction_type", 2, "diction_id", "news", "lang", "ru", "value", "Новости")});
        resolver.bulkInsert(Uri.withAppendedPath(base, "dictiondata"), new ContentValues[]{
                values("baseid_channel", "ch_a", "field_type", 5, "diction_type", 2, "diction_id", "news")});
        // dictiondatachannel takes no selection, only two arguments: the channel id and the
        // language. Column 0 holds the field type and column 2 the text.
        Cursor c = resolver.query(Uri.withAppendedPath(base, "dictiondatachannel"), null, null, new String[]{"ch_a", "en"}, null);
        assertTrue(c.moveToFirst());
        assertEquals(5, c.getInt(0));
        assertEquals("News", c.getString(2));
        // Only the English entry comes back as a single row, even though the link's dictionary id
        // matches entries in two languages.
        assertEquals(1, c.getCount());
        c.close();
        // the channel's type-0 rows name its languages
        resolver.bulkInsert(Uri.withAppendedPath(base, "language"), new ContentValues[]{values("id", "en", "name", "English")});
        resolver.bulkInsert(Uri.withAppendedPath(base, "dictiondata"), new ContentValues[]{
                values("baseid_channel", "ch_a", "field_type", 1, "diction_type", 0, "diction_id", "en")});
        c = resolver.query(Uri.withAppendedPath(base, "dictiondatachannel"), null, null, new String[]{"ch_a", "en"}, null);
        ArrayList<String> texts = new ArrayList<>();
        while (c.moveToNext()) texts.add(c.getString(2));
        c.close();
        // With the language and its type-0 link added, the same query also returns the language's
        // name alongside the news text.
        assertTrue(texts.toString(), texts.contains("News") && texts.contains("English"));
        assertEquals(1, count(resolver.query(Uri.withAppendedPath(base, "channels"), null, null, null, null)));
        // Deleting by channel id removes the single stored channel.
        assertEquals(1, resolver.delete(Uri.withAppendedPath(base, "channels"), "baseid_channel=?", new String[]{"ch_a"}));
    }

    @Test
    public void downloadCheckerReportsAChangeOnceStored() throws Exception {
        MockWebServer server = new MockWebServer();
        for (int i = 0; i < 3; i++) {
            // Three identical answers are queued, more than the two checks below use, each with a
            // size of 1234 bytes and a fixed modification date.
            server.enqueue(new MockResponse().setHeader("Content-Length", "1234").setHeader("Last-Modified", "Wed, 16 Dec 2026 10:00:00 GMT"));
        }
        server.start();
        String url = server.url("/list.m3u").toString();
        // With nothing stored yet, the remote size and date count as a change and come back as the
        // pair.
        Pair<Long, Long> changed = DownloadChecker.resolveInfo(app, url, "", "");
        assertNotNull(changed);
        assertEquals(Long.valueOf(1234), changed.first);
        // The first store of this URL returns false. After that, the same remote answer is no
        // change, so resolveInfo gives null.
        assertFalse(DownloadChecker.saveCheckerInfo(app, url, changed));
        assertNull(DownloadChecker.resolveInfo(app, url, "", ""));
        // The first request the server took was a HEAD, so the size is checked without downloading
        // the body.
        assertEquals("HEAD", server.takeRequest().getMethod());
        // The same source spelled with another host name is the stored row: it is updated, not
        // lost, so the old spelling sees the new size.
        String otherSpelling = url.replace("127.0.0.1", "localhost");
        assertTrue(DownloadChecker.saveCheckerInfo(app, otherSpelling, Pair.create(99L, 0L)));
        // Read back under the original spelling, the stored size is now the 99 saved under the
        // other one.
        assertEquals(Long.valueOf(99), DownloadChecker.loadStoredInfo(app, url).first);
        server.shutdown();
    }

    @Test
    public void downloadCheckerRetriesARejectedHeadAndGivesTheConnectionBack() throws Exception {
        MockWebServer server = new MockWebServer();
        for (int i = 0; i < 2; i++) {
            // Each check meets a 405 on its first request and then gets the playlist body; this
            // pattern is queued twice, for two checks.
            server.enqueue(new MockResponse().setResponseCode(405));
            server.enqueue(new MockResponse().setBody("#EXTM3U\n"));
        }
        server.start();
        String url = server.url("/list.m3u").toString();
        // The size comes from the body served after the rejection: #EXTM3U plus its line break is
        // 8 bytes.
        assertEquals(Long.valueOf(8), DownloadChecker.fetchInfo(app, url).first);
        DownloadChecker.fetchInfo(app, url);
        // Every request after the first goes over the same connection.
        for (int i = 0; i < 3; i++) {
            // getSequenceNumber counts from 0 on each connection, so a fresh connection would
            // restart the count at 0.
            assertEquals(i, server.takeRequest().getSequenceNumber());
        }
        server.shutdown();
    }

    @Test
    public void sourceFilesAreSavedWhereTheyAreRoutedAndLoadedAndDeletedInSources() {
        AppFileManager.saveSourceFile("list_1.json", "[1]");
        AppFileManager.saveSourceFile("build_list_channels.txt", "build");
        // Loading gives back the saved text with a line break added after it.
        assertEquals("[1]\n", AppFileManager.loadSourceFile("list_1.json"));
        assertTrue(AppFileManager.sourceFileExists("build_list_channels.txt"));
        // The build list file is stored in the build sources directory.
        assertTrue(AppFileManager.getSourceFile("build_list_channels.txt").getParentFile().equals(AppFileManager.getBuildSourcesDir()));
        AppFileManager.deleteSourceFile("list_1.json");
        // Once the file is deleted, loading gives null rather than an empty string.
        assertNull(AppFileManager.loadSourceFile("list_1.json"));
    }
}
