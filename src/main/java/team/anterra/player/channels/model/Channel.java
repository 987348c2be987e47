/*
 * Maps a TV channel between its in-memory form and three SQLite tables. Writing goes through three
 * builders: toContentValues makes the channels row, toFieldValues makes channels_multidata rows
 * tagged N, I, G, C or P, and toStreamValues makes streams rows. The last two key every row by
 * channelId, so that id must already hold the channel's _id when they are called. Reading goes
 * through loadChannel and loadChannelsBySource, which join channels with sources, then run one
 * multidata query and one streams query per channel. They rebuild the same lists through the add
 * methods the write side reads from.
 */
package team.anterra.player.channels.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import team.anterra.player.BaseDbHelper;
import team.anterra.player.badge.Badge;
import team.anterra.player.tvg.ChannelSource;

public class Channel extends ChannelBase {

    /**
     * Created on the first addIdTag call, so it stays null for a channel that never got a tag;
     * getFirstIdTag and toFieldValues both check for that.
     */
    private ArrayList<String> idTags;
    /**
     * Created on the first addNameAlias call; every entry in it is already lowercase.
     */
    private ArrayList<String> nameAliases;
    /**
     * Set only by the loaders, from the source's mode_tvgid column; null on a channel built with
     * the constructor alone.
     */
    private ChannelSource tvgMode;
    /**
     * Set only by the loaders; true when the source's internal_sources column equals exactly 1.
     */
    private boolean internalSources;
    /**
     * Written to channels.id_epgsource by toContentValues.
     */
    long epgSourceId;
    /**
     * Written to channels.id_source, the column the loaders join on to reach the sources row.
     */
    long sourceId;

    /**
     * epgSourceId starts at 0, so toContentValues writes 0 to id_epgsource unless setEpgSourceId
     * is called.
     */
    public Channel(long sourceId, String showNumberPlaylist) {
        super();
        this.sourceId = sourceId;
        this.epgSourceId = 0;
        this.setShowNumberPlaylist(showNumberPlaylist);
    }

    public void setEpgSourceId(long epgSourceId) {
        this.epgSourceId = epgSourceId;
    }

    /**
     * The list is created even when the tag is empty, so addIdTag("") leaves an empty list and
     * getFirstIdTag still returns null. Duplicates are kept, and each becomes its own multidata
     * row.
     */
    public void addIdTag(String idTag) {
        if (idTags == null) {
            idTags = new ArrayList<>();
        }

        if (!TextUtils.isEmpty(idTag))
            idTags.add(idTag);
    }

    /**
     * Aliases are lowercased on entry, so "News HD" is stored as "news hd". Null or empty aliases
     * are dropped, but the list is still created; duplicates are kept.
     */
    public void addNameAlias(String alias) {
        if (nameAliases == null) {
            nameAliases = new ArrayList<>();
        }

        if (!TextUtils.isEmpty(alias))
            nameAliases.add(alias.toLowerCase());
    }

    /**
     * Null and "" both count as no name. toContentValues lowercases name and so throws on a null
     * name; check this before building the row.
     */
    @Override
    public boolean hasName() {
        return !TextUtils.isEmpty(name);
    }

    /**
     * Builds the channels row from this channel and its inherited fields. No _id key is put, so
     * the channel's own id is not part of these values.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("id_source", sourceId);
        values.put("name", name);
        // name_low keeps a lowercase copy next to the original name; a null name throws here.
        values.put("name_low", name.toLowerCase());
        values.put("logo_url", getLogoUrl());
        values.put("have_archive", haveArchive);
        values.put("archive_future_duration", archiveFutureDuration);
        values.put("archive_past_duration", archivePastDuration);
        values.put("archive_period_duration", archivePeriodDuration);
        values.put("id_epgsource", epgSourceId);
        values.put("show_number", showNumber);
        values.put("show_number_playlist", showNumberPlaylist);
        values.put("order_pos", orderPos);

        // Badge columns are put only when a badge exists; otherwise the three keys are absent.
        // loadChannel rebuilds a badge only when badge_text is non-empty, which matches this.
        Badge badge = getBadge();
        if (badge != null) {
            values.put("badge_text", badge.getText());
            values.put("badge_color", badge.getColor());
            values.put("badge_background", badge.getBackground());
        }

        return values;
    }

    public boolean getInternalSources() { return internalSources; }

    public long getEpgSourceId() { return epgSourceId; }

    public long getSourceId() { return sourceId; }

    public ChannelSource getTvgMode() { return tvgMode; }

    /**
     * Builds one channels_multidata row per alias, id tag, group, category and package, in that
     * order. Each row is tagged with the one-letter field_type that the loaders switch on.
     * Example: two aliases and one group give three rows, tagged N, N, G. The loaders find these
     * rows by uid_channel equal to the channel's _id, so channelId must hold that id when this
     * runs.
     */
    public ArrayList<ContentValues> toFieldValues() {
        ArrayList<ContentValues> values = new ArrayList<>();
        if (nameAliases != null) {
            ContentValues value;
            for (String nameAlias : nameAliases) {
                value = new ContentValues();
                value.put("uid_channel", channelId);
                value.put("field_type", "N");
                // Aliases were already lowercased by addNameAlias, so this second lowercasing
                // leaves them unchanged.
                value.put("value", nameAlias.toLowerCase());
                values.add(value);
            }
        }
        if (idTags != null) {
            ContentValues value;
            for (String idTag : idTags) {
                value = new ContentValues();
                value.put("uid_channel", channelId);
                value.put("field_type", "I");
                value.put("value", idTag); //no low
                values.add(value);
            }
        }
        // groups, categories and packages are inherited lists; a null list simply contributes no
        // rows.
        if (groups != null) {
            ContentValues value;
            for (String group : groups) {
                value = new ContentValues();
                value.put("uid_channel", channelId);
                value.put("field_type", "G");
                value.put("value", group);
                values.add(value);
            }
        }
        if (categories != null) {
            ContentValues value;
            for (String category : categories) {
                value = new ContentValues();
                value.put("uid_channel", channelId);
                value.put("field_type", "C");
                value.put("value", category);
                values.add(value);
            }
        }
        if (packages != null) {
            ContentValues value;
            for (String p : packages) {
                value = new ContentValues();
                value.put("uid_channel", channelId);
                value.put("field_type", "P");
                value.put("value", p);
                values.add(value);
            }
        }

        return values;
    }

    /**
     * Builds one streams row per stream, keyed by channelId. Boolean flags are stored as 1 or 0.
     */
    public ArrayList<ContentValues> toStreamValues() {
        ArrayList<ContentValues> values = new ArrayList<>();
        if (streams != null) {
            for (ChannelStream stream : streams) {
                // Every column put here is read back by index in both loaders, so a new stream
                // column needs a matching change in all three places.
                ContentValues value = new ContentValues();
                value.put("uid_channel", channelId);
                value.put("url", stream.url);
                // is_radio is put as a Java boolean, not through the 1-or-0 ternary used for the
                // flags below; loadChannel treats it as radio only when it reads back as exactly
                // 1.
                value.put("is_radio", stream.radio);
                value.put("aspect", stream.aspect);
                value.put("audiotrack", stream.audioTrack);
                value.put("crop_left", stream.cropLeft);
                value.put("crop_right", stream.cropRight);
                value.put("crop_top", stream.cropTop);
                value.put("crop_bottom", stream.cropBottom);
                value.put("catchup_enable", stream.hasArchive ? 1 : 0);
                value.put("catchup_template", stream.catchupTemplate);
                value.put("catchup_host", stream.catchupHost);
                value.put("catchup_url", stream.catchupUrl);
                value.put("catchup_type", stream.catchupType);
                // ruleTime is stored under catchup_seconds and restored from that column through
                // setRuleTime.
                value.put("catchup_seconds", stream.ruleTime);
                // playerKey is stored as player_type and restored through setPlayerType.
                value.put("player_type", stream.playerKey);
                value.put("catchup_icon", stream.catchupIcon ? 1 : 0);
                value.put("audiotrack_icon", stream.audioTrackIcon ? 1 : 0);
                value.put("parentcontrol_icon", stream.parentControlIcon ? 1 : 0);
                value.put("subtitle_icon", stream.subtitleIcon ? 1 : 0);
                value.put("action_icon", stream.actionIcon ? 1 : 0);
                value.put("teletext_icon", stream.teletextIcon ? 1 : 0);
                value.put("ads_icon", stream.adsIcon ? 1 : 0);
                value.put("channel_nick", stream.channelNick);
                value.put("useragent", stream.userAgent);

                values.add(value);
            }
        }
        return values;
    }

    /**
     * Null both when no tag was ever added and when only empty tags were offered.
     */
    public String getFirstIdTag() {
        return idTags != null && idTags.size() > 0 ? idTags.get(0) : null;
    }

    /**
     * Returns the lowercase form, since aliases are lowercased on entry.
     */
    public String getFirstNameAlias() {
        return nameAliases != null && nameAliases.size() > 0 ? nameAliases.get(0) : null;
    }

    /**
     * Returns null when no channels row has that _id. Otherwise it returns the channel with its
     * source flags, multidata lists and streams filled in, read from the shared BaseDbHelper's
     * readable database.
     */
    public static Channel loadChannel(Context context, long channelId) {

        Channel result = null;
        SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();

        // Column 0 is the product enable*isuse_logo from the joined source, which is 1 for 0/1
        // values only when both are 1. For example, enable=1 and isuse_logo=0 give 0, and the logo
        // is dropped. c.* supplies every channels column that is looked up by name below.
        String sql = "SELECT s.enable*s.isuse_logo flag, s.mode_tvgid, s.internal_sources, c.* FROM channels c " +
                "LEFT OUTER JOIN sources s " +
                "ON s.id_source=c.id_source " +
                "WHERE c._id=" + channelId;

        Cursor cursor = db.rawQuery(sql, null);
        // Only the first matching row is read.
        if (cursor.moveToFirst()) {
            result = new Channel(cursor.getLong(cursor.getColumnIndex("id_source")), cursor.getString(cursor.getColumnIndex("show_number_playlist")));
            result.setChannelId(cursor.getLong(cursor.getColumnIndex("_id")));
            result.setName(cursor.getString(cursor.getColumnIndex("name")));
            // column 0 is the source's enable*isuse_logo flag
            if (cursor.getInt(0) == 1) {
                // Reached only when the flag equals 1; otherwise the stored logo_url is ignored
                // and the channel has no logo.
                result.setLogoUrl(cursor.getString(cursor.getColumnIndex("logo_url")));
            }
            result.setEpgSourceId(cursor.getLong(cursor.getColumnIndex("id_epgsource")));
            // have_archive counts only when it is exactly 1.
            result.setHaveArchive(cursor.getInt(cursor.getColumnIndex("have_archive")) == 1);
            result.setArchivePeriodDuration(cursor.getInt(cursor.getColumnIndex("archive_period_duration")));
            result.setArchivePastDuration(cursor.getInt(cursor.getColumnIndex("archive_past_duration")));
            result.setArchiveFutureDuration(cursor.getInt(cursor.getColumnIndex("archive_future_duration")));
            result.setShowNumber(cursor.getString(cursor.getColumnIndex("show_number")));
            result.setOrderPos(cursor.getInt(cursor.getColumnIndex("order_pos")));

            // A badge is rebuilt only for non-empty text, mirroring toContentValues, which writes
            // badge columns only when a badge exists.
            String badgeText = cursor.getString(cursor.getColumnIndex("badge_text"));
            if (!TextUtils.isEmpty(badgeText)) {
                Badge badge = new Badge(badgeText);
                badge.setColor(cursor.getInt(cursor.getColumnIndex("badge_color")));
                badge.setBackground(cursor.getInt(cursor.getColumnIndex("badge_background")));
                result.setBadge(badge);
            }

            // ChannelSource.getInstance turns the source's mode_tvgid text into this channel's TVG
            // mode.
            result.tvgMode = ChannelSource.getInstance(cursor.getString(cursor.getColumnIndex("mode_tvgid")));
            result.internalSources = (cursor.getInt(cursor.getColumnIndex("internal_sources")) == 1);

            // Reads the rows written by toFieldValues, matched by uid_channel against this
            // channel's _id.
            Cursor cursorFields = db.query("channels_multidata",	null, "uid_channel=" + channelId,
                    null, null, null, null);

            // On an empty cursor, moveToFirst fails and isAfterLast is true, so a channel with no
            // multidata rows skips the loop.
            cursorFields.moveToFirst();
            while (!cursorFields.isAfterLast()) {
                String type = cursorFields.getString(cursorFields.getColumnIndex("field_type"));
                String value = cursorFields.getString(cursorFields.getColumnIndex("value"));

                // Rows with an empty type or value are skipped. Letters other than N, I, G, C and
                // P fall through every branch and are ignored.
                if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(value)) {
                    // Each letter goes back through the add method that filled its list before
                    // saving, so aliases are lowercased again and id tags keep their case.
                    if (type.equals("N")) result.addNameAlias(value);
                    else if (type.equals("I")) result.addIdTag(value);
                    else if (type.equals("G")) result.addGroup(value);
                    else if (type.equals("C")) result.addCategory(value);
                    else if (type.equals("P")) result.addPackage(value);
                }
                cursorFields.moveToNext();
            }
            cursorFields.close();

            // Reads the rows written by toStreamValues for this channel; with no ORDER BY, streams
            // are added in whatever order the query returns them.
            Cursor cursorStreams = db.query("streams", null, "uid_channel=" + channelId,
                    null, null, null, null);

            // Column indexes are resolved once per cursor instead of once per row.
            final int urlIndex = cursorStreams.getColumnIndex("url");
            final int aspectIndex = cursorStreams.getColumnIndex("aspect");
            final int audioTrackIndex = cursorStreams.getColumnIndex("audiotrack");
            final int isRadioIndex = cursorStreams.getColumnIndex("is_radio");
            final int cropLeftIndex = cursorStreams.getColumnIndex("crop_left");
            final int cropTopIndex = cursorStreams.getColumnIndex("crop_top");
            final int cropRightIndex = cursorStreams.getColumnIndex("crop_right");
            final int cropBottomIndex = cursorStreams.getColumnIndex("crop_bottom");
            final int catchupEnableIndex = cursorStreams.getColumnIndex("catchup_enable");
            final int catchupTemplateIndex = cursorStreams.getColumnIndex("catchup_template");
            final int catchupHostIndex = cursorStreams.getColumnIndex("catchup_host");
            final int catchupUrlIndex = cursorStreams.getColumnIndex("catchup_url");
            final int catchupTypeIndex = cursorStreams.getColumnIndex("catchup_type");
            final int catchupSecondsIndex = cursorStreams.getColumnIndex("catchup_seconds");
            final int playerKeyIndex = cursorStreams.getColumnIndex("player_type");
            final int catchupIconIndex = cursorStreams.getColumnIndex("catchup_icon");
            final int audioTrackIconIndex = cursorStreams.getColumnIndex("audiotrack_icon");
            final int parentControlIconIndex = cursorStreams.getColumnIndex("parentcontrol_icon");
            final int subtitleIconIndex = cursorStreams.getColumnIndex("subtitle_icon");
            final int actionIconIndex = cursorStreams.getColumnIndex("action_icon");
            final int teletextIconIndex = cursorStreams.getColumnIndex("teletext_icon");
            final int adsIconIndex = cursorStreams.getColumnIndex("ads_icon");
            final int channelNickIndex = cursorStreams.getColumnIndex("channel_nick");
            final int userAgentIndex = cursorStreams.getColumnIndex("useragent");

            cursorStreams.moveToFirst();
            while (!cursorStreams.isAfterLast()) {
                ChannelStream stream = new ChannelStream(cursorStreams.getString(urlIndex));
                stream.setAspect(cursorStreams.getString(aspectIndex));
                stream.setAudioTrack(cursorStreams.getInt(audioTrackIndex));
                // is_radio counts only when it is exactly 1, while catchup_enable and the icon
                // flags count for any value above 0. A stored 2 therefore makes radio false but
                // catchup true.
                stream.setRadio(cursorStreams.getInt(isRadioIndex) == 1);
                stream.setCropLeft(cursorStreams.getInt(cropLeftIndex));
                stream.setCropTop(cursorStreams.getInt(cropTopIndex));
                stream.setCropRight(cursorStreams.getInt(cropRightIndex));
                stream.setCropBottom(cursorStreams.getInt(cropBottomIndex));
                stream.setHasArchive(cursorStreams.getInt(catchupEnableIndex) > 0);
                stream.setCatchupTemplate(cursorStreams.getString(catchupTemplateIndex));
                stream.setCatchupHost(cursorStreams.getString(catchupHostIndex));
                stream.setCatchupUrl(cursorStreams.getString(catchupUrlIndex));
                stream.setCatchupType(cursorStreams.getString(catchupTypeIndex));
                // catchup_seconds holds the value toStreamValues took from ruleTime.
                stream.setRuleTime(cursorStreams.getInt(catchupSecondsIndex));
                stream.setPlayerType(cursorStreams.getString(playerKeyIndex));
                stream.setCatchupIcon(cursorStreams.getInt(catchupIconIndex) > 0);
                stream.setAudioTrackIcon(cursorStreams.getInt(audioTrackIconIndex) > 0);
                stream.setParentControlIcon(cursorStreams.getInt(parentControlIconIndex) > 0);
                stream.setSubtitleIcon(cursorStreams.getInt(subtitleIconIndex) > 0);
                stream.setActionIcon(cursorStreams.getInt(actionIconIndex) > 0);
                stream.setTeletextIcon(cursorStreams.getInt(teletextIconIndex) > 0);
                stream.setAdsIcon(cursorStreams.getInt(adsIconIndex) > 0);
                stream.setChannelNick(cursorStreams.getString(channelNickIndex));
                stream.setUserAgent(cursorStreams.getString(userAgentIndex));

                result.addStream(stream);

                cursorStreams.moveToNext();
            }

            cursorStreams.close();
        }

        // Closed whether or not a row matched.
        cursor.close();
        return result;
    }

    /**
     * Loads every channel of one source; sources is a single id bound to the query parameter, not
     * a list. Returns an empty list when nothing matches. The row, multidata and stream mapping
     * repeat loadChannel's, so a column change has to be made in both methods.
     */
    public static ArrayList<Channel> loadChannelsBySource(Context context, String sources) {

        ArrayList<Channel> result = new ArrayList<>();
        SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();

        // The WHERE clause tests s.id_source, so channels without a matching sources row are left
        // out even though the join is outer.
        String sql = "SELECT s.enable*s.isuse_logo flag, s.mode_tvgid, s.internal_sources, c.* FROM channels c " +
                "LEFT OUTER JOIN sources s " +
                "ON s.id_source=c.id_source " +
                "WHERE s.id_source=?";

        Cursor cursor = db.rawQuery(sql, new String[]{sources});

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            // A failure while building one channel prints its stack trace and skips only that
            // channel; the rest of the source still loads.
            try {

                Channel channel = new Channel(cursor.getLong(cursor.getColumnIndex("id_source")),
                        cursor.getString(cursor.getColumnIndex("show_number_playlist")));

                channel.setChannelId(cursor.getLong(cursor.getColumnIndex("_id")));
                channel.setName(cursor.getString(cursor.getColumnIndex("name")));
                // Same rule as loadChannel: the logo is kept only when enable*isuse_logo equals 1.
                if (cursor.getInt(0) == 1) {
                    channel.setLogoUrl(cursor.getString(cursor.getColumnIndex("logo_url")));
                }
                channel.setEpgSourceId(cursor.getLong(cursor.getColumnIndex("id_epgsource")));
                channel.setHaveArchive(cursor.getInt(cursor.getColumnIndex("have_archive")) == 1);
                channel.setArchivePeriodDuration(cursor.getInt(cursor.getColumnIndex("archive_period_duration")));
                channel.setArchivePastDuration(cursor.getInt(cursor.getColumnIndex("archive_past_duration")));
                channel.setArchiveFutureDuration(cursor.getInt(cursor.getColumnIndex("archive_future_duration")));
                channel.setShowNumber(cursor.getString(cursor.getColumnIndex("show_number")));
                channel.setOrderPos(cursor.getInt(cursor.getColumnIndex("order_pos")));

                String badgeText = cursor.getString(cursor.getColumnIndex("badge_text"));
                if (!TextUtils.isEmpty(badgeText)) {
                    Badge badge = new Badge(badgeText);
                    badge.setColor(cursor.getInt(cursor.getColumnIndex("badge_color")));
                    badge.setBackground(cursor.getInt(cursor.getColumnIndex("badge_background")));
                    channel.setBadge(badge);
                }
                channel.tvgMode = ChannelSource.getInstance(cursor.getString(cursor.getColumnIndex("mode_tvgid")));
                channel.internalSources = (cursor.getInt(cursor.getColumnIndex("internal_sources")) == 1);

                // Two extra queries run per channel, so a source with 50 channels costs 101
                // queries in all.
                Cursor cursorFields = db.query("channels_multidata", null, "uid_channel=" + channel.getChannelId(),
                        null, null, null, null);

                cursorFields.moveToFirst();
                while (!cursorFields.isAfterLast()) {
                    String type = cursorFields.getString(cursorFields.getColumnIndex("field_type"));
                    String value = cursorFields.getString(cursorFields.getColumnIndex("value"));

                    if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(value)) {
                        if (type.equals("N")) channel.addNameAlias(value);
                        else if (type.equals("I")) channel.addIdTag(value);
                        else if (type.equals("G")) channel.addGroup(value);
                        else if (type.equals("C")) channel.addCategory(value);
                        else if (type.equals("P")) channel.addPackage(value);
                    }
                    cursorFields.moveToNext();
                }
                cursorFields.close();

                Cursor cursorStreams = db.query("streams", null, "uid_channel=" + channel.getChannelId(),
                        null, null, null, null);

                final int urlIndex = cursorStreams.getColumnIndex("url");
                final int aspectIndex = cursorStreams.getColumnIndex("aspect");
                final int audioTrackIndex = cursorStreams.getColumnIndex("audiotrack");
                final int isRadioIndex = cursorStreams.getColumnIndex("is_radio");
                final int cropLeftIndex = cursorStreams.getColumnIndex("crop_left");
                final int cropTopIndex = cursorStreams.getColumnIndex("crop_top");
                final int cropRightIndex = cursorStreams.getColumnIndex("crop_right");
                final int cropBottomIndex = cursorStreams.getColumnIndex("crop_bottom");
                final int catchupEnableIndex = cursorStreams.getColumnIndex("catchup_enable");
                final int catchupTemplateIndex = cursorStreams.getColumnIndex("catchup_template");
                final int catchupHostIndex = cursorStreams.getColumnIndex("catchup_host");
                final int catchupUrlIndex = cursorStreams.getColumnIndex("catchup_url");
                final int catchupTypeIndex = cursorStreams.getColumnIndex("catchup_type");
                final int catchupSecondsIndex = cursorStreams.getColumnIndex("catchup_seconds");
                final int playerKeyIndex = cursorStreams.getColumnIndex("player_type");
                final int catchupIconIndex = cursorStreams.getColumnIndex("catchup_icon");
                final int audioTrackIconIndex = cursorStreams.getColumnIndex("audiotrack_icon");
                final int parentControlIconIndex = cursorStreams.getColumnIndex("parentcontrol_icon");
                final int subtitleIconIndex = cursorStreams.getColumnIndex("subtitle_icon");
                final int actionIconIndex = cursorStreams.getColumnIndex("action_icon");
                final int teletextIconIndex = cursorStreams.getColumnIndex("teletext_icon");
                final int adsIconIndex = cursorStreams.getColumnIndex("ads_icon");
                final int channelNickIndex = cursorStreams.getColumnIndex("channel_nick");
                final int userAgentIndex = cursorStreams.getColumnIndex("useragent");

                cursorStreams.moveToFirst();
                while (!cursorStreams.isAfterLast()) {
                    ChannelStream stream = new ChannelStream(cursorStreams.getString(urlIndex));
                    stream.setAspect(cursorStreams.getString(aspectIndex));
                    stream.setAudioTrack(cursorStreams.getInt(audioTrackIndex));
                    stream.setRadio(cursorStreams.getInt(isRadioIndex) == 1);
                    stream.setCropLeft(cursorStreams.getInt(cropLeftIndex));
                    stream.setCropTop(cursorStreams.getInt(cropTopIndex));
                    stream.setCropRight(cursorStreams.getInt(cropRightIndex));
                    stream.setCropBottom(cursorStreams.getInt(cropBottomIndex));
                    stream.setHasArchive(cursorStreams.getInt(catchupEnableIndex) > 0);
                    stream.setCatchupTemplate(cursorStreams.getString(catchupTemplateIndex));
                    stream.setCatchupHost(cursorStreams.getString(catchupHostIndex));
                    stream.setCatchupUrl(cursorStreams.getString(catchupUrlIndex));
                    stream.setCatchupType(cursorStreams.getString(catchupTypeIndex));
                    stream.setRuleTime(cursorStreams.getInt(catchupSecondsIndex));
                    stream.setPlayerType(cursorStreams.getString(playerKeyIndex));
                    stream.setCatchupIcon(cursorStreams.getInt(catchupIconIndex) > 0);
                    stream.setAudioTrackIcon(cursorStreams.getInt(audioTrackIconIndex) > 0);
                    stream.setParentControlIcon(cursorStreams.getInt(parentControlIconIndex) > 0);
                    stream.setSubtitleIcon(cursorStreams.getInt(subtitleIconIndex) > 0);
                    stream.setActionIcon(cursorStreams.getInt(actionIconIndex) > 0);
                    stream.setTeletextIcon(cursorStreams.getInt(teletextIconIndex) > 0);
                    stream.setAdsIcon(cursorStreams.getInt(adsIconIndex) > 0);
                    stream.setChannelNick(cursorStreams.getString(channelNickIndex));
                    stream.setUserAgent(cursorStreams.getString(userAgentIndex));

                    channel.addStream(stream);

                    cursorStreams.moveToNext();
                }

                cursorStreams.close();

                // Added only after its multidata rows and streams loaded without an exception.
                result.add(channel);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // This sits outside the try so the cursor advances even after a failed row; inside it,
            // an exception would retry the same row forever.
            cursor.moveToNext();
        }

        cursor.close();
        return result;
    }
}
