/*
 * Wraps a copy of a Channel and answers questions about it, mostly by looking at its primary
 * stream: icon flags, whether a time falls inside catch-up, which player and user agent to use,
 * and the catch-up URL to build. Most queries go through getPrimaryStream and return false, null,
 * 0 or "" when there is none. An instance is built from a Channel through copyFrom, which empties
 * and refills the stream, alias and badge lists. Per-channel settings in AppSettings are looked up
 * with this object, keyed by buildKey.
 */
package team.anterra.player.channels.model;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

import app.player.PlayerType;

import team.anterra.player.ApplicationBase;
import team.anterra.player.AppSettings;
import team.anterra.player.badge.Badge;
import team.anterra.player.epg.EpgSource;
import team.anterra.player.tvg.ChannelSource;

public class ChannelDetails extends ChannelBase implements Serializable {
    /**
     * Taken from the source channel's sourceId. It leads the key in buildKey and is returned as
     * the playlist key.
     */
    public Long channelId;
    public String firstIdTag;
    public String firstNameAlias;
    public ChannelSource source;
    public boolean internalSources;

    public long epgSourceId;

    public ChannelDetails(Channel source) {
        // copyFrom leaves channelId alone, so the constructor sets it afterwards.
        copyFrom(source);
        channelId = source.sourceId;
    }

    public boolean hasTeletext() {
        ChannelStream stream = getPrimaryStream();
        return stream != null && stream.hasTeletextIcon();
    }

    public boolean hasCatchup() {
        ChannelStream stream = getPrimaryStream();
        return stream != null && stream.hasCatchupIcon();
    }

    public boolean hasMultipleStreams() {
        // A null or empty stream list counts as a single stream. This matters for
        // getBadgeIfSingleStream.
        return streams != null && streams.size() > 1;
    }

    public boolean hasArchive() {
        ChannelStream stream = getPrimaryStream();
        return stream != null && stream.hasArchive();
    }

    public void addBadges(ArrayList<Badge> badges) {
        // Null or empty input leaves this.badges as it is, so it can stay null. Otherwise the
        // badges are appended and duplicates are kept.
        if (badges != null && badges.size() > 0) {
            if (this.badges == null) {
                this.badges = new ArrayList<>();
            }
            this.badges.addAll(badges);
        }
    }

    public void addAliases(ArrayList<String> aliases) {
        // Unlike addBadges, the alias list is created even when the input is null or empty. Each
        // alias then goes through addAlias one at a time.
        if (this.aliases == null) {
            this.aliases = new ArrayList<>();
        }
        if (aliases != null && aliases.size() > 0) {
            for (String alias : aliases) {
                addAlias(alias);
            }
        }
    }

    public void addStreams(ArrayList<ChannelStream> streams) {
        if (streams != null && streams.size() > 0) {
            if (this.streams == null) {
                this.streams = new ArrayList<>();
            }
            // Appends rather than replaces. copyFrom clears the list first, so copying twice does
            // not add the streams twice.
            this.streams.addAll(streams);
        }
    }

    public boolean isInArchive(long time) {
        if (hasArchive()) {
            long nowTs = ApplicationBase.getCurrentTime();
            // Times later than now are never in the archive. The millisecond difference is divided
            // by 1000 into seconds before the range check. For example, now 10,000,000 and time
            // 6,400,000 give 3600 s, which passes when the rule time is 3600 or more.
            if (time <= nowTs) {
                long diffTime = (nowTs - time) / 1000L;
                return isInCatchupRange(diffTime);
            }
        }
        return false;
    }

    /**
     * All three are needed: the archive flag on the primary stream, archive support in its EPG
     * source, and a rule time of at least diffTime, which has passed (not negative). Equal values
     * still count as available.
     */
    public boolean isInCatchupRange(long diffTime) {
        if (hasArchive()) {
            ChannelStream stream = getPrimaryStream();
            if (stream != null) {
                int ruleTime = stream.getRuleTime();
                EpgSource epgSource = stream.getEpgSource();
                if (epgSource.hasArchive()) {
                    // For example, diffTime 3600 with ruleTime 3600 passes, and with ruleTime 3599
                    // it fails.
                    if (diffTime >= 0 && ruleTime >= diffTime) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public long archiveAgeSeconds(long time) {
        if (hasArchive()) {
            long nowTs = ApplicationBase.getCurrentTime();
            // Uses the same age computation as isInArchive but does no range check. It returns 0
            // for future times and for channels without archive, so those cases look the same as
            // "now".
            if (time <= nowTs) {
                return (nowTs - time) / 1000L;
            }
        }
        return 0;
    }

    public void initLists() {
        // Replaces both collections, so any existing aliases and keys are dropped.
        aliases = new ArrayList<>();
        keys = new HashSet<>();
    }

    public String buildKey() {
        StringBuilder sb = new StringBuilder();
        // The channel id and the name are joined with no separator. For example, id 12 and name
        // "News" give "12News", and a null id with an empty name gives "".
        if (channelId != null) {
            sb.append(channelId.toString());
        }
        if (!TextUtils.isEmpty(name)) {
            sb.append(this.name);
        }
        return sb.toString();
    }

    /**
     * Per-channel settings (user agent, aspect) are kept under the channel key.
     */
    public String getSettingsKey() {
        return buildKey();
    }

    public ChannelSource getSource() {
        return source;
    }

    /**
     * The playlist the channel came from, by its source id.
     */
    public Long getPlaylistKey() {
        return channelId;
    }

    /**
     * The channel's first group, or "" when it has none.
     */
    public String getGroupKey() {
        return groups != null && !groups.isEmpty() ? groups.get(0) : "";
    }

    public String getUrl() {
        ChannelStream stream = getPrimaryStream();
        return stream != null ? stream.getUrl() : null;
    }

    /**
     * How far back, in seconds, the primary stream's catch-up reaches.
     */
    public long getCatchupDuration() {
        ChannelStream stream = getPrimaryStream();
        return stream != null ? stream.getRuleTime() : 0;
    }

    public ArrayList<String> getAliases() {
        return aliases;
    }

    public Badge getBadgeIfSingleStream() {
        // Returns the channel badge when the channel has no streams or exactly one, and null when
        // it has several.
        if (!hasMultipleStreams()) {
            return getBadge();
        }
        return null;
    }

    public boolean hasAction() {
        ChannelStream stream = getPrimaryStream();
        if (stream != null) {
            return stream.hasActionIcon();
        }
        return false;
    }

    public boolean hasAds() {
        ChannelStream stream = getPrimaryStream();
        if (stream != null) {
            return stream.hasAdsIcon();
        }
        return false;
    }

    public boolean hasAudioTracks() {
        ChannelStream stream = getPrimaryStream();
        if (stream != null) {
            return stream.hasAudioTrackIcon();
        }
        return false;
    }

    public boolean hasParentControl() {
        ChannelStream stream = getPrimaryStream();
        if (stream != null) {
            return stream.hasParentControlIcon();
        }
        return false;
    }

    public boolean hasSubtitles() {
        ChannelStream stream = getPrimaryStream();
        if (stream != null) {
            return stream.hasSubtitleIcon();
        }
        return false;
    }

    public PlayerType getPlayer(Context context) {
        // Precedence is the per-channel setting, then the primary stream's player type, then the
        // app default. getPlayerType already returns null for a type that PlayerConfig does not
        // allow, so such a type falls through to the default.
        if (AppSettings.hasPlayerSetting(context, this)) {
            return AppSettings.getPlayerForChannel(context, this);
        } else {
            ChannelStream stream = getPrimaryStream();
            if (stream != null) {
                PlayerType playerType = stream.getPlayerType();
                if (playerType != null) {
                    return playerType;
                }
            }
        }
        return AppSettings.getDefaultPlayer(context);
    }

    /**
     * The user agent the engines send for this channel. Precedence is the per-channel setting, then
     * a non-empty user agent on the primary stream, then the app-wide default.
     */
    public String getUserAgent(Context context) {
        if (AppSettings.hasUserAgentSetting(context, this)) {
            return AppSettings.getUserAgentSetting(context, this);
        } else {
            if (getPrimaryStream() != null && !TextUtils.isEmpty(getPrimaryStream().getUserAgent())) {
                return getPrimaryStream().getUserAgent();
            }
        }
        return AppSettings.getPlayerUserAgentOrDefault(context);
    }

    public String buildUrl(Long from, Long to) {
        // Returns "" when there is no primary stream or it has no EPG source. Otherwise the source
        // builds the URL from the stream and the from and to values.
        String url = "";
        ChannelStream stream = getPrimaryStream();
        if (stream != null) {
            EpgSource epgSource = stream.getEpgSource();
            if (epgSource != null) {
                url = epgSource.buildUrl(stream, from, to);
            }
        }
        return url;
    }

    /**
     * Scalar fields are copied one by one. groups is assigned by reference, so both objects share
     * that list. channelId is not set here.
     */
    public void copyFrom(Channel src) {
        id = src.id;
        name = src.name;
        type = src.type;
        locked = src.locked;
        recording = src.recording;
        timeshift = src.timeshift;
        number = src.number;
        pinned = src.pinned;
        enabled = src.enabled;

        favorite = src.fetchFavorite();
        available = src.fetchAvailable();
        logoUrl = src.fetchLogoUrl();

        epgSourceId = src.getEpgSourceId();
        firstIdTag = src.getFirstIdTag();
        firstNameAlias = src.getFirstNameAlias();
        source = src.getTvgMode();
        internalSources = src.getInternalSources();
        groups = src.groups;

        // Each list is emptied, not replaced, before refilling. A list that was null stays null
        // when the source has no items, except aliases, which addAliases always creates.
        if (streams != null) {
            streams.clear();
        }
        addStreams(src.streams);

        if (aliases != null) {
            aliases.clear();
        }
        addAliases(src.aliases);

        if (badges != null) {
            badges.clear();
        }
        addBadges(src.badges);
    }

    public boolean isSameAs(ChannelDetails channel) {
        // Compares only id. It returns false for a null argument or one without an id. this.id is
        // dereferenced, so it must be set.
        if (channel != null && channel.id != null) {
            return id.equals(channel.id);
        } else {
            return false;
        }
    }
}
