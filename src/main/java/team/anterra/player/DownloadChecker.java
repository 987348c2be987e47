/*
 * Decides whether a file, given as a local path or an HTTP URL, has changed since it was last
 * recorded, by comparing its size and last-modified time with rows of the download_checker table.
 * fetchInfo, resolveInfo and checkChangedInfo get the current (size, lastModified) pair: a HEAD
 * request, with a GET retry, for URLs, or file metadata for paths. filterChangedInfo turns that
 * pair into null when a stored row matches. saveCheckerRecord and updateCheckerFromHeaders write
 * rows, and loadStoredInfo reads them back. Row lookup first tries the exact url string, then
 * scans every row comparing the strings as java.net.URL objects.
 */
package team.anterra.player;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import team.anterra.player.mail.DeviceUtils;
import team.anterra.player.mail.HttpClient;
import team.anterra.player.mail.UrlUtils;

public class DownloadChecker {

    /**
     * Returns (size, lastModified in ms) only for an existing, non-empty file; a missing or
     * zero-length file, or any exception, gives null, which filterChangedInfo passes through
     * unchanged.
     */
    private static Pair<Long, Long> readLocalFileInfo(String path) {
        try {
            File f = new File(path);
            if (f.exists()) {
                long lastModified = f.lastModified();
                long size = f.length();
                if (size > 0) {
                    return Pair.create(size, lastModified);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Parses HTTP dates such as "Sun, 06 Nov 1994 08:49:37 GMT"; Locale.US keeps day and month
     * names parseable whatever the device locale is.
     */
    @SuppressWarnings("SimpleDateFormat")
    private static final SimpleDateFormat HTTP_DATE_FORMAT =
            new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);

    /**
     * On any failure this returns (0, 0) rather than null; a size of 0 is skipped by
     * filterChangedInfo and makes saveCheckerRecord delete the stored row.
     */
    private static Pair<Long, Long> fetchRemoteFileInfo(
            Context context, String url, String username, String password) {
        Pair<Long, Long> res = Pair.create(0L, 0L);

        try {
            Request.Builder builder = new Request.Builder();
            List<Pair<String, String>> headers = DeviceUtils.getRequestHeaders(context);
            for (Pair<String, String> header : headers) {
                builder.addHeader(header.first, header.second);
            }
            builder.url(url);
            // Forces a trip to the server so that a cached response cannot hide a change to the
            // remote file.
            builder.cacheControl(CacheControl.FORCE_NETWORK);
            Request req = builder.head().build();
            // Credentials are used only when both username and password are non-empty.
            OkHttpClient client = !username.isEmpty() && !password.isEmpty() ?
                    HttpClient.createAuthClient(url, Pair.create(username, password)) :
                    HttpClient.getClient();
            Response resp = client.newCall(req).execute();
            // A source that rejects HEAD gets a GET retry, with the same headers and credentials.
            if (!resp.isSuccessful()) {
                resp.close();
                // The builder still holds the URL and headers, so switching to GET only changes
                // the method.
                req = builder.get().build();
                resp = client.newCall(req).execute();
            }
            // Only the status and headers are read, so the connection is given back at once.
            resp.close();
            if (resp.isSuccessful()) {
                Headers respHeaders = resp.headers();
                String lastmod = respHeaders.get("Last-Modified");
                String contentLen = respHeaders.get("Content-Length");
                long lastModified = 0;
                long size = 0;
                // Content-Length is required and Last-Modified is optional: for example,
                // Content-Length 1048576 with no Last-Modified gives (1048576, 0), and
                // filterChangedInfo treats that 0 as matching any stored date. A non-numeric
                // length throws and ends in the catch below.
                if (!TextUtils.isEmpty(contentLen)) {
                    size = Long.parseLong(contentLen);
                    if (!TextUtils.isEmpty(lastmod)) {
                        lastModified = HTTP_DATE_FORMAT.parse(lastmod).getTime();
                    }
                    if (size > 0) {
                        res = Pair.create(size, lastModified);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Makes anonymous requests and only reports the current state, without comparing it with
     * stored rows.
     */
    public static Pair<Long, Long> fetchInfo(Context context, String url) {
        return UrlUtils.isUrl(url) ?
                fetchRemoteFileInfo(context, url, "", "") :
                readLocalFileInfo(url);
    }

    /**
     * Returns null when the stored row still matches (or a local file is missing or empty);
     * otherwise returns the fresh pair so the caller can download and then save it.
     */
    public static Pair<Long, Long> resolveInfo(
            Context context, String url, String username, String password) {
        Pair<Long, Long> info = UrlUtils.isUrl(url) ?
                fetchRemoteFileInfo(context, url, username, password) :
                readLocalFileInfo(url);
        return filterChangedInfo(context, url, info);
    }

    /**
     * Records a response the caller already has; each header is parsed on its own, so a missing or
     * bad one leaves its value at 0. Null headers or a missing Content-Length give size 0, which
     * deletes the row.
     */
    public static boolean updateCheckerFromHeaders(
            Context context, String url, Headers headers) {
        long lastModified = 0;
        long size = 0;

        if (headers != null) {
            String lastmod = "0";
            String contentLen = "0";
            try {
                contentLen = headers.get("Content-Length");
                size = Long.parseLong(contentLen);
            } catch (Exception e) {
            }
            try {
                lastmod = headers.get("Last-Modified");
                DateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
                Date lastModDate = df.parse(lastmod);
                lastModified = lastModDate.getTime();
            } catch (Exception e) {
            }
        }

        return saveCheckerInfo(context, url, Pair.create(size, lastModified));
    }

    /**
     * Stores the pair with an empty submodule column.
     */
    public static boolean saveCheckerInfo(Context context, String url, Pair<Long, Long> fileInfo) {
        return saveCheckerRecord(context, url, fileInfo, "");
    }

    /**
     * Returns true only when an existing row was updated; null info, a deletion or an insert all
     * return false.
     */
    public static boolean saveCheckerRecord(Context context, String url, Pair<Long, Long> fileInfo, String username) {
        if (fileInfo == null) {
            return false;
        }
        SQLiteDatabase database = BaseDbHelper.getInstance(context).getReadableDatabase();

        String selection = "url=?";
        String[] selectionArgs = new String[] { url };

        // Size 0 marks an unknown or failed fetch; removing the row makes the next
        // filterChangedInfo call report the file as changed.
        if (fileInfo.first.equals(0L)) {
            database.delete("download_checker", selection, selectionArgs);
            return false;
        }

        boolean recordExists = false;

        Cursor c = database.rawQuery("SELECT _id FROM download_checker WHERE url=?", new String[] { url });
        if (c.moveToFirst()) {
            recordExists = true;
        } else {
            c.close();
            // The fallback scan catches strings that differ textually but compare equal as URLs,
            // such as a difference in host-name letter case.
            c = database.rawQuery("SELECT url FROM download_checker", null);
            if (c.moveToFirst()) {
                loop:
                while (!c.isAfterLast()) {
                    String oldUrl = c.getString(0);
                    try {
                        URL u1 = new URL(oldUrl);
                        URL u2 = new URL(url);
                        if (u1.equals(u2)) {
                            recordExists = true;
                            // The update then targets the stored url text, so the row keeps its
                            // old spelling of the address.
                            selectionArgs[0] = oldUrl;
                            break loop;
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    c.moveToNext();
                }
            }
        }
        c.close();

        ContentValues cv = new ContentValues();
        cv.put("content_length", fileInfo.first);
        cv.put("last_modifed", fileInfo.second);
        cv.put("submodule", username);

        if (recordExists) {
            database.update("download_checker", cv, selection, selectionArgs);
        } else {
            // url is set only on insert; updates leave the stored url untouched.
            cv.put("url", url);
            database.insert("download_checker", null, cv);
        }

        return recordExists;
    }

    /**
     * Anonymous counterpart of resolveInfo: fetches the current pair and filters it against the
     * stored row.
     */
    public static Pair<Long, Long> checkChangedInfo(Context context, String url) {
        Pair<Long, Long> fileInfo = fetchInfo(context, url);
        return filterChangedInfo(context, url, fileInfo);
    }

    /**
     * Returns null when a stored row has the same size and either the same date or a new date of
     * 0; otherwise returns fileInfo as given. For example, stored (500, T) with new (500, 0) gives
     * null, while new (501, T) is returned. Null input or a size of 0 or less skips the database.
     */
    public static Pair<Long, Long> filterChangedInfo(Context context, String url, Pair<Long, Long> fileInfo) {
        if (fileInfo != null && fileInfo.first > 0) {
            SQLiteDatabase database = BaseDbHelper.getInstance(context).getReadableDatabase();

            Long lastModified, lastModifiedExpected;
            Long size, sizeExpected;
            lastModifiedExpected = fileInfo.second;
            sizeExpected = fileInfo.first;

            boolean matching = false;
            Cursor c = database.rawQuery("SELECT last_modifed, content_length FROM download_checker WHERE url=?", new String[]{url});
            if (c.moveToFirst()) {
                lastModified = c.getLong(0);
                size = c.getLong(1);
                // An exact url-string row decides the result directly.
                matching = size.equals(sizeExpected) && (lastModifiedExpected.equals(lastModified)
                        || lastModifiedExpected == 0);
            }
            else {
                c.close();
                c = database.rawQuery("SELECT last_modifed, content_length, url FROM download_checker", null);

                if (c.moveToFirst()) {
                    loop:
                    while (!c.isAfterLast()) {
                        String oldUrl = c.getString(2);
                        lastModified = c.getLong(0);
                        size = c.getLong(1);
                        try {
                        // For URLs, the first row whose URL compares equal decides the result,
                        // whether or not its size and date match.
                        if (UrlUtils.isUrl(oldUrl) && UrlUtils.isUrl(url)) {

                                URL url1 = new URL(oldUrl);
                                URL url2 = new URL(url);
                                if (url1.equals(url2)) {
                                    if ((size.equals(sizeExpected))) {
                                        if (lastModifiedExpected.equals(lastModified)
                                                || lastModifiedExpected == 0) {

                                            matching = true;
                                        }
                                    }
                                    // Stops at the first URL-equal row even on a mismatch, so a
                                    // later duplicate row cannot turn the result into "unchanged".
                                    break loop;
                                }
                            } else {
                                // plain paths keep scanning until a row matches size and date
                                if (oldUrl.equals(url) && size.equals(sizeExpected)) {
                                    if (lastModifiedExpected.equals(lastModified)
                                            || lastModifiedExpected == 0) {

                                        matching = true;
                                        break loop;
                                    }
                                }
                            }
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        c.moveToNext();
                    }
                }
            }
            c.close();
            // null is the "unchanged" signal every caller of this method receives.
            if (matching) {
                fileInfo = null;
            }
        }
        return fileInfo;
    }

    /**
     * Reads the stored (size, lastModified) pair, or null if no row matches. The fallback compares
     * every row as URLs without an isUrl check, so a local path is found only through the
     * exact-string query.
     */
    public static Pair<Long, Long> loadStoredInfo(Context context, String url) {
        SQLiteDatabase database = BaseDbHelper.getInstance(context).getReadableDatabase();
        Pair<Long, Long> fileInfo = null;
        Cursor c = database.rawQuery("SELECT last_modifed, content_length FROM download_checker WHERE url=?", new String[]{url});
        if (c.moveToFirst()) {
            // Columns are selected as last_modifed, content_length, so index 1 comes first to keep
            // the (size, lastModified) order used elsewhere.
            fileInfo = Pair.create(c.getLong(1), c.getLong(0));
        }
        else {
            c.close();
            c = database.rawQuery("SELECT last_modifed, content_length, url FROM download_checker", null);
            if (c.moveToFirst()) {
                loop:
                while (!c.isAfterLast()) {
                    String oldUrl = c.getString(2);
                    try {
                        URL url1 = new URL(oldUrl);
                        URL url2 = new URL(url);
                        if (url1.equals(url2)) {
                            fileInfo = Pair.create(c.getLong(1), c.getLong(0));
                            break loop;
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    c.moveToNext();
                }
            }
        }
        c.close();
        return fileInfo;
    }

}
