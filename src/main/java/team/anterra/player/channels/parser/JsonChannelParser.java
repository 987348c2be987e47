/*
 * Turns a JSON playlist made of a "groups" array, each group holding a "channels" array, into
 * Channel objects with one ChannelStream each. Parsing is incremental: currentChannel is being
 * built, and flushChannel commits it to the list, starts a new one and resets the per-channel
 * override fields. parse ends with a final flush so the last channel is committed. Each stream
 * option takes a per-channel override when one is set, otherwise the ChannelSettings value. The
 * settings object is shared and may be changed by the first archive channel. The channel list is
 * created once in the constructor and never cleared, so repeated parse calls on one instance add
 * to the same list.
 */
package team.anterra.player.channels.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import team.anterra.player.ChannelSettings;
import team.anterra.player.badge.Badge;
import team.anterra.player.channels.model.Channel;
import team.anterra.player.channels.model.ChannelStream;
import team.anterra.player.epg.EpgSource;
import team.anterra.player.json.JsonHelper;

public class JsonChannelParser extends ChannelListParser {

    private ArrayList<Channel> channels;
    private Channel currentChannel;
    private long epgSourceId;
    /**
     * Starts at 1 and goes up by one for each committed channel. It supplies the show number.
     */
    private Integer channelCounter;
    private String defaultAspect;
    private String defaultPlayerType;

    private Badge currentBadge;
    private Badge defaultBadge;

    public JsonChannelParser(ChannelSettings settings) {
        this(settings, null);
    }

    private Integer sourceId;

    @Override
    public ArrayList<Channel> parse(Context context, String text, Integer sourceId, boolean local) {
        // Kept for flushChannel, which passes it as a string to each new Channel.
        this.sourceId = sourceId;
        // A channel left by an earlier call, empty or half built, is dropped rather than committed.
        currentChannel = null;

        if (!TextUtils.isEmpty(text)) {
            try {
                JSONObject obj = new JSONObject(text);
                if (obj.has("groups")) {
                    JSONArray groups = obj.getJSONArray("groups");
                    if (groups != null && groups.length() > 0) {
                        for (int i = 0; i < groups.length(); i++) {
                            JSONObject group = groups.getJSONObject(i);
                            parseGroup(group);
                        }
                    }
                }

                // commit the last parsed channel
                flushChannel();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns the parser's own list, not a copy.
        return channels;
    }

    public JsonChannelParser(ChannelSettings settings, Options options) {
        super(settings, options);

        channels = new ArrayList<>();

        epgSourceId = 0;
        channelCounter = 1;
        defaultAspect = null;
        defaultPlayerType = null;

        currentBadge = null;
        defaultBadge = null;
    }

    private String groupTitle;

    /**
     * The group id is read but not kept. The name is stored in groupTitle and given to each
     * channel parsed in the group.
     */
    public void parseGroup(JSONObject group) throws JSONException {
        JsonHelper.optInt(group, "id", -1);
        String name = JsonHelper.optString(group, "name", "");
        // Overwritten for every group. With an empty name, the group's channels get no group
        // added.
        groupTitle = name;

        if (group.has("channels")) {
            JSONArray channels = group.getJSONArray("channels");
            if (channels != null && channels.length() > 0) {
                for (int i = 0; i < channels.length(); i++) {
                    JSONObject channel = channels.getJSONObject(i);
                    parseChannel(channel);
                }
            }
        }
    }

    public void flushChannel() {
        // Null only on the first flush after parse reset it, so that flush commits nothing and
        // just creates the first channel.
        if (currentChannel != null) {
            currentChannel.setEpgSourceId(epgSourceId);

            // A channel with no badge of its own gets defaultBadge, which may be null.
            // currentBadge is cleared after commit so it does not carry over to the next channel.
            if (currentBadge != null) {
                currentChannel.addBadge(currentBadge);
            } else {
                currentChannel.addBadge(defaultBadge);
            }

            if (!TextUtils.isEmpty(logoUrl)) {
                currentChannel.setLogoUrl(logoUrl);
            }
            if (!TextUtils.isEmpty(catchupTemplate)) {
                currentChannel.setCatchupTemplate(catchupTemplate);
            }

            channels.add(currentChannel);
            currentBadge = null;

            channelCounter = channelCounter.intValue() + 1;
        }

        // A fresh empty channel is created after every flush, including the final one in parse.
        // parseChannel fills that channel in.
        currentChannel = new Channel(settings.getDefaultSource(), sourceId.toString());

        resetState();
    }

    public void resetState() {
        // aspect, userAgent and playerType go back to their defaults. Every other override goes to
        // null, which parseChannel reads as "use the settings value".
        aspect = defaultAspect;
        userAgent = settings.defaultUserAgent;

        catchupHost = null;
        archiveEnabled = null;
        catchupType = null;
        archiveDuration = null;
        epgUrlTemplate = null;
        channelNick = null;
        catchupIcon = null;

        catchupUrl = null;
        audioTrackIcon = null;
        parentControlIcon = null;
        subtitleIcon = null;
        actionIcon = null;
        teletextIcon = null;
        adsIcon = null;
        playerType = defaultPlayerType;
    }

    private String aspect;
    private String userAgent;
    private String catchupHost;
    private Boolean archiveEnabled;
    private String catchupType;
    private Integer archiveDuration;
    private String epgUrlTemplate;
    private String channelNick;
    private Integer catchupIcon;
    private String catchupUrl;
    private Integer audioTrackIcon;
    private Integer parentControlIcon;
    private Integer subtitleIcon;
    private Integer actionIcon;
    private Integer teletextIcon;
    private Integer adsIcon;
    private String playerType;
    private String catchupTemplate;
    private String logoUrl;
    public void parseChannel(JSONObject channel) {
        // An entry with id -1, an empty name or an empty url is skipped without a flush. The
        // channel in progress and the counter stay unchanged.
        int cid = JsonHelper.optInt(channel, "id", -1);
        String name = JsonHelper.optString(channel, "name", "");
        String sid = JsonHelper.optString(channel, "url", "");

        // The result of reading "is_video" is ignored.
        JsonHelper.optInt(channel, "is_video", 0);
        boolean haveArchive = JsonHelper.optInt(channel, "have_archive", 0) != 0;

        if (cid != -1 && !name.isEmpty() && !sid.isEmpty()) {
            // commit the previous channel and start a new one
            flushChannel();

            currentChannel.setName(name);
            // Committed channels are numbered 1, 2, ... in playlist order.
            currentChannel.setShowNumber(channelCounter.toString());
            // The logo URL is built from the numeric id with a fixed pattern.
            currentChannel.setLogoUrl("http://edge.tolkun.tv/img/channel_" + cid + ".png");
            if (!TextUtils.isEmpty(groupTitle)) {
                currentChannel.addGroup(groupTitle);
            }

            // Archive needs a non-zero "have_archive" and a catch-up type that EpgSource.isExclude
            // does not exclude.
            if (haveArchive && !EpgSource.isExclude("tolkun")) {
                archiveEnabled = true;
                archiveDuration = 172800;
                catchupType = "tolkun";

                // The first archive channel seeds the shared settings when no catch-up type is
                // configured there. In the custom-stream branch, later channels without their own
                // archive override then fall back to these settings and get archive enabled.
                if (TextUtils.isEmpty(settings.catchupType)) {
                    settings.catchupType = "tolkun";
                    settings.hasArchive = true;
                    settings.setArchiveDuration(172800);
                    settings.catchupIcon = 1;
                }
            }

            // The JSON "url" value is inserted into a fixed UDP address, so it acts as a stream
            // number rather than a full URL.
            String streamUrl = "udp://@225.0.3." + sid + ":4001/";
            ChannelStream stream = new ChannelStream(streamUrl);
            // Without custom streams, catch-up is turned off even for channels with
            // "have_archive", and the rule time is 0.
            if (!settings.customStreams) {
                stream.setHasArchive(false);
                stream.setCatchupHost("");
                stream.setCatchupTemplate("");
                stream.setCatchupType("");
                stream.setRuleTime(0);
            } else {
                if (archiveEnabled != null) {
                    stream.setHasArchive(archiveEnabled);
                    stream.setCatchupIcon(archiveEnabled);
                } else {
                    stream.setHasArchive(settings.hasArchive);
                    stream.setCatchupIcon(settings.hasArchive);
                }
                if (epgUrlTemplate != null) {
                    stream.setCatchupTemplate(epgUrlTemplate);
                } else {
                    stream.setCatchupTemplate(settings.catchupTemplate);
                }
                if (catchupHost != null) {
                    stream.setCatchupHost(catchupHost);
                } else {
                    stream.setCatchupHost(settings.catchupHost);
                }
                if (catchupType != null) {
                    stream.setCatchupType(catchupType);
                } else {
                    stream.setCatchupType(settings.catchupType);
                }
                // Rule time precedence is the per-channel duration, then the settings rule time
                // when it has one, then the default of the stream's EPG source. That last lookup
                // depends on the catch-up type set just above.
                if (archiveDuration != null) {
                    stream.setRuleTime(archiveDuration);
                } else if (settings.hasRuleTime()) {
                    stream.setRuleTime(settings.getRuleTime());
                } else {
                    stream.setRuleTime(stream.getEpgSource().getDefaultRuleTime());
                }
            }
            // This always replaces the catch-up icon flag set in the branch above. Each following flag
            // uses the per-channel value when one is set, otherwise the settings value; any value
            // above 0 means true.
            if (catchupIcon != null) {
                stream.setCatchupIcon(catchupIcon > 0);
            } else {
                stream.setCatchupIcon(settings.catchupIcon > 0);
            }
            if (audioTrackIcon != null) {
                stream.setAudioTrackIcon(audioTrackIcon > 0);
            } else {
                stream.setAudioTrackIcon(settings.audioTrackIcon > 0);
            }
            if (parentControlIcon != null) {
                stream.setParentControlIcon(parentControlIcon > 0);
            } else {
                stream.setParentControlIcon(settings.parentControlIcon > 0);
            }
            if (subtitleIcon != null) {
                stream.setSubtitleIcon(subtitleIcon > 0);
            } else {
                stream.setSubtitleIcon(settings.subtitleIcon > 0);
            }
            if (actionIcon != null) {
                stream.setActionIcon(actionIcon > 0);
            } else {
                stream.setActionIcon(settings.actionIcon > 0);
            }
            if (teletextIcon != null) {
                stream.setTeletextIcon(teletextIcon > 0);
            } else {
                stream.setTeletextIcon(settings.teletextIcon > 0);
            }
            if (adsIcon != null) {
                stream.setAdsIcon(adsIcon > 0);
            } else {
                stream.setAdsIcon(settings.adsIcon > 0);
            }
            // userAgent is reset to settings.defaultUserAgent, so the stream keeps its own null
            // user agent only when that default is null.
            if (userAgent != null) {
                stream.setUserAgent(userAgent);
            }
            if (playerType != null) {
                stream.setPlayerType(playerType);
            }
            if (!TextUtils.isEmpty(aspect)) {
                stream.setAspect(aspect);
            }
            if (!TextUtils.isEmpty(channelNick)) {
                stream.setChannelNick(channelNick);
            }
            if (!TextUtils.isEmpty(catchupUrl)) {
                stream.setCatchupUrl(catchupUrl);
            }

            // Each parsed entry adds exactly one stream, so these channels never count as having
            // multiple streams.
            currentChannel.addStream(stream);
        }
    }
}
