/*
 * Keeps a single SQLite database, "base.db", holding playlist sources, channels, streams,
 * per-channel extra data, EPG channel names, virtual playlist links and download-check records,
 * and offers static helpers to read and change the sources table. Each helper gets the shared
 * helper from getInstance, which builds it once from the application context, and opens the
 * database through it. createSchema builds every table, index and trigger, and does so without
 * failing on objects that already exist. Because of that, onCreate and onUpgrade can both call it,
 * and onUpgrade then adds later columns one ALTER at a time, ignoring the ones already present.
 * Most list queries filter on enable=1 and the type column and sort by ascending priority.
 */
package team.anterra.player;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;
import android.util.Pair;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import team.anterra.player.epg.EpgDatabase;

/**
 * Implementing BaseColumns supplies the _ID name used as the AUTOINCREMENT primary key of every
 * table created in createSchema; the static helpers share one instance through getInstance.
 */
public class BaseDbHelper  extends SQLiteOpenHelper implements BaseColumns {
    /**
     * Raising this number makes the framework call onUpgrade on devices holding an older base.db,
     * which reruns createSchema and the ALTER statements.
     */
    private static final int DATABASE_VERSION = 19;
    private static final String DATABASE_NAME = "base.db";
    /**
     * Created lazily by getInstance and kept for the life of the process, so all static helpers
     * work on the same open database.
     */
    private static BaseDbHelper instance;

    /**
     * Passes a null cursor factory; creating helpers here instead of through getInstance gives
     * separate objects on the same file.
     */
    public BaseDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    /**
     * Returns name and url for every row of the exact type given, disabled rows included, in
     * ascending priority order.
     */
    public static ArrayList<Pair<String,String>> getNameAndUrlByType(Context context,String type) {
        ArrayList<Pair<String,String>> list = new ArrayList<Pair<String,String>>();
        BaseDbHelper instance = getInstance(context);
        Cursor c = instance.getReadableDatabase().rawQuery("SELECT name, url FROM sources WHERE type=? ORDER BY priority",new String[]{type});
        // On an empty result moveToFirst leaves the cursor past the end, so the loop body never
        // runs and an empty list is returned; every list helper below relies on this pattern.
        c.moveToFirst();
        while(!c.isAfterLast()){
            list.add(Pair.create(c.getString(0),c.getString(1)));
            c.moveToNext();
        }
        c.close();
        return list;
    }

    /**
     * Only enabled rows whose type equals one of the three arguments; passing the same type twice
     * simply repeats that condition. Each pair is (url, type).
     */
    public static ArrayList<Pair<String,String>> getUrlAndTypeByThreeTypes(Context context, String type1, String type2, String type3) {
        ArrayList<Pair<String,String>> list = new ArrayList<Pair<String,String>>();
        BaseDbHelper instance = getInstance(context);
        Cursor c = instance.getReadableDatabase().rawQuery( "SELECT url, type FROM sources WHERE enable=1 AND (type=? OR type=? OR type=?) ORDER BY priority",new String[]{type1,type2,type3});
        c.moveToFirst();
        while(!c.isAfterLast()){
            list.add(Pair.create(c.getString(0), c.getString(1)));
            c.moveToNext();
        }
        c.close();
        return list;
    }


    /**
     * Same shape as getUrlAndTypeByThreeTypes, but with the three types P, PO and PB fixed in the
     * SQL and only urls returned.
     */
    public static ArrayList<String> getPlaylistUrls(Context context){
        ArrayList<String> list = new ArrayList<String>();
        BaseDbHelper instance = getInstance(context);	;
        Cursor c = instance.getReadableDatabase().rawQuery("SELECT url FROM sources WHERE enable=1 AND (type='P' OR type='PO' OR type='PB') ORDER BY priority",null);
        c.moveToFirst();
        while(!c.isAfterLast()){
            list.add(c.getString(0));
            c.moveToNext();
        }
        c.close();
        return list;
    }

    /**
     * Returns id_source, not the _ID row key, for enabled rows of any of the three types, ordered
     * by priority.
     */
    public static ArrayList<Long> getIdsByThreeTypes(Context context, String type1, String type2, String type3){
        ArrayList<Long> list = new ArrayList<Long>();
        BaseDbHelper instance = getInstance(context);	;
        Cursor c = instance.getReadableDatabase().rawQuery("SELECT id_source FROM sources WHERE enable=1 AND (type=? OR type=? OR type=?) ORDER BY priority",new String[]{type1,type2,type3});
        c.moveToFirst();
        while(!c.isAfterLast()){
            list.add(c.getLong(0));
            c.moveToNext();
        }
        c.close();
        return list;
    }

    public static ArrayList<Long> getIdsByTwoTypes(Context context, String type1, String type2){
        ArrayList<Long> list = new ArrayList<Long>();
        BaseDbHelper instance = getInstance(context);	;
        Cursor c = instance.getReadableDatabase().rawQuery("SELECT id_source FROM sources WHERE enable=1 AND (type=? OR type=?) ORDER BY priority",new String[]{type1,type2});
        c.moveToFirst();
        while(!c.isAfterLast()){
            list.add(c.getLong(0));
            c.moveToNext();
        }
        c.close();
        return list;
    }

    /**
     * The flags decide which strings are bound as type values: slot one gets nameListFile only
     * when d and all are true, slot two gets epgUrl only when l and epg are true, slot three gets
     * overlay_url only when o and f are true, and otherwise "". For example, d=true, all=true and
     * every other flag false binds (nameListFile, "", ""). The result is true when more than one
     * enabled row matches.
     */
    public static boolean hasMultipleSourcesByThreeTypes(SQLiteDatabase readableDatabase,boolean all,boolean epg,boolean f, boolean d, boolean l, boolean o, String nameListFile, String epgUrl, String overlay_url) {
        Cursor c = queryEnabledByThreeTypes(readableDatabase,d,l,o,all && d ? nameListFile :"",l && epg ? epgUrl :"",o && f ? overlay_url :"");
        c.moveToLast();
        boolean multiple = c.getCount() > 1;
        c.close();
        return multiple;
    }

    /**
     * Two-type version of getUrlAndTypeByThreeTypes: (url, type) pairs of enabled rows only.
     */
    public static ArrayList<Pair<String, String>> getUrlAndTypeByTwoTypes(Context context, String typeOne, String typeTwo) {
        ArrayList<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
        BaseDbHelper instance = getInstance(context);
        Cursor c = instance.getReadableDatabase().rawQuery("SELECT url, type FROM sources WHERE enable=1 AND (type=? OR type=?) ORDER BY priority", new String[]{typeOne, typeTwo});
        c.moveToFirst();
        while (!c.isAfterLast()) {
            list.add(Pair.create(c.getString(0), c.getString(1)));
            c.moveToNext();
        }
        c.close();
        return list;
    }

    /**
     * Unlike the enable=1 helpers, this includes disabled rows. A query or read error is printed
     * and whatever was collected up to that point is returned.
     */
    public static ArrayList<Pair<Long, String>> getIdAndUrlByTwoTypesOnly(Context context, String typeOne, String typeTwo) {
        ArrayList<Pair<Long,String>> list = new ArrayList<Pair<Long,String>>();
        BaseDbHelper instance = getInstance(context);
        SQLiteDatabase db = instance.getReadableDatabase();

        try{
            Cursor c = db.rawQuery("SELECT id_source, url FROM sources WHERE type=? OR type=? ORDER BY priority",new String[]{typeOne,typeTwo});
            c.moveToFirst();
            while(!c.isAfterLast()){
                list.add(Pair.create(c.getLong(0),c.getString(1)));
                c.moveToNext();
            }
            c.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Three-type version of getIdAndUrlByTwoTypesOnly, again with disabled rows included and
     * errors swallowed.
     */
    public static ArrayList<Pair<Long, String>> getIdAndUrlByThreeTypesOnly(Context context, String typeOne, String typeTwo, String typeThree) {
        ArrayList<Pair<Long,String>> list = new ArrayList<Pair<Long,String>>();
        BaseDbHelper instance = getInstance(context);
        SQLiteDatabase db = instance.getReadableDatabase();

        try{
            Cursor c = db.rawQuery("SELECT id_source, url FROM sources WHERE type=? OR type=? OR type=? ORDER BY priority",new String[]{typeOne,typeTwo,typeThree});
            c.moveToFirst();
            while(!c.isAfterLast()){
                list.add(Pair.create(c.getLong(0),c.getString(1)));
                c.moveToNext();
            }
            c.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Pairs of (id_source, name) for every row of one type, disabled ones included.
     */
    public static ArrayList<Pair<Long,String>> getIdAndNameByType(Context context,String type) {
        ArrayList<Pair<Long,String>> list = new ArrayList<Pair<Long,String>>();
        BaseDbHelper instance = getInstance(context);	;
        SQLiteDatabase db = instance.getReadableDatabase();
        try {
            Cursor c = db.rawQuery("SELECT id_source, name FROM sources WHERE type=? ORDER BY priority",new String[]{type});
            c.moveToFirst();
            while(!c.isAfterLast()){
                list.add(Pair.create(c.getLong(0),c.getString(1)));
                c.moveToNext();
            }
            c.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * True as soon as one enabled row with type PO, PB or P exists; only moveToFirst is checked,
     * so no rows are read.
     */
    public static boolean hasPlaylistSources(Context context){
        BaseDbHelper instance = getInstance(context);
        Cursor c = instance.getReadableDatabase().rawQuery("SELECT name, url FROM sources WHERE enable=1 AND (type='PO' OR type='PB' OR type='P') ORDER BY priority",null);
        boolean has_play_lists = c.moveToFirst();
        c.close();
        return has_play_lists;
    }

    /**
     * Exact string match on url across all rows, whatever their type or enable flag.
     */
    public static boolean hasSourceWithUrl(Context context,String nameListFile){
        BaseDbHelper instance = getInstance(context);
        Cursor c = instance.getReadableDatabase().rawQuery("SELECT name FROM sources WHERE url=? ORDER BY priority",new String[]{nameListFile});
        boolean has = c.moveToFirst();
        c.close();
        return has;
    }

    /**
     * True when at least one enabled row has type D or DO.
     */
    public static boolean hasDirectSources(Context context){
        BaseDbHelper instance = getInstance(context);
        Cursor c = instance.getReadableDatabase().rawQuery("SELECT name, url FROM sources WHERE enable=1 AND (type='D' OR type='DO') ORDER BY priority",null);
        boolean has_direct = c.moveToFirst();
        c.close();
        return has_direct;
    }

    /**
     * True when at least one enabled row has type F or FO.
     */
    public static boolean hasFileSources(Context context){
        BaseDbHelper instance = getInstance(context);
        Cursor c = instance.getReadableDatabase().rawQuery("SELECT name, url FROM sources WHERE enable=1 AND (type='F' OR type='FO') ORDER BY priority",null); boolean has_file = c.moveToFirst();
        c.close();
        return has_file;
    }

    /**
     * The inner query leaves one row per distinct id_source in channels, and the outer count gives
     * how many there are. Two or more sets ret, so the method returns true for zero or one
     * distinct source. For example, channels from sources 3 and 5 give count 2 and a result of
     * false.
     */
    public static boolean hasAtMostOneChannelSource(Context context){
        BaseDbHelper instance = getInstance(context);
        Cursor cursor = instance.getReadableDatabase().rawQuery("SELECT count(*) FROM (SELECT id_source FROM channels GROUP BY id_source)",null,null);
        boolean ret = cursor.moveToFirst() ? cursor.getInt(0)>=2 : false;
        cursor.close();
        return !ret;
    }

    public static Long getSourceIdAnyWww(Context context, String url) {
        SQLiteDatabase rdb = BaseDbHelper.getInstance(context).getReadableDatabase();;
        // the same address with "www." removed, or added when it is missing
        String url2 = url.contains("//www.") ? url.replace("//www.", "//") : url.replace("//", "//www.");

        // Without ORDER BY, when both forms exist the row returned first is not fixed; null means
        // neither form is stored.
        Cursor cursor = rdb.rawQuery("SELECT id_source FROM sources WHERE url=? OR url=?",new String[]{url,url2});
        Long ret = cursor.moveToFirst() ? cursor.getLong(0) : null;
        cursor.close();
        return ret;
    }

    /**
     * Returns 0 both when no row has this url and when the stored value is 0; when several rows
     * share the url, the first one read wins.
     */
    public static long getContentLength(Context context, String url) {
        BaseDbHelper instance = getInstance(context);
        SQLiteDatabase db = instance.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT content_length FROM sources WHERE url=?",new String[]{url});
        long content_Length = 0;
        if(cursor.moveToFirst()){
            content_Length=cursor.getLong(0);
        }
        cursor.close();
        return content_Length;
    }


    /**
     * Keeps enabled rows whose type does not contain the letter L anywhere; for example, type "OL"
     * is left out and "PO" kept.
     */
    public static ArrayList<Pair<String,String>> getNonLiveUrlAndTypes(Context context){
        ArrayList<Pair<String,String>> list = new ArrayList<Pair<String,String>>();
        BaseDbHelper instance = getInstance(context);
        Cursor c =instance.getReadableDatabase().rawQuery("SELECT url, type FROM sources WHERE enable=1 ORDER BY priority",null);
        c.moveToFirst();
        while(!c.isAfterLast()){
            if(!c.getString(1).contains("L")){
                list.add(Pair.create(c.getString(0),c.getString(1)));
            }
            c.moveToNext();
        }
        c.close();
        return list;
    }

    /**
     * Keeps enabled rows whose type contains "OL" as a substring, in priority order.
     */
    public static ArrayList<Pair<String,String>> getOverlayUrlAndTypes(Context context){
        ArrayList<Pair<String,String>> list = new ArrayList<Pair<String,String>>();
        BaseDbHelper instance = getInstance(context);
        Cursor c =instance.getReadableDatabase().rawQuery("SELECT url, type FROM sources WHERE enable=1 ORDER BY priority",null);
        c.moveToFirst();
        while(!c.isAfterLast()){
            if(c.getString(1).contains("OL")){
                list.add(Pair.create(c.getString(0),c.getString(1)));
            }
            c.moveToNext();
        }
        c.close();
        return list;
    }
    /**
     * Removes rows with this url from sources and download_checker. The two deletes run without a
     * transaction, so if the second one fails the first stays done; errors are only printed.
     */
    public static void deleteSource(Context context, String url) {
        BaseDbHelper instance = getInstance(context);;
        SQLiteDatabase db = instance.getWritableDatabase();
        try{
            db.delete("sources","url=?",new String[]{url});
            db.delete("download_checker","url=?",new String[]{url});
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * The long is written into the SQL text as a number while the url stays a bound argument;
     * every row with that url is updated.
     */
    public static void updateContentLength(Context context, String url, long contentLength) {
        BaseDbHelper instance = getInstance(context);;
        SQLiteDatabase db = instance.getWritableDatabase();
        try{
            db.execSQL("UPDATE sources SET content_length="+contentLength+" WHERE url=?",new String[]{url});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Binds settings as the first type only when f and all are true, and epgUrl as the second only
     * when d and epg are true, otherwise ""; returns true when more than one enabled row matches.
     */
    public static boolean hasMultipleSourcesByTwoTypes(SQLiteDatabase readableDatabase,boolean all,boolean epg,boolean f, boolean d, String settings, String epgUrl) {
        Cursor c = queryEnabledByTwoTypes(readableDatabase,f,d,f && all ? settings :"",d && epg ? epgUrl :"");
        c.moveToLast();
        boolean multiple = c.getCount() > 1;
        c.close();
        return multiple;
    }

    /**
     * Sets content_length back to 0 in sources and drops the matching download_checker rows, so
     * getContentLength will then return 0 for this url.
     */
    public static void resetContentLength(Context context, String url) {
        BaseDbHelper instance = getInstance(context);;
        SQLiteDatabase db = instance.getWritableDatabase();
        try{
            db.execSQL("UPDATE sources SET content_length=0 WHERE url=?",new String[]{String.valueOf(url)});
            db.execSQL("DELETE FROM download_checker WHERE url=?",new String[]{url});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each false flag binds "" in place of its string, so that slot only matches rows whose type
     * is the empty string. The caller owns the returned cursor and must close it.
     */
    public static Cursor queryEnabledByTwoTypes(SQLiteDatabase readableDatabase,boolean type1,boolean type2, String nlSettings, String epgUrl) {
        return readableDatabase.rawQuery( "SELECT * FROM sources WHERE enable=1 AND (type=? OR type=?) ORDER BY priority",new String[]{type1?nlSettings:"",type2?epgUrl:""});
    }

    /**
     * Three-slot version of queryEnabledByTwoTypes; the same rule applies to each false flag and
     * to closing the cursor.
     */
    public static Cursor queryEnabledByThreeTypes(SQLiteDatabase readableDatabase,boolean type1,boolean type2,boolean type3, String nlSettings, String epgUrl, String overlay_url) {
        return readableDatabase.rawQuery( "SELECT * FROM sources WHERE enable=1 AND (type=? OR type=? OR type=?) ORDER BY priority",new String[]{type1?nlSettings:"",type2?epgUrl:"",type3?overlay_url:""});
    }

    /**
     * Both url and type must match exactly; null when no row does, otherwise the id_source of the
     * first row read.
     */
    public static Long getSourceId(Context context, String url, String type){
        Long source_id = null;
        SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();;
        Cursor cursor = db.rawQuery("SELECT id_source FROM sources WHERE url=? and type=?",new String[]{url,type});
        if (cursor.moveToFirst()) {
            source_id = cursor.getLong(0);
        }
        cursor.close();
        return source_id;
    }

    /**
     * False when no row matches. True only when the first matching row has last_modifed equal to
     * 0, which includes a NULL value, since reading NULL with getLong gives 0.
     */
    public static boolean isLastModifiedZero(Context context, String type1, String type2, String url) {
        boolean is_zero_last_modified = false;
        BaseDbHelper instance = BaseDbHelper.getInstance(context);;
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT last_modifed FROM sources WHERE (type=? OR type=?) AND url=?",new String[]{type1,type2,url});
        if(cursor.moveToFirst() && cursor.getLong(0) == 0) {
            is_zero_last_modified = true;
        }
        cursor.close();
        return is_zero_last_modified;
    }
    /**
     * Synchronized so that two threads calling at once cannot build two helpers. Holding the
     * application context rather than the caller's keeps a short-lived context from being kept
     * alive by the static field.
     */
    public static synchronized BaseDbHelper getInstance(Context ctx) {
        if (instance == null) {
            instance = new BaseDbHelper(ctx.getApplicationContext());
        }
        return instance;

    }

    /**
     * Returns the largest id_source plus one. For example, ids 3 and 7 give 8. On an empty table
     * max() is NULL, which reads as 0, so the result is 1.
     */
    public static long getMaxSourceId(SQLiteDatabase db){
        long maxSourceId = 1;
        Cursor cursor = db.rawQuery("SELECT max(id_source) FROM sources",null);
        if(cursor.moveToFirst()){
            maxSourceId += cursor.getLong(0);
        }
        cursor.close();
        return maxSourceId;
    }

    /**
     * Same value as getMaxSourceId, read through the shared helper's database.
     */
    public static long getNextSourceId(Context context){
        return getMaxSourceId(BaseDbHelper.getInstance(context).getReadableDatabase());
    }

    /**
     * Uses the _ID row key, not id_source, and counts only rows of the given type.
     */
    public static long getNextIdForType(Context context,String type){
        BaseDbHelper instance = getInstance(context);
        SQLiteDatabase db = instance.getReadableDatabase();
        // The largest _ID of the matching rows, plus 1. With no matching row the result is 1.
        Cursor cursor = db.rawQuery("SELECT max(_id) FROM sources WHERE type=?",new String[]{type});
        long max_id = 1;
        if(cursor.moveToFirst()){
            max_id += cursor.getLong(0);
        }
        cursor.close();
        return 	max_id;
    }
    /**
     * Turns on write-ahead logging for the shared connection only when it is not already on;
     * errors are printed and ignored.
     */
    public static void enableWriteAheadLogging(Context context){
        BaseDbHelper instance = getInstance(context);;
        SQLiteDatabase db = instance.getWritableDatabase();
        try{
            if(!db.isWriteAheadLoggingEnabled()){
                db.enableWriteAheadLogging();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * inTransaction reports a transaction on the calling thread, and ending it here without
     * marking success rolls it back. That is done before turning write-ahead logging off, and then
     * the EpgDatabase instance is closed. If any step throws, the later steps are skipped and the
     * error is only printed.
     */
    public static void resetDatabases(Context context) {
        BaseDbHelper instance = getInstance(context);;
        SQLiteDatabase db = instance.getWritableDatabase();
        try{
            if (db.inTransaction()) { db.endTransaction(); }
            db.disableWriteAheadLogging();
            EpgDatabase.getInstance(context).close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Prints and swallows any SQL error. This lets createSchema and onUpgrade rerun CREATE INDEX,
     * CREATE TRIGGER and ALTER TABLE statements whose objects or columns already exist without
     * stopping the rest.
     */
    public void execSafely(SQLiteDatabase db, String sql) {
        try{
            db.execSQL(sql);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds all seven tables and their indexes and triggers. The %s placeholders are filled in
     * order from the name list after each SQL string, so a column's place in the list must match
     * its place in the SQL, and the trailing comments label each slot.
     */
    public void createSchema(SQLiteDatabase db) {
        execSafely(db, String.format(
                "CREATE TABLE IF NOT EXISTS %s (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "%s INTEGER DEFAULT 0, " + //id_source
                        "%s INTEGER DEFAULT 0, " + //id_list
                        "%s INTEGER DEFAULT 0, " + //id_visual
                        "%s TEXT DEFAULT '',"  + //type
                        "%s INTEGER DEFAULT 0, "+//priority
                        "%s INTEGER DEFAULT 0, " + //VISIBLE
                        "%s INTEGER DEFAULT 0, " + //ENABLE
                        "%s TEXT DEFAULT '',"  + //name
                        "%s TEXT DEFAULT '',"+ //url
                        "%s TEXT DEFAULT '',"+ //login
                        "%s TEXT DEFAULT '',"+ //password
                        "%s TEXT DEFAULT '',"+ //typeapi
                        "%s INTEGER DEFAULT 0," + //refreshDescription
                        "%s TEXT DEFAULT '',"+ //logo
                        "%s TEXT DEFAULT '',"+ //badge
                        "%s INTEGER DEFAULT 0," + // last_modified
                        "%s INTEGER DEFAULT 1," + // IsUse
                        "%s INTEGER DEFAULT 1," + // IsUseLogo
                        "%s INTEGER DEFAULT 1," + // sourceCatchupEnabled
                        "%s INTEGER DEFAULT 1," + // catchupEnabled
                        "%s TEXT DEFAULT ''," + // catchupHost
                        "%s TEXT DEFAULT ''," + // catchupType
                        "%s TEXT DEFAULT ''," + // catchupTemplate
                        "%s INTEGER DEFAULT 0," + // catchupTime
                        "%s TEXT DEFAULT ''," + // mode tvg id
                        "%s INTEGER DEFAULT 0," + // internal sources
                        "%s TEXT DEFAULT ''," + // user agents items
                        "%s TEXT DEFAULT ''," + // useragent_items_fromsource
                        "%s INTEGER DEFAULT 0," + // Content lastmodified
                        "%s INTEGER DEFAULT 0," + // Content-Length
                        "%s INTEGER DEFAULT 1," + // need_parse
                        "%s INTEGER DEFAULT 0" + // catchup_edited
                        ")",
                "sources",
                "id_source",
                "id_list",
                "id_visual",
                "type",
                "priority",
                "visible",
                "enable",
                "name",
                "url",
                "login",
                "password",
                "typeapi",
                "refreshDescription",
                "logo",
                "badge",
                "last_modifed",
                "isuse",
                "isuse_logo",
                "source_catchup_enable",
                "catchup_enable",
                "catchup_host",
                "catchup_type",
                "catchup_template",
                "catchup_time",
                "mode_tvgid",
                "internal_sources",
                "useragent_items",
                "useragent_items_fromsource",
                "content_lastmodified",
                "content_length",
                "need_parse",
                "catchup_edited"
        ));

        // IF NOT EXISTS makes this index harmless on reruns; the indexes below without it rely on
        // execSafely to ignore the "already exists" error.
        execSafely(db, "CREATE INDEX IF NOT EXISTS idx_sources_idsource ON sources(id_source)");

        execSafely(db, String.format(
                "CREATE TABLE IF NOT EXISTS %s (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "%s INTEGER DEFAULT 0," +
                        "%s TEXT DEFAULT ''," +
                        "%s TEXT DEFAULT ''," +
                        "%s TEXT DEFAULT ''," +
                        "%s INTEGER DEFAULT 0," + // have archive
                        "%s INTEGER DEFAULT 0," + // archive_past_duration
                        "%s INTEGER DEFAULT 0," + // archive_future_duration
                        "%s INTEGER DEFAULT 0," + // archive_period_duration
                        "%s INTEGER DEFAULT 0," + // id_epgsource
                        "%s INTEGER DEFAULT 0," + // show_number_playlist
                        "%s INTEGER DEFAULT 0," +
                        "%s INTEGER DEFAULT 0," +
                        "%s TEXT DEFAULT ''," +
                        "%s INTEGER DEFAULT 0," +
                        "%s INTEGER DEFAULT 0" +
                        ")",
                "channels",
                "id_source",
                "name",
                "name_low",
                "logo_url",
                "have_archive",
                "archive_past_duration",
                "archive_future_duration",
                "archive_period_duration",
                "id_epgsource",
                "show_number_playlist",
                "show_number",
                "order_pos",
                "badge_text",
                "badge_color",
                "badge_background"
        ));

        // channels gets indexes on id_source and name_low, which speed up lookups by source and by
        // lower-cased name.
        execSafely(db, "CREATE INDEX idx_channels_idsource ON channels(id_source)");
        execSafely(db, "CREATE INDEX idx_channels_namelow ON channels(name_low)");
        // Before a channels row is deleted, its streams and channels_multidata rows (uid_channel
        // equal to the channel's _ID) are deleted too, so deleting channels needs no separate
        // cleanup of those tables.
        execSafely(db, "CREATE TRIGGER delete_channels_streams BEFORE DELETE ON channels FOR EACH ROW BEGIN DELETE FROM streams WHERE uid_channel=OLD." + _ID + "; END");
        execSafely(db, "CREATE TRIGGER delete_channels_multidata BEFORE DELETE ON channels FOR EACH ROW BEGIN DELETE FROM channels_multidata WHERE uid_channel=OLD." + _ID + "; END");

        execSafely(db,String.format(
                "CREATE TABLE IF NOT EXISTS %s (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "%s INTEGER DEFAULT 0," +
                        "%s TEXT DEFAULT ''," +
                        "%s TEXT DEFAULT '',"  +
                        "%s INTEGER DEFAULT 0," +
                        "%s TEXT DEFAULT ''," + // aspect
                        "%s INTEGER DEFAULT 0," + // audiotack
                        "%s INTEGER DEFAULT 0," + // crop_left
                        "%s INTEGER DEFAULT 0," + // top
                        "%s INTEGER DEFAULT 0," + // right
                        "%s INTEGER DEFAULT 0," + // bottom
                        "%s TEXT DEFAULT ''," + // catchup_host
                        "%s TEXT DEFAULT ''," + // catchup_url
                        "%s INTEGER DEFAULT 0," + //catchup_enable
                        "%s TEXT DEFAULT ''," + // catchup_type
                        "%s TEXT DEFAULT ''," + // catchup_template
                        "%s INTEGER DEFAULT 0," + // catchup_seconds
                        "%s TEXT DEFAULT ''," + // player_type
                        "%s INTEGER DEFAULT 0," + // catchup_icon
                        "%s INTEGER DEFAULT 0," + // audiotrack_icon
                        "%s INTEGER DEFAULT 0," + // parent_icon
                        "%s INTEGER DEFAULT 0," + // subtitle_icon
                        "%s INTEGER DEFAULT 0," + // action icon
                        "%s INTEGER DEFAULT 0," + // teletext_icon
                        "%s INTEGER DEFAULT 0," + // ads_icon
                        "%s TEXT DEFAULT ''" + //useragent
                        ")" , "streams" ,
                "uid_channel",
                "channel_nick",
                "url",
                "is_radio",
                "aspect",
                "audiotrack",
                "crop_left",
                "crop_top",
                "crop_right",
                "crop_bottom",
                "catchup_host",
                "catchup_url",
                "catchup_enable",
                "catchup_type",
                "catchup_template",
                "catchup_seconds",
                "player_type",
                "catchup_icon",
                "audiotrack_icon",
                "parentcontrol_icon",
                "subtitle_icon",
                "action_icon",
                "teletext_icon",
                "ads_icon",
                "useragent"));
        // Indexes streams by uid_channel, the column the delete trigger above searches.
        execSafely(db,"CREATE INDEX idx_diction_type ON streams (uid_channel)");

        execSafely(db, String.format(
                "CREATE TABLE IF NOT EXISTS %s (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "%s INTEGER DEFAULT 0," +
                        "%s TEXT DEFAULT ''," +
                        "%s INTEGER DEFAULT 0" + ")","channels_multidata",
                "uid_channel",
                "field_type",
                "value"));
        execSafely(db,"CREATE INDEX idx_multidata_baseid_channel ON channels_multidata (uid_channel)");
        execSafely(db,"CREATE INDEX idx_multidata_field_type ON channels_multidata (field_type)");


        // Unlike the other statements, this runs without execSafely, so an error creating
        // epg_channels propagates to onCreate or onUpgrade.
        db.execSQL(
                String.format("CREATE TABLE IF NOT EXISTS %s (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "%s INTEGER DEFAULT 0," +
                        "%s TEXT DEFAULT ''," +
                        "%s TEXT DEFAULT ''" +
                        ")",
                        "epg_channels",
                        "id_epgsource",
                        "id_epgchannel",
                        "name"
                ));

        execSafely(db,"CREATE INDEX idx_epgchannels_tvgid ON epg_channels (id_epgchannel)");
        execSafely(db,"CREATE INDEX idx_epgchannels_name ON epg_channels (name)");

        execSafely(db,String.format(
                "CREATE TABLE IF NOT EXISTS %s (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "%s INTEGER DEFAULT 0," +
                        "%s INTEGER DEFAULT 0," +
                        "%s INTEGER DEFAULT 0" +
                        ")",
                "virtual_playlist",
                "uid_channel",
                "splitid_channel",
                "baseid_channel"
        ));
        // One row per checked url, holding its last_modifed and content_length; deleteSource and
        // resetContentLength remove these rows by url.
        execSafely(db,String.format(
                "CREATE TABLE IF NOT EXISTS %s (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "%s TEXT DEFAULT 0," +
                        "%s TEXT DEFAULT 0," +
                        "%s INTEGER DEFAULT 0," +
                        "%s INTEGER DEFAULT 0" +
                        ")",
                "download_checker" ,
                "submodule",
                "url",
                "last_modifed",
                "content_length"
        ));
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        db.execSQL("PRAGMA temp_store = MEMORY;");
        db.execSQL("PRAGMA foreign_keys=ON;");
        db.execSQL("PRAGMA cache_size = 100000;");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createSchema(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db,
                          int oldVersion, int newVersion) {
        Log.w("BaseDBHelper","onUpgrade from: " + oldVersion + " to: " + newVersion);


        // Creates any tables or indexes missing from the old file first, so the ALTERs below find
        // their tables. For a table created just now the columns already exist, and each ALTER
        // then fails inside execSafely without effect.
        createSchema(db);
        execSafely(db,"ALTER TABLE streams ADD COLUMN catchup_enable INTEGER");

        // In a sources table that gains the column here, existing rows read 'n', while
        // createSchema gives a new table '' as default.
        execSafely(db, "ALTER TABLE sources ADD COLUMN mode_tvgid TEXT DEFAULT 'n'");
        execSafely(db, "ALTER TABLE sources ADD COLUMN internal_sources INTEGER DEFAULT 0");

        execSafely(db,"ALTER TABLE streams ADD COLUMN catchup_icon INTEGER");
        execSafely(db,"ALTER TABLE streams ADD COLUMN audiotrack_icon INTEGER");
        execSafely(db,"ALTER TABLE streams ADD COLUMN parentcontrol_icon INTEGER");
        execSafely(db,"ALTER TABLE streams ADD COLUMN subtitle_icon INTEGER");
        execSafely(db,"ALTER TABLE streams ADD COLUMN action_icon INTEGER");
        execSafely(db,"ALTER TABLE streams ADD COLUMN teletext_icon INTEGER");
        execSafely(db,"ALTER TABLE streams ADD COLUMN ads_icon INTEGER");

        execSafely(db,"ALTER TABLE sources ADD COLUMN catchup_host TEXT default ''");
        execSafely(db,"ALTER TABLE sources ADD COLUMN catchup_enable INTEGER default 1");
        execSafely(db,"ALTER TABLE sources ADD COLUMN source_catchup_enable INTEGER default 1");

        execSafely(db,"ALTER TABLE streams ADD COLUMN channel_nick TEXT default ''");
        execSafely(db,"ALTER TABLE streams ADD COLUMN catchup_host TEXT default ''");
        execSafely(db,"ALTER TABLE streams ADD COLUMN catchup_url TEXT default ''");

        // These columns are added without a DEFAULT, so existing rows get NULL rather than the ''
        // that createSchema gives new tables.
        execSafely(db,"ALTER TABLE streams ADD COLUMN useragent TEXT");
        execSafely(db,"ALTER TABLE sources ADD COLUMN useragent_items_fromsource TEXT");
        execSafely(db,"ALTER TABLE sources ADD COLUMN useragent_items TEXT");

        execSafely(db,"ALTER TABLE sources ADD COLUMN content_lastmodified INTEGER DEFAULT 0");
        execSafely(db,"ALTER TABLE sources ADD COLUMN content_length INTEGER DEFAULT 0");

        execSafely(db,"ALTER TABLE sources ADD COLUMN id_list INTEGER DEFAULT 0");
        execSafely(db,"ALTER TABLE sources ADD COLUMN id_visual INTEGER DEFAULT 0");

        execSafely(db,"ALTER TABLE sources ADD COLUMN need_parse INTEGER DEFAULT 1");

        execSafely(db,"ALTER TABLE sources ADD COLUMN catchup_edited INTEGER DEFAULT 0");
    }
}
