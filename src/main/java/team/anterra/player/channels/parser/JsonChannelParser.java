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

/**
 * A channel is built up step by step and only added to the list when the next valid channel begins
 * or parsing ends.
 */
public class JsonChannelParser extends ChannelListParser {

    private ArrayList<Channel> channels;
    private Channel currentChannel;
    private long epgOffset;
    private Integer channelCounter;
    private String defaultEpg;
    private String defaultUrl;

    private Badge currentStream;
    private Badge defaultStream;

    public JsonChannelParser(ChannelSettings settings) {
        this(settings, null);
    }

    private Integer groupId;

    /**
     * Any exception stops parsing and returns the channels committed so far; the channel in
     * progress is dropped. Results accumulate in the same list across calls.
     */
    @Override
    public ArrayList<Channel> parse(Context context, String text, Integer sourceId, boolean local) {
        // Must be non-null, because flushChannel calls toString on it. A null value ends parsing
        // through the catch block.
        groupId = sourceId;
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
        return channels;
    }

    public JsonChannelParser(ChannelSettings settings, Options options) {
        super(settings, options);

        channels = new ArrayList<>();

        epgOffset = 0;
        channelCounter = 1;
        defaultEpg = null;
        defaultUrl = null;

        currentStream = null;
        defaultStream = null;
    }

    private String groupTitle;

    /**
     * The group id is read but not kept. The name is stored in groupTitle and given to each
     * channel parsed in the group.
     */
    public void parseGroup(JSONObject group) throws JSONException {
        JsonHelper.optInt(group, "id", -1);
        String name = JsonHelper.optString(group, "name", "");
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

    /**
     * On the first call there is nothing to commit. Every call ends with a fresh current channel
     * and reset per-channel overrides.
     */
    public void flushChannel() {
        if (currentChannel != null) {
            currentChannel.setEpgSourceId(epgOffset);

            if (currentStream != null) {
                currentChannel.addBadge(currentStream);
            } else {
                currentChannel.addBadge(defaultStream);
            }

            if (!TextUtils.isEmpty(logoUrl)) {
                currentChannel.setLogoUrl(logoUrl);
            }
            if (!TextUtils.isEmpty(catchupTemplate)) {
                currentChannel.setCatchupTemplate(catchupTemplate);
            }

            channels.add(currentChannel);
            currentStream = null;

            // The counter advances only for committed channels, so the numbers stay consecutive.
            channelCounter = channelCounter.intValue() + 1;
        }

        currentChannel = new Channel(settings.getDefaultSource(), groupId.toString());

        resetState();
    }

    /**
     * Clears the per-channel overrides so nothing carries over from the previous channel. Fields
     * left null fall back to the settings values in parseChannel.
     */
    public void resetState() {
        streamLabel = defaultEpg;
        streamKey = settings.defaultStreamKey;

        userAgent = null;
        archiveEnabled = null;
        archiveServer = null;
        archiveDuration = null;
        epgUrlTemplate = null;
        timeshiftLabel = null;
        archiveFlag = null;

        epgName = null;
        streamLimit = null;
        archiveDays = null;
        timeoutSeconds = null;
        maxStreams = null;
        profileId = null;
        quality = null;
        pendingUrl = defaultUrl;
    }

    private String streamLabel;
    private String streamKey;
    private String userAgent;
    private Boolean archiveEnabled;
    private String archiveServer;
    private Integer archiveDuration;
    private String epgUrlTemplate;
    private String timeshiftLabel;
    private Integer archiveFlag;
    private String epgName;
    private Integer streamLimit;
    private Integer archiveDays;
    private Integer timeoutSeconds;
    private Integer maxStreams;
    private Integer profileId;
    private Integer quality;
    private String pendingUrl;
    private String catchupTemplate;
    private String logoUrl;
    /**
     * Entries missing an id, a name or a url are skipped entirely and do not commit the previous
     * channel.
     */
    public void parseChannel(JSONObject channel) {
        int cid = JsonHelper.optInt(channel, "id", -1);
        String name = JsonHelper.optString(channel, "name", "");
        String sid = JsonHelper.optString(channel, "url", "");

        JsonHelper.optInt(channel, "is_video", 0);
        boolean toltun_archive = JsonHelper.optInt(channel, "have_archive", 0) != 0;

        if (cid != -1 && !name.isEmpty() && !sid.isEmpty()) {
            // commit the previous channel and start a new one
            flushChannel();

            currentChannel.setName(name);
            // Committed channels are numbered 1, 2, ... in playlist order.
            currentChannel.setShowNumber(channelCounter.toString());
            currentChannel.setLogoUrl("http://edge.tolkun.tv/img/channel_" + cid + ".png");
            if (!TextUtils.isEmpty(groupTitle)) {
                currentChannel.addGroup(groupTitle);
            }

            // These overrides last only for this channel, because flushChannel has just reset
            // state. The first archived channel also fills settings when no EPG id is set, which
            // changes the defaults for every later channel.
            if (toltun_archive && !EpgSource.isExclude("tolkun")) {
                archiveEnabled = true;
                archiveDuration = 172800;
                archiveServer = "tolkun";

                if (TextUtils.isEmpty(settings.epgId)) {
                    settings.epgId = "tolkun";
                    settings.hasArchive = true;
                    settings.setArchiveDuration(172800);
                    settings.locked = 1;
                }
            }

            String streamUrl = "udp://@225.0.3." + sid + ":4001/";
            ChannelStream stream = new ChannelStream(streamUrl);
            // Without custom streams, the archive and catchup overrides are ignored and the rule
            // time is 0.
            if (!settings.customStreams) {
                stream.setHasArchive(false);
                stream.setCatchupUrl("");
                stream.setCatchupTemplate("");
                stream.setEpgId("");
                stream.setRuleTime(0);
            } else {
                if (archiveEnabled != null) {
                    stream.setHasArchive(archiveEnabled);
                    stream.setLocked(archiveEnabled);
                } else {
                    stream.setHasArchive(settings.hasArchive);
                    stream.setLocked(settings.hasArchive);
                }
                if (epgUrlTemplate != null) {
                    stream.setCatchupTemplate(epgUrlTemplate);
                } else {
                    stream.setCatchupTemplate(settings.catchupTemplate);
                }
                if (userAgent != null) {
                    stream.setCatchupUrl(userAgent);
                } else {
                    stream.setCatchupUrl(settings.catchupUrl);
                }
                if (archiveServer != null) {
                    stream.setEpgId(archiveServer);
                } else {
                    stream.setEpgId(settings.epgId);
                }
                // Precedence is the per-channel value, then settings, then the EPG source's
                // default.
                if (archiveDuration != null) {
                    stream.setRuleTime(archiveDuration);
                } else if (settings.hasRuleTime()) {
                    stream.setRuleTime(settings.getRuleTime());
                } else {
                    stream.setRuleTime(stream.getEpgSource().getDefaultRuleTime());
                }
            }
            // This always replaces the lock state set in the branch above. Each following flag
            // uses the per-channel value when one is set, otherwise the settings value; any value
            // above 0 means true.
            if (archiveFlag != null) {
                stream.setLocked(archiveFlag > 0);
            } else {
                stream.setLocked(settings.locked > 0);
            }
            if (streamLimit != null) {
                stream.setEnabled(streamLimit > 0);
            } else {
                stream.setEnabled(settings.enabled > 0);
            }
            if (archiveDays != null) {
                stream.setCatchupEnabled(archiveDays > 0);
            } else {
                stream.setCatchupEnabled(settings.catchupEnabled > 0);
            }
            if (timeoutSeconds != null) {
                stream.setRecording(timeoutSeconds > 0);
            } else {
                stream.setRecording(settings.recording > 0);
            }
            if (maxStreams != null) {
                stream.setFavorite(maxStreams > 0);
            } else {
                stream.setFavorite(settings.favorite > 0);
            }
            if (profileId != null) {
                stream.setTimeshift(profileId > 0);
            } else {
                stream.setTimeshift(settings.timeshift > 0);
            }
            if (quality != null) {
                stream.setAvailable(quality > 0);
            } else {
                stream.setAvailable(settings.available > 0);
            }
            if (streamKey != null) {
                stream.setUserAgent(streamKey);
            }
            if (pendingUrl != null) {
                stream.setChannelKey(pendingUrl);
            }
            if (!TextUtils.isEmpty(streamLabel)) {
                stream.setTitle(streamLabel);
            }
            if (!TextUtils.isEmpty(timeshiftLabel)) {
                stream.setGroup(timeshiftLabel);
            }
            if (!TextUtils.isEmpty(epgName)) {
                stream.setDisplayName(epgName);
            }

            currentChannel.addStream(stream);
        }
    }
}
