/*
 * Imports one XMLTV file into epg.db for a single source id (itemId). The whole file is mapped
 * into a TikEPGModel first; only after that succeeds are the source's old programmes and channels
 * deleted and the new rows built in memory and bulk-inserted. Each channel and each kept programme
 * gets a fresh multidata id, counting up from the table's current maximum, and its texts go into
 * multidata under that id. crossChannels then relinks the playlist channels, and the listener
 * hears onComplete, or onError(ERROR_READ) when reading fails.
 */
package team.anterra.player.epg.parsers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.tickaroo.tikxml.TikXml;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;
import team.anterra.player.ApplicationBase;
import team.anterra.player.AppSettings;
import team.anterra.player.BaseDbHelper;
import team.anterra.player.epg.EPGContentProvider;
import team.anterra.player.epg.EpgDatabase;
import team.anterra.player.epg.EpgEvent;
import team.anterra.player.epg.EpgSource2;

/**
 * Reads an XMLTV file, plain or gzip, through the TikEPGModel adapters and stores it as the
 * channels, programmes and multidata of one EPG source in epg.db, replacing what the source had.
 * Programmes outside the EPG depth settings (past and future of now) are left out. Then it ties
 * the playlist channels of base.db to the source's channels in the cross table.
 */
public class XmltvEpgParser extends EpgParser {
    /**
     * Passed to onError when the file can't be opened, unzipped or mapped; parse then returns
     * false before deleting anything, so the source keeps its earlier data.
     */
    public static final int ERROR_READ = 1;
    /**
     * Channels get only display-name rows in multidata, which lets crossChannels treat every
     * multidata value joined to a channel as one of its names.
     */
    static final String DISPLAY_NAME = "display-name";

    public XmltvEpgParser(File file, EpgSource2 source) {
        super(file, source);
    }

    @Override
    public boolean parse(Context context, long itemId) {
        TikEPGModel tv;
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            // Peeks at the two gzip magic bytes and rewinds, so either reader starts at byte zero;
            // the && stops after one byte when the first isn't 0x1f.
            in.mark(2);
            boolean gzip = in.read() == 0x1f && in.read() == 0x8b;
            in.reset();
            BufferedSource source = Okio.buffer(Okio.source(gzip ? new GZIPInputStream(in) : in));
            // TikXml's reader takes no DOCTYPE, so the prolog is skipped up to the root.
            source.skip(source.indexOf(ByteString.encodeUtf8("<tv")));
            // Lax mode: elements and attributes with no model field are skipped instead of failing
            // the whole file.
            tv = new TikXml.Builder().exceptionOnUnreadXml(false).build().read(source, TikEPGModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) listener.onError(ERROR_READ);
            return false;
        }
        String[] sourceArgs = {String.valueOf(itemId)};
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(EPGContentProvider.programsUri, "id_epgsource=?", sourceArgs);
        resolver.delete(EPGContentProvider.channelsUri, "id_epgsource=?", sourceArgs);

        long multidataId = 0;
        Cursor cursor = resolver.query(EPGContentProvider.multiDataMaxIdUri, null, null, null, null);
        // Ids continue from the largest multidata id in the table; on an empty table the first new
        // id is 1.
        if (cursor.moveToFirst()) multidataId = cursor.getLong(0);
        cursor.close();
        ArrayList<ContentValues> multidata = new ArrayList<>();
        ArrayList<ContentValues> channels = new ArrayList<>();
        for (TikEPGModel.Channel channel : tv.channels) {
            multidataId++;
            ContentValues values = new ContentValues();
            values.put("id_epgsource", itemId);
            values.put("id_epgchannel", channel.id);
            values.put("id_multidata", multidataId);
            channels.add(values);
            addTexts(multidata, multidataId, DISPLAY_NAME, channel.displayNames);
        }

        long now = ApplicationBase.getCurrentTime();
        // Worked in milliseconds: with a past depth of 86,400,000 and now at 1,000,000,000, from
        // is 913,600,000. A programme is dropped only when it ends before from or starts after to,
        // so one running across either edge is kept.
        long from = now - AppSettings.getEpgPastDepth(context);
        long to = now + AppSettings.getEpgFutureDepth(context);
        ArrayList<ContentValues> programs = new ArrayList<>();
        for (TikEPGModel.Programme programme : tv.programmes) {
            long start, end;
            try {
                start = parseTime(programme.start);
                end = parseTime(programme.stop);
            } catch (Exception e) {
                continue;
            }
            if (end < from || start > to) continue;
            multidataId++;
            ContentValues values = new ContentValues();
            values.put("id_epgsource", itemId);
            values.put("id_epgchannel", programme.channel);
            values.put("id_multidata", multidataId);
            values.put("time_start", start);
            values.put("time_end", end);
            programs.add(values);
            addTexts(multidata, multidataId, EpgEvent.TITLE, programme.titles);
            addTexts(multidata, multidataId, EpgEvent.SUB_TITLE, programme.subTitles);
            addTexts(multidata, multidataId, EpgEvent.DESC_SUB_TITLE, programme.descSubTitles);
            addTexts(multidata, multidataId, EpgEvent.DESC, programme.descs);
            addTexts(multidata, multidataId, EpgEvent.CATEGORY, programme.categories);
            // Genres are stored under the same CATEGORY field as categories.
            addTexts(multidata, multidataId, EpgEvent.CATEGORY, programme.ganres);
            addTexts(multidata, multidataId, EpgEvent.RATING, programme.ratings);
            addTexts(multidata, multidataId, EpgEvent.COUNTRY, programme.countries);
            addTexts(multidata, multidataId, EpgEvent.PRODUCTION, programme.productions);
            if (programme.icons != null) {
                for (TikEPGModel.Icon icon : programme.icons) {
                    addText(multidata, multidataId, EpgEvent.ICON, null, icon.src);
                }
            }
            addText(multidata, multidataId, EpgEvent.PARENTAL, null, programme.parental);
            addText(multidata, multidataId, EpgEvent.LIVE, null, programme.live);
            addText(multidata, multidataId, EpgEvent.PREMIERE, null, programme.premiere);
            addText(multidata, multidataId, EpgEvent.REGULAR, null, programme.regular);
            addText(multidata, multidataId, EpgEvent.SEASON, null, programme.season);
            addText(multidata, multidataId, EpgEvent.EPISODE, null, programme.episodeNumber);
            addText(multidata, multidataId, EpgEvent.YEAR, null, programme.year);
        }
        // Multidata and channels must be stored before crossChannels runs, since it reads them
        // straight from EpgDatabase rather than from these lists.
        resolver.bulkInsert(EPGContentProvider.multiDataUri, multidata.toArray(new ContentValues[0]));
        resolver.bulkInsert(EPGContentProvider.channelsUri, channels.toArray(new ContentValues[0]));
        resolver.bulkInsert(EPGContentProvider.programsUri, programs.toArray(new ContentValues[0]));
        crossChannels(context, itemId);
        if (listener != null) listener.onComplete();
        return true;
    }

    /**
     * XMLTV times: "yyyyMMddHHmmss" and an optional offset such as "+0300"; without one, UTC.
     */
    static long parseTime(String time) throws Exception {
        // Trimming first keeps trailing spaces from pushing a bare time past 14 characters. A bare
        // 14-digit time is read as UTC; with " +0300" the text is 20 characters, the Z pattern
        // applies, and a wall time of 12:00 becomes 09:00 UTC.
        String value = time.trim();
        SimpleDateFormat format = new SimpleDateFormat(value.length() > 14 ? "yyyyMMddHHmmss Z" : "yyyyMMddHHmmss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(value).getTime();
    }

    private static void addTexts(List<ContentValues> rows, long id, String fieldType, List<TikEPGModel.LangValue> texts) {
        if (texts != null) {
            for (TikEPGModel.LangValue text : texts) {
                addText(rows, id, fieldType, text.lang, text.text);
            }
        }
    }

    private static void addText(List<ContentValues> rows, long id, String fieldType, String language, String value) {
        // Null or empty values add no row; a missing language is stored as an empty string.
        if (!TextUtils.isEmpty(value)) {
            ContentValues values = new ContentValues();
            values.put("id_multidata", id);
            values.put("field_type", fieldType);
            values.put("language", language == null ? "" : language);
            values.put("value", value.trim());
            rows.add(values);
        }
    }

    /**
     * Rewrites the cross rows of the source: each playlist channel whose tvg-id (multidata I) is
     * a channel id of the source gets that channel; otherwise one whose name or a name alias (N)
     * is a display name of a source channel, ignoring case, gets that one.
     */
    public static void crossChannels(Context context, long sourceId) {
        String[] sourceArgs = {String.valueOf(sourceId)};
        HashSet<String> ids = new HashSet<>();
        HashMap<String, String> names = new HashMap<>();
        Cursor cursor = EpgDatabase.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT c.id_epgchannel, m.value FROM channels c LEFT JOIN multidata m ON c.id_multidata>0 AND m.id_multidata=c.id_multidata WHERE c.id_epgsource=?", sourceArgs);
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
            // The left join keeps channels without a name, so their ids still count for tvg-id
            // matches. Names are keyed in lower case, and when two source channels share a name
            // the later row overwrites the earlier.
            if (!cursor.isNull(1)) names.put(cursor.getString(1).toLowerCase(), cursor.getString(0));
        }
        cursor.close();
        HashMap<Long, String> matches = new HashMap<>();
        // ORDER BY 2 sorts by field type, and 'I' sorts before 'N', so every tvg-id row is seen
        // before any name row. That ordering is what makes an id match win: a name is tried only
        // for a uid with no id match, and the first name match is kept.
        Cursor rows = BaseDbHelper.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT _id, 'N', name FROM channels UNION ALL SELECT uid_channel, field_type, value FROM channels_multidata WHERE field_type IN ('I','N') ORDER BY 2", null);
        while (rows.moveToNext()) {
            long uid = rows.getLong(0);
            String value = rows.getString(2);
            if (TextUtils.isEmpty(value)) continue;
            if (rows.getString(1).equals("I")) {
                // An id match replaces any earlier one for the same uid, so with two matching
                // tvg-ids the last row read wins.
                if (ids.contains(value)) matches.put(uid, value);
            } else if (!matches.containsKey(uid) && names.containsKey(value.toLowerCase())) {
                matches.put(uid, names.get(value.toLowerCase()));
            }
        }
        rows.close();
        ContentResolver resolver = context.getContentResolver();
        // Old cross rows of this source go before the new ones are inserted; a playlist channel
        // with no match gets no row for this source.
        resolver.delete(EPGContentProvider.crossChannelsUri, "id_epgsource=?", sourceArgs);
        ArrayList<ContentValues> cross = new ArrayList<>();
        for (HashMap.Entry<Long, String> match : matches.entrySet()) {
            ContentValues values = new ContentValues();
            values.put("uid_channel", match.getKey());
            values.put("id_epgsource", sourceId);
            values.put("field_type", "*");
            values.put("value", match.getValue());
            cross.add(values);
        }
        resolver.bulkInsert(EPGContentProvider.crossChannelsUri, cross.toArray(new ContentValues[0]));
    }
}
