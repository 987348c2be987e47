/*
 * Exposes the EPG SQLite database from the EpgDatabase helper as a content provider under the
 * authority used in the URI constants. Every method first resolves the URI through the static
 * uriMatcher to an integer code and switches on it. Writes reach the epgsources, channels,
 * programs, multidata and crosschannels tables. query also serves aggregate lookups, such as
 * largest ids and per-channel time ranges, and two joined program-guide queries. Unhandled codes
 * return 0, null or a row id of 0, except in query, which throws. onCreate must run first because
 * it sets dbHelper.
 */
package team.anterra.player.epg;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import androidx.annotation.Nullable;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class EPGContentProvider extends ContentProvider {

    /**
     * Each path must match a pattern registered in the static block under the same authority
     * string, or match returns NO_MATCH.
     */
    public static final Uri epgSourcesUri = Uri.parse("content://team.halva.android.stb.tvplayerplus.test.epg/epgsources");
    public static final Uri channelsUri = Uri.parse("content://team.halva.android.stb.tvplayerplus.test.epg/channels");
    public static final Uri programsUri = Uri.parse("content://team.halva.android.stb.tvplayerplus.test.epg/programs");
    public static final Uri multiDataUri = Uri.parse("content://team.halva.android.stb.tvplayerplus.test.epg/multidata");
    public static final Uri crossChannelsUri = Uri.parse("content://team.halva.android.stb.tvplayerplus.test.epg/crosschannels");
    public static final Uri epgUri = Uri.parse("content://team.halva.android.stb.tvplayerplus.test.epg/epg");
    public static final Uri epgChannelUri = Uri.parse("content://team.halva.android.stb.tvplayerplus.test.epg/epgchannel");
    public static final Uri multiDataMaxIdUri = Uri.parse("content://team.halva.android.stb.tvplayerplus.test.epg/multidatamaxid");
    public static final Uri epgSourceMaxIdUri = Uri.parse("content://team.halva.android.stb.tvplayerplus.test.epg/epgsourcemaxid");
    public static final Uri programsPeriodUri = Uri.parse("content://team.halva.android.stb.tvplayerplus.test.epg/programsperiod");
    EpgDatabase dbHelper;

    /**
     * Maps the directory codes that bulkInsert accepts to tables: 3 channels, 5 programs, 7
     * multidata, 9 crosschannels. epgsources and every item or aggregate URI give null, so
     * bulkInsert writes nothing for them.
     */
    public String getTableName(Uri uri){
        switch (this.uriMatcher.match(uri)) {
            case 3:
                return "channels";
            case 5:
                return "programs";
            case 7:
                return "multidata";
            case 9:
                return "crosschannels";
            default:
                return null;
        }
    }

    /**
     * Inserts the whole batch in one transaction opened in IMMEDIATE rather than EXCLUSIVE mode
     * and returns values.length once the loop completes. SQLiteDatabase.insert reports a rejected
     * row as -1 instead of throwing, so such rows still count. An exception skips
     * setTransactionSuccessful, so endTransaction rolls back the whole batch and 0 is returned.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String tableName = getTableName(uri);
        int rows=0;
        if(tableName!=null){
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            db.beginTransactionNonExclusive();
            try {
                for (ContentValues contentValue : values) {
                    db.insert(tableName, null, contentValue);
                }
                db.setTransactionSuccessful();
                rows=values.length;
            }catch (Exception e){
                e.printStackTrace();

            } finally {
                db.endTransaction();
            }

        }
        return rows;
    }

    /**
     * Deletes from epgsources, channels, programs or crosschannels with the caller's selection,
     * and a null selection removes every row. multidata, item and aggregate URIs delete nothing
     * and return 0.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int cnt = 0;
        switch (this.uriMatcher.match(uri)) {
            case 1:
                cnt = this.dbHelper.getWritableDatabase().delete("epgsources", selection, selectionArgs);
                break;
            case 3:
                cnt = this.dbHelper.getWritableDatabase().delete("channels", selection, selectionArgs);
                break;
            case 5:
                cnt = this.dbHelper.getWritableDatabase().delete("programs", selection, selectionArgs);
                break;
            case 9:
                cnt = this.dbHelper.getWritableDatabase().delete("crosschannels", selection, selectionArgs);
                break;
        }
        return cnt;
    }

    /**
     * Builds dir or item MIME types from the authority and path. Codes 7 and 100 both give the
     * multidata item type, and 104 gives the programs dir type. Codes without a case, such as 101,
     * give null.
     */
    @Override
    @Nullable
    public String getType(Uri uri) {
        switch (this.uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/vnd.content://team.halva.android.stb.tvplayerplus.test.epg/epgsources";
            case 2:
                return "vnd.android.cursor.item/vnd.content://team.halva.android.stb.tvplayerplus.test.epg/epgsources";
            case 3:
                return "vnd.android.cursor.dir/vnd.content://team.halva.android.stb.tvplayerplus.test.epg/channels";
            case 4:
                return "vnd.android.cursor.item/vnd.content://team.halva.android.stb.tvplayerplus.test.epg/channels";
            case 5:
                return "vnd.android.cursor.dir/vnd.content://team.halva.android.stb.tvplayerplus.test.epg/programs";
            case 6:
                return "vnd.android.cursor.item/vnd.content://team.halva.android.stb.tvplayerplus.test.epg/programs";
            case 7:
                return "vnd.android.cursor.item/vnd.content://team.halva.android.stb.tvplayerplus.test.epg/multidata";
            case 9:
                return "vnd.android.cursor.dir/vnd.content://team.halva.android.stb.tvplayerplus.test.epg/crosschannels";
            case 100:
                return "vnd.android.cursor.item/vnd.content://team.halva.android.stb.tvplayerplus.test.epg/multidata";
            case 102:
                return "vnd.android.cursor.item/vnd.content://team.halva.android.stb.tvplayerplus.test.epg/epg";
            case 103:
                return "vnd.android.cursor.item/vnd.content://team.halva.android.stb.tvplayerplus.test.epg/epgchannel";
            case 104:
                return "vnd.android.cursor.dir/vnd.content://team.halva.android.stb.tvplayerplus.test.epg/programs";
            default:
                return null;
        }
    }

    /**
     * Only the epgsources URI inserts, and any other URI yields row id 0. The id is appended as a
     * path segment: id 5 gives .../epgsources/5, which matches the epgsources/# pattern. A
     * rejected insert appends -1.
     */
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        long rowID;
        switch (this.uriMatcher.match(uri)) {
            case 1:
                rowID = this.dbHelper.getWritableDatabase().insert("epgsources", null, contentValues);
                break;
            default:
                rowID = 0L;
                break;
        }
        return Uri.parse(uri + "/" + rowID);
    }

    @Override
    public boolean onCreate() {
        this.dbHelper = EpgDatabase.getInstance(getContext());
        return true;
    }

    /**
     * Runs the read for the matched code; path segments such as [epg, 1000, 3] feed the raw
     * queries. channels, programs and multidata directories, and all item URIs except
     * epgsources/#, reach the default branch and throw IllegalArgumentException.
     */
    @Override
    @Nullable
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String time_from;
        String programs_max;
        String epg_source_id;
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        List<String> uris = uri.getPathSegments();
        Cursor cursor;
        switch (this.uriMatcher.match(uri)) {
            case 1:
                cursor = db.query("epgsources", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 2:
                // The id is the second path segment, which the epgsources/# pattern only matches
                // as digits. projection, selection and sortOrder are ignored here.
                cursor = db.rawQuery("SELECT * FROM epgsources WHERE id_epgsource=" + uris.get(1), null);
                break;
            case 9:
                cursor = db.query("crosschannels", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 100:
                // One-row cursor with the largest multidata id, or a null column when the table is
                // empty.
                cursor = db.rawQuery("SELECT max(id_multidata) FROM multidata", null);
                break;
            case 101:
                // Same for epgsources, except that a row whose id equals Integer.MAX_VALUE is kept
                // out of the maximum.
                cursor = db.rawQuery("SELECT max(id_epgsource) FROM epgsources WHERE id_epgsource<>2147483647", null);
                break;
            case 102:
                // epg/<time_from>/<programs per channel limit>, channel uids come in as the selection
                time_from = uris.get(1);
                // programs_max is the per-channel LIMIT bound in the subquery below.
                programs_max = uris.get(2);
                // selection must already be a comma-separated SQL list of uid_channel values,
                // because it is pasted into IN (...). Rows join source to crosschannels
                // (field_type '*' only) to channels, programs and multidata. time_from is bound
                // twice: once in the outer filter, and once in the subquery that keeps at most
                // programs_max program ids per source channel. Each matching multidata row of a
                // kept program is its own cursor row. For epg/1000/3, up to three programs ending
                // at or after 1000 are kept per source channel.
                cursor = db.rawQuery("SELECT cr.uid_channel, cr.id_epgsource, s.id_visual, s.priority, p.time_start, p.time_end, mp.field_type, mp.language, mp.value FROM epgsources s, crosschannels cr, channels c, programs p, multidata mp WHERE s.id_epgsource = cr.id_epgsource AND cr.uid_channel in (" + selection + ") AND cr.id_epgsource=c.id_epgsource AND cr.field_type='*' AND cr.value=c.id_epgchannel AND c.id_epgchannel = p.id_epgchannel AND c.id_epgsource=p.id_epgsource AND p.id_multidata=mp.id_multidata AND p.time_end>=? AND p._id IN (SELECT p1._id FROM programs p1 WHERE p1.time_end>=? AND p1.id_epgsource=cr.id_epgsource AND p1.id_epgchannel=cr.value LIMIT ?) ORDER BY cr.uid_channel, p.time_start, s.priority", new String[]{time_from, time_from, programs_max});
                break;
            case 103:
                // selectionArgs must hold exactly two values, in order: the channel uid and the
                // lower bound on time_end. There is no per-channel limit, and id_epgsource is the
                // last column rather than the second.
                cursor = db.rawQuery("SELECT cr.uid_channel, s.id_visual, s.priority, p.time_start, p.time_end, mp.field_type, mp.language, mp.value, cr.id_epgsource FROM epgsources s, crosschannels cr, channels c, programs p, multidata mp WHERE s.id_epgsource = cr.id_epgsource AND cr.uid_channel=? AND cr.id_epgsource=c.id_epgsource AND cr.field_type='*' AND cr.value=c.id_epgchannel AND c.id_epgchannel = p.id_epgchannel AND c.id_epgsource=p.id_epgsource AND p.id_multidata=mp.id_multidata AND p.time_end>=? ORDER BY p.time_start, s.priority", selectionArgs);
                break;
            case 104:
                epg_source_id = uris.get(1);
                // For one digits-only source id, returns each channel's earliest time_start as
                // min_time and latest time_end as max_time.
                cursor = db.rawQuery("SELECT id_epgchannel, min(time_start) min_time, max(time_end) max_time FROM programs WHERE id_epgsource=" + epg_source_id + " GROUP BY id_epgchannel", null);
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        int cnt = 0;
        if (this.uriMatcher.match(uri) == 1) {
            cnt = this.dbHelper.getWritableDatabase().update("epgsources", contentValues, selection, selectionArgs);
        }
        return cnt;
    }

    /**
     * Static and filled once at class load. A new path needs a code here plus a case in each
     * method that should serve it.
     */
    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("team.halva.android.stb.tvplayerplus.test.epg", "epgsources", 1);
        uriMatcher.addURI("team.halva.android.stb.tvplayerplus.test.epg", "epgsources/#", 2);
        uriMatcher.addURI("team.halva.android.stb.tvplayerplus.test.epg", "channels", 3);
        uriMatcher.addURI("team.halva.android.stb.tvplayerplus.test.epg", "channels/#", 4);
        uriMatcher.addURI("team.halva.android.stb.tvplayerplus.test.epg", "programs", 5);
        uriMatcher.addURI("team.halva.android.stb.tvplayerplus.test.epg", "programs/#", 6);
        uriMatcher.addURI("team.halva.android.stb.tvplayerplus.test.epg", "multidata", 7);
        uriMatcher.addURI("team.halva.android.stb.tvplayerplus.test.epg", "multidatamaxid", 100);
        uriMatcher.addURI("team.halva.android.stb.tvplayerplus.test.epg", "crosschannels", 9);
        uriMatcher.addURI("team.halva.android.stb.tvplayerplus.test.epg", "multidatamaxid", 100);
        uriMatcher.addURI("team.halva.android.stb.tvplayerplus.test.epg", "epgsourcemaxid", 101);
        // # matches one all-digit segment, so non-numeric times or limits fall to NO_MATCH and
        // query throws.
        uriMatcher.addURI("team.halva.android.stb.tvplayerplus.test.epg", "epg/#/#", 102);
        // The path has no id; the channel uid and start time arrive in selectionArgs.
        uriMatcher.addURI("team.halva.android.stb.tvplayerplus.test.epg", "epgchannel", 103);
        uriMatcher.addURI("team.halva.android.stb.tvplayerplus.test.epg", "programsperiod/#", 104);
    }
}
