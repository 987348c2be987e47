/*
 * ContentProvider over the database from BaseDbHelper: a UriMatcher turns each table URI into a
 * code, and each operation switches on that code. The operations cover different tables. query
 * serves channels, sources and virtual_playlist; delete and bulkInsert serve channels, streams,
 * channels_multidata, epg_channels and virtual_playlist; insert serves only virtual_playlist, and
 * update only sources. Unmatched URIs give 0 or null, except in query, which throws.
 */
package team.anterra.player;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import androidx.annotation.Nullable;
import android.util.Log;

import android.database.sqlite.SQLiteDatabase;

public class BaseContentProvider extends ContentProvider {
    /**
     * These URIs share the authority registered in the matcher below; a caller must use one of
     * them for the path to match.
     */
    public static final Uri channelsUri = Uri.parse("content://team.halva.android.stb.tvplayerplus.test.base/channels");
    public static final Uri sourcesUri = Uri.parse("content://team.halva.android.stb.tvplayerplus.test.base/sources");
    public static final Uri streamsUri = Uri.parse("content://team.halva.android.stb.tvplayerplus.test.base/streams");
    public static final Uri virtualPlaylistUri = Uri.parse("content://team.halva.android.stb.tvplayerplus.test.base/virtual_playlist");
    /**
     * Unmatched URIs return UriMatcher.NO_MATCH, which lands in every default branch.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Set in onCreate, which the framework calls before any other provider method.
     */
    BaseDbHelper dbHelper;


    static {
        Uri.parse("content://team.halva.android.stb.tvplayerplus.test.base/download_checker");
        Uri.parse("content://team.halva.android.stb.tvplayerplus.test.base/channels_multidata");
        Uri.parse("content://team.halva.android.stb.tvplayerplus.test.base/epg_channels");
        // Codes: 1 channels, 2 streams, 3 channels_multidata, 4 epg_channels, 5 sources, 6
        // virtual_playlist; every switch below depends on this numbering.
        uriMatcher.addURI("team.halva.android.stb.tvplayerplus.test.base", "sources", 5);
        uriMatcher.addURI("team.halva.android.stb.tvplayerplus.test.base", "channels", 1);
        uriMatcher.addURI("team.halva.android.stb.tvplayerplus.test.base", "streams", 2);
        uriMatcher.addURI("team.halva.android.stb.tvplayerplus.test.base", "channels_multidata", 3);
        uriMatcher.addURI("team.halva.android.stb.tvplayerplus.test.base", "epg_channels", 4);
        uriMatcher.addURI("team.halva.android.stb.tvplayerplus.test.base", "virtual_playlist", 6);
    }

    /**
     * Maps codes to tables for bulkInsert only; sources (code 5) is left out, so a bulk insert
     * into sources returns 0.
     */
    public String getTableName(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 1:
                return "channels";
            case 2:
                return "streams";
            case 3:
                return "channels_multidata";
            case 4:
                return "epg_channels";
            case 6:
                return "virtual_playlist";
            default:
                return null;
        }
    }

    public int bulkInsert(Uri uri, ContentValues[] values) {
        String table = getTableName(uri);
        if (table == null) {
            return 0;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // All rows go in one transaction; if an exception escapes the loop, endTransaction in
        // finally rolls back every row already inserted.
        db.beginTransactionNonExclusive();
        try {
            for (ContentValues value : values) {
                db.insert(table, null, value);
            }
            db.setTransactionSuccessful();
            // SQLiteDatabase.insert returns -1 instead of throwing when a row fails, so this
            // counts rows attempted; for 3 values with one conflicting row it still returns 3.
            return values.length;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the number of rows removed. A null selection deletes the whole table, while sources
     * and unmatched URIs delete nothing and return 0.
     */
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        switch (uriMatcher.match(uri)) {
            case 1:
                count = dbHelper.getWritableDatabase().delete("channels", selection, selectionArgs);
                break;
            case 2:
                count = dbHelper.getWritableDatabase().delete("streams", selection, selectionArgs);
                break;
            case 3:
                count = dbHelper.getWritableDatabase().delete("channels_multidata", selection, selectionArgs);
                break;
            case 4:
                count = dbHelper.getWritableDatabase().delete("epg_channels", selection, selectionArgs);
                Log.w("d","d"+count);
                break;
            case 6:
                count = dbHelper.getWritableDatabase().delete("virtual_playlist", selection, selectionArgs);
                break;
            default:
                count = 0;
                break;
        }
        return count;
    }

    @Nullable
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/vnd.content://team.halva.android.stb.tvplayerplus.test.base/channels";
            case 2:
                return "vnd.android.cursor.dir/vnd.content://team.halva.android.stb.tvplayerplus.test.base/streams";
            case 3:
                return "vnd.android.cursor.dir/vnd.content://team.halva.android.stb.tvplayerplus.test.base/channels_multidata";
            case 4:
                return "vnd.android.cursor.dir/vnd.content://team.halva.android.stb.tvplayerplus.test.base/epg_channels";
            case 5:
                return "vnd.android.cursor.dir/vnd.content://team.halva.android.stb.tvplayerplus.test.base/sources";
            case 6:
                return "vnd.android.cursor.dir/vnd.content://team.halva.android.stb.tvplayerplus.test.base/virtual_playlist";
            case 7:
                return "vnd.android.cursor.dir/vnd.content://team.halva.android.stb.tvplayerplus.test.base/download_checker";
            default:
                return null;
        }
    }

    public Uri insert(Uri uri, ContentValues contentValues) {
        switch (uriMatcher.match(uri)) {
            case 6:
                // The new row id is discarded and null is returned on every path, so callers
                // cannot tell success from a URI that was ignored.
                dbHelper.getWritableDatabase().insert("virtual_playlist", null, contentValues);
                // falls through
            default:
                return null;
        }
    }

    public boolean onCreate() {
        // BaseDbHelper.getInstance supplies the helper for this context; returning true reports
        // the provider as loaded.
        this.dbHelper = BaseDbHelper.getInstance(getContext());
        return true;
    }

    @Nullable
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor;
        switch (uriMatcher.match(uri)) {
            case 1:
                cursor = db.query("channels", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 5:
                cursor = db.query("sources", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 6:
                cursor = db.query("virtual_playlist", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            default:
                // Unlike the other operations, an unsupported URI such as streamsUri throws here
                // instead of giving an empty result.
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        return cursor;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        switch (uriMatcher.match(uri)) {
            case 5:
                // Returns the number of rows changed; every other URI, channels included, updates
                // nothing and returns 0.
                return dbHelper.getWritableDatabase().update("sources", values, selection, selectionArgs);
            default:
                return 0;
        }
    }
}
