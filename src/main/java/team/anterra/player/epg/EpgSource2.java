/*
 * Stores one EPG source as a row of the epgsources table, keeping its columns in the inherited
 * BaseItem fields. The Long constructor fills an instance through load, which reads the row by id
 * from EPGContentProvider. toContentValues writes the same fields back with the reverse mapping,
 * so the two must change together. resetDefaults either inserts a new row, with a rank taken from
 * the next id and the type code in name, or updates the row that findIdByUrl returns. The static
 * helpers count rows or look up ids without needing an instance.
 */
package team.anterra.player.epg;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;

import team.anterra.player.ApplicationBase;
import team.anterra.player.json.model.BaseItem;
import team.halva.android.stb.tvplayerplus.test.R;

public class EpgSource2 extends BaseItem implements Serializable {
    /**
     * 24 * 3600 = 86400 seconds.
     */
    public static int SECONDS_PER_DAY = 24 * 3600;
    /**
     * Kept in the isuse_logo column; load sets it true only when the column holds exactly 1, so
     * any other stored value reads as false.
     */
    public boolean useLogo = true;
    /**
     * setApiType parses these from the typeapi column; unknow is the fallback for any text that
     * matches no constant exactly.
     */
    public enum SourceType {
        unknow,
        xmltv,
        jtv,
        dvb
    }

    /**
     * Null until setApiType runs; toContentValues calls name() on it, so it must be set before a
     * row is written.
     */
    public SourceType apiType;
    /**
     * Copied unchanged to and from the last_modifed column.
     */
    public long lastModified;

    /**
     * BaseItem first gets an empty id, then load overwrites the fields from the stored row with
     * this id.
     */
    public EpgSource2(Long itemId){
        super("");
        load(itemId);
    }

    /**
     * valueOf is case-sensitive and throws for null or unmatched text; both land in the catch, so
     * "XMLTV" or null both give unknow.
     */
    public void setApiType(String typeApi){
        try{
            this.apiType = SourceType.valueOf(typeApi);
        }catch (Exception e){
            Log.e("wtf", "EpgSourse detect typeApi="+typeApi);
            this.apiType = SourceType.unknow;
        }
    }

    /**
     * Returns the id of the row that ends up representing this source: the new id after an insert,
     * or the id found by URL. findIdByUrl runs before hasUrl is checked, so imageUrl must be
     * non-null on entry.
     */
    public synchronized long resetDefaults(){
        Context ctx = ApplicationBase.getAppContext();
        Long existingItemId = findIdByUrl(this.imageUrl);
        if(hasUrl() && existingItemId==0L) {
            // Новый источник: берём следующий номер и назначаем приоритет по типу.
            Uri epgMax = EPGContentProvider.epgSourceMaxIdUri;

            // The max-id query yields one value, and adding 1 gives the id the new row will carry;
            // for example, a stored maximum of 41 gives 42.
            Cursor cursor = ctx.getContentResolver().query(epgMax, null, null, null, null);
            if(cursor.moveToFirst())
                itemId = cursor.getLong(0) + 1;
            cursor.close();

            // If the query returned no row and itemId was never set, newId stays 0 and ranks are
            // computed from 0.
            long newId = 0L;
            if (itemId != null)
                newId = itemId;
            // The rank is an offset from the new id that depends on the type code. With id 42,
            // "PO" gives 42 - 5000 = -4958, "E" gives 1042 and "EB" gives -846. "EDVB" is pinned
            // near Integer.MIN_VALUE whatever the id, and a code not listed keeps its current
            // rank.
            switch (name) {
                case "PO":
                case "EOP":
                    this.rank = (int) newId - 5000;
                    break;
                case "PB":
                case "EBP":
                    this.rank = (int) newId - 6000;
                    break;
                case "E":
                    this.rank = (int) newId + 1000;
                    break;
                case "EP":
                case "P":
                    this.rank = (int) newId + 100;
                    break;
                case "EB":
                    this.rank = (int) newId - 888;
                    break;
                case "EO":
                    this.rank = (int) newId - 777;
                    break;
                case "EDVB":
                    this.rank = Integer.MIN_VALUE + 1;
                    break;
            }
            // toContentValues writes visible into the enable column, so the inserted row is
            // enabled.
            this.visible = true;
            // The inserted row carries itemId as id_epgsource, so the stored id matches the value
            // returned.
            ctx.getContentResolver().insert(EPGContentProvider.epgSourcesUri, toContentValues(ctx));
            return itemId;
        }else {
            // Источник уже есть: помечаем его используемым, для ручного (E) обновляем настройки.
            ContentValues values = new ContentValues();
            // This path is also taken when imageUrl is empty; existingItemId is then 0 and the
            // where clause targets id_epgsource=0.
            values.put("isuse", 1);
            // name must be non-null here because equals is called on it. These keys mirror
            // toContentValues: subtitle goes to name, iconUrl to login, link to password and level
            // to refreshDescription.
            if (name.equals("E")) {
                values.put("name", subtitle);
                values.put("url", imageUrl);
                values.put("login", iconUrl);
                values.put("password", link);
                values.put("isuse_logo", useLogo);
                values.put("refreshDescription", level);
            }

            // The id is a long concatenated into the clause, so no selection arguments are needed.
            ctx.getContentResolver().update(EPGContentProvider.epgSourcesUri, values, "id_epgsource=" + existingItemId, null);
            return existingItemId;
        }
    }

    /**
     * True for any non-null, non-empty URL; text made only of whitespace still counts as present.
     */
    public boolean hasUrl() {
        return !TextUtils.isEmpty(imageUrl);
    }

    /**
     * Only apiType is parsed from typeApi; every other field keeps its BaseItem default.
     */
    public EpgSource2(String id, String typeApi) {
        super(id);
        setApiType(typeApi);
    }

    /**
     * The inverse of load: enabled goes to the visible column and visible to the enable column,
     * active goes to need_parse, and isuse is always 1. When subtitle is empty the name column
     * gets defaultName; for example, type "EO" with sortOrder 3 gives the source_epg_cloud label
     * followed by " #3".
     */
    public ContentValues toContentValues(Context context) {
        ContentValues values = new ContentValues();
        values.put("id_epgsource", itemId);
        values.put("id_visual", sortOrder);
        values.put("type", name);
        values.put("priority", rank);
        values.put("visible", enabled);
        values.put("need_parse", active);
        values.put("enable", visible);
        values.put("name", TextUtils.isEmpty(subtitle) ? defaultName(context, this.sortOrder, this.name) : subtitle);
        values.put("url", imageUrl);
        values.put("login", iconUrl);
        values.put("password", link);
        values.put("typeapi", apiType.name());
        values.put("refreshDescription", level);
        values.put("logo", category);
        values.put("badge", tag);
        values.put("last_modifed", lastModified);
        values.put("isuse_logo", useLogo);
        values.put("isuse", 1);
        return values;
    }

    /**
     * Counts every row whose type equals the argument, which is bound as a query parameter; only
     * the cursor's row count is used.
     */
    public static int countByType(Context context, String type) {
        EpgDatabase epgDatabase = EpgDatabase.getInstance(context);
        SQLiteDatabase db = epgDatabase.getWritableDatabase();
        String strSQL = "SELECT * FROM epgsources WHERE type=? ";
        Cursor cursor = db.rawQuery(strSQL, new String[]{type});
        int result = cursor.getCount();
        cursor.close();
        return result;
    }

    /**
     * Picks a string resource by type code and appends " #" and i; for example, ("X", 2) falls to
     * the default branch and gives "EPG #2".
     */
    public static String defaultName(Context context, int i, String typeName) {
        StringBuilder defaultName = new StringBuilder();

        switch (typeName) {
            case "E": {
                defaultName.append(context.getResources().getString(R.string.source_epg_manual));
                break;
            }
            case "P":
            case "EP": {
                defaultName.append(context.getResources().getString(R.string.setting_sources_epg_from_manual_playlist));
                break;
            }
            case "PO":
            case "EOP": {
                defaultName.append(context.getResources().getString(R.string.setting_sources_epg_from_cloud_playlist));
                break;
            }
            case "PB":
            case "EBP": {
                defaultName.append(context.getResources().getString(R.string.setting_sources_epg_from_build_playlist));
                break;
            }
            case "EO":
                defaultName.append(context.getResources().getString(R.string.source_epg_cloud));
                break;
            case "EB":
                defaultName.append(context.getResources().getString(R.string.source_epg_build));
                break;
            case "EDVB":
                defaultName.append(context.getResources().getString(R.string.epg_dvb));
                break;
            default:
                defaultName.append("EPG");
                break;

        }

        defaultName.append(" #").append(i);
        return defaultName.toString();
    }

    /**
     * Returns the id of the first row whose url matches either form, or 0 when nothing matches or
     * the query returns null.
     */
    public static Long findIdByUrl(String url){
        // Ищем адрес как с "www.", так и без него.
        String otherUrl = url.contains("//www.") ? url.replace("//www.","//") : url.replace("//","//www.");
        String strSQL = "url=? or url=?";

        ContentResolver contentResolver = ApplicationBase.getAppContext().getContentResolver();
        Cursor cursor = contentResolver.query(EPGContentProvider.epgSourcesUri, null, strSQL, new String[]{url, otherUrl}, null);
        long res = 0l;
        if(null != cursor && cursor.moveToFirst()) {
            res = cursor.getLong(cursor.getColumnIndex("id_epgsource"));
        }

        if(null != cursor)
            cursor.close();
        return res;
    }

    /**
     * Counts rows with the seven type codes listed; "P", "PO" and "PB" rows are left out of the
     * total.
     */
    public static int countEpg(Context context) {
        EpgDatabase epgDatabase = EpgDatabase.getInstance(context);
        SQLiteDatabase db = epgDatabase.getWritableDatabase();
        String strSQL = "SELECT * FROM epgsources WHERE type='E' OR type='EO' OR type='EB' OR type='EP' OR type='EOP' OR type='EBP' OR type='EDVB' ";
        Cursor cursor = db.rawQuery(strSQL, null);
        int result = cursor.getCount();
        cursor.close();
        return result;
    }

    /**
     * Reads the one row addressed by id; if none exists, every field keeps its value and apiType
     * is not touched.
     */
    public void load(Long id) {
        Uri uri = ContentUris.withAppendedId(EPGContentProvider.epgSourcesUri, id);

        ContentResolver contentResolver = ApplicationBase.getAppContext().getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if (cursor.moveToFirst()) {
            itemId = cursor.getLong(cursor.getColumnIndex("id_epgsource"));
            sortOrder = cursor.getInt(cursor.getColumnIndex("id_visual"));
            name = cursor.getString(cursor.getColumnIndex("type"));
            // title holds the raw typeapi text so that setApiType below can parse it.
            title = cursor.getString(cursor.getColumnIndex("typeapi"));
            // The enable column fills visible and the visible column fills enabled, the mirror of
            // toContentValues.
            visible = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
            enabled = cursor.getInt(cursor.getColumnIndex("visible")) == 1;
            active = cursor.getInt(cursor.getColumnIndex("need_parse")) == 1;
            subtitle = cursor.getString(cursor.getColumnIndex("name"));

            imageUrl = cursor.getString(cursor.getColumnIndex("url"));
            iconUrl = cursor.getString(cursor.getColumnIndex("login"));
            link = cursor.getString(cursor.getColumnIndex("password"));

            category = cursor.getString(cursor.getColumnIndex("logo"));
            tag = cursor.getString(cursor.getColumnIndex("badge"));
            level = cursor.getInt(cursor.getColumnIndex("refreshDescription"));
            lastModified = cursor.getLong(cursor.getColumnIndex("last_modifed"));

            useLogo = cursor.getInt(cursor.getColumnIndex("isuse_logo"))==1;

            setApiType(title);
        }
        cursor.close();
    }
}
