/*
 * Exposes the universal-channels SQLite database through a ContentProvider and maps each path
 * under one authority to a code with the static UriMatcher. onCreate takes the shared
 * UniversalChannelsDbHelper, and bulkInsert, delete and query open the database from it on each
 * call. bulkInsert gets its table from getTableName, while delete, getType and query switch on the
 * same codes themselves. Code 6 (dictiondatachannel) has no table of its own: only query handles
 * it, with a raw join over dictiondata, diction and language, and any code query does not list
 * makes it throw.
 */
package team.anterra.player.universalchannels;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import androidx.annotation.Nullable;

import android.database.sqlite.SQLiteDatabase;

public class UCContentProvider extends ContentProvider {

    /**
     * Codes are 1 channels, 3 language, 4 diction, 5 dictiondata, 6 dictiondatachannel and 7
     * multidata, and no path maps to 2. An unmatched URI gives NO_MATCH (-1), which every switch
     * below sends to default.
     */
    private static final UriMatcher uriMatcher;
    static {
        Uri.parse("content://team.halva.android.stb.tvplayerplus.test.uchannels/channels");
        Uri.parse("content://team.halva.android.stb.tvplayerplus.test.uchannels/language");
        Uri.parse("content://team.halva.android.stb.tvplayerplus.test.uchannels/diction");
        Uri.parse("content://team.halva.android.stb.tvplayerplus.test.uchannels/dictiondata");
        Uri.parse("content://team.halva.android.stb.tvplayerplus.test.uchannels/dictiondatachannel");
        Uri.parse("content://team.halva.android.stb.tvplayerplus.test.uchannels/multidata");

        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("team.halva.android.stb.tvplayerplus.test.uchannels", "channels", 1);
        uriMatcher.addURI("team.halva.android.stb.tvplayerplus.test.uchannels", "language", 3);
        uriMatcher.addURI("team.halva.android.stb.tvplayerplus.test.uchannels", "diction", 4);
        uriMatcher.addURI("team.halva.android.stb.tvplayerplus.test.uchannels", "dictiondata", 5);
        uriMatcher.addURI("team.halva.android.stb.tvplayerplus.test.uchannels", "dictiondatachannel", 6);
        uriMatcher.addURI("team.halva.android.stb.tvplayerplus.test.uchannels", "multidata", 7);
    }

    /**
     * Assigned in onCreate and used without a null check by bulkInsert, delete and query, so those
     * calls rely on onCreate having run first.
     */
    UniversalChannelsDbHelper dbHelper;

    /**
     * Returns null for code 6 and for unmatched URIs. For example, a URI ending in
     * /dictiondatachannel gives null, so bulkInsert on it inserts nothing and returns 0.
     */
    public String getTableName(Uri uri)
    {
        String tableName = null;
        switch (uriMatcher.match(uri)) {
            case 1: // channels
                tableName = "channels";
                break;
            case 3: // language
                tableName = "language";
                break;
            case 4: // diction
                tableName = "diction";
                break;
            case 5: // dictiondata
                tableName = "dictiondata";
                break;
            case 7: // multidata
                tableName = "multidata";
                break;
            default:
                break;
        }

        return tableName;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues values[])
    {
        int rowsInserted = 0;
        String tableName = getTableName(uri);

        if (tableName != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // One transaction wraps all the inserts so they commit together. An insert that
            // returns -1 is only left out of the count and does not stop the loop. An exception
            // skips setTransactionSuccessful, so endTransaction rolls back every row.
            db.beginTransaction();
            try {
                for (ContentValues v : values) {
                    if (db.insert(tableName, null, v) != -1) {
                        rowsInserted++;
                    }
                }
                db.setTransactionSuccessful();
                // The count is of the rows whose insert succeeded. It is 0 when the URI has no
                // table.
            } finally {
                db.endTransaction();
            }
        }

        return rowsInserted;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int cnt = 0;
        // Returns the number of rows deleted. It is 0 for dictiondatachannel and for unmatched
        // URIs. A null selection deletes every row of the matched table, as SQLiteDatabase.delete
        // does.
        switch (uriMatcher.match(uri)) {
            case 1: // channels
                cnt = dbHelper.getWritableDatabase().delete("channels", selection, selectionArgs);
                break;
            case 3: // language
                cnt = dbHelper.getWritableDatabase().delete("language", selection, selectionArgs);
                break;
            case 4: // diction
                cnt = dbHelper.getWritableDatabase().delete("diction", selection, selectionArgs);
                break;
            case 5: // dictiondata
                cnt = dbHelper.getWritableDatabase().delete("dictiondata", selection, selectionArgs);
                break;
            case 7: // multidata
                cnt = dbHelper.getWritableDatabase().delete("multidata", selection, selectionArgs);
            default:
                break;
        }
        return cnt;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        String contentType = null;
        // Each table path reports a dir MIME type built from its full content URI.
        // dictiondatachannel and unmatched URIs give null.
        switch (uriMatcher.match(uri)) {
            case 1: // channels
                contentType = "vnd.android.cursor.dir/vnd.content://team.halva.android.stb.tvplayerplus.test.uchannels/channels";
                break;
            case 3: // language
                contentType = "vnd.android.cursor.dir/vnd.content://team.halva.android.stb.tvplayerplus.test.uchannels/language";
                break;
            case 4: // diction
                contentType = "vnd.android.cursor.dir/vnd.content://team.halva.android.stb.tvplayerplus.test.uchannels/diction";
                break;
            case 5: // dictiondata
                contentType = "vnd.android.cursor.dir/vnd.content://team.halva.android.stb.tvplayerplus.test.uchannels/dictiondata";
                break;
            case 7: // multidata
                contentType = "vnd.android.cursor.dir/vnd.content://team.halva.android.stb.tvplayerplus.test.uchannels/multidata";
            default:
                break;
        }
        return contentType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // getInstance hands back one helper for the whole process, so this provider and any other
        // caller of getInstance share the same database.
        dbHelper = UniversalChannelsDbHelper.getInstance(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cur;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Only channels, dictiondata, dictiondatachannel and multidata can be queried. language
        // and diction fall to the exception, the same as unknown URIs.
        switch (uriMatcher.match(uri)) {
            case 1: // channels
                cur = db.query("channels", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 5: // dictiondata
                cur = db.query("dictiondata", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 6: // dictiondatachannel: selectionArgs[0] is the channel id, selectionArgs[1] the language
                // The first half maps this channel's dictiondata rows to diction values in the
                // requested language. The second half maps its type-0 rows to language names.
                // UNION drops duplicate rows, and projection, selection and sortOrder are ignored.
                String query = "SELECT dd.field_type, dd.diction_id, d.value FROM diction d, dictiondata dd WHERE "+
                        "dd.baseid_channel=? AND "+
                        "d.lang=? AND "+
                        "dd.diction_type=d.diction_type AND "+
                        "dd.diction_id=d.diction_id UNION " +
                        "SELECT dd.field_type, dd.diction_id, l.name FROM dictiondata dd, language l WHERE " +
                        "dd.baseid_channel=? AND " +
                        "dd.diction_type=0 AND "+
                        "dd.diction_id=l.id";
                // Needs at least two selectionArgs. The channel id is bound twice because each
                // half of the UNION has its own baseid_channel placeholder, so args {"42","en"}
                // become {"42","en","42"}.
                cur = db.rawQuery(query, new String[]{String.valueOf(selectionArgs[0]), String.valueOf(selectionArgs[1]), String.valueOf(selectionArgs[0])});
                break;
            case 7: // multidata
                cur = db.query("multidata", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        return cur;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
