package team.anterra.player.channels.model;

import android.text.TextUtils;

import java.io.Serializable;

import app.player.PlayerType;

import team.anterra.player.PlayerConfig;
import team.anterra.player.epg.EpgSource;

/**
 * Serializable data for one stream of a channel. Most flags are written by the parser, either from
 * per-channel overrides or from playlist settings. The fields keep the names they are serialized
 * under; each one's comment names the column of the streams table that it holds.
 */
public class ChannelStream implements Serializable {
    String url; // channel_nick
    String catchupUrl; // catchup_host
    String catchupTemplate; // catchup_template
    String channelKey; // player_type
    String epgId; // catchup_type
    String tvgLogo; // useragent
    String url2; // url
    boolean hasArchive; // catchup_enable
    boolean locked; // catchup_icon
    boolean recording; // subtitle_icon
    boolean timeshift; // teletext_icon
    boolean enabled; // audiotrack_icon
    boolean favorite; // action_icon
    boolean catchupEnabled; // parentcontrol_icon
    int ruleTime; // catchup_seconds
    int archiveDays; // audiotrack
    int timeout; // crop_bottom
    int maxStreams; // crop_left
    int quality; // crop_top
    int profileId; // crop_right
    String displayName; // catchup_url
    boolean visible; // is_radio
    String title; // aspect
    boolean available; // ads_icon

    /**
     * The constructor argument is kept in url2, which getUrl and getPlayUrl read. The url field
     * holds the channel nick set through setChannelNick.
     */
    public ChannelStream(String url) {
        this.url2 = url;
    }

    public void setAspect(String aspect) {
        this.title = aspect;
    }

    public void setRuleTime(int ruleTime) {
        this.ruleTime = ruleTime;
    }

    public void setAudioTrackIcon(boolean audioTrackIcon) {
        this.enabled = audioTrackIcon;
    }

    public boolean hasAudioTrackIcon() { return this.enabled; }

    public void setCropRight(int cropRight) {
        this.profileId = cropRight;
    }

    public void setChannelNick(String channelNick) {
        this.url = channelNick;
    }

    public void setParentControlIcon(boolean parentControlIcon) {
        this.catchupEnabled = parentControlIcon;
    }

    public void setSubtitleIcon(boolean subtitleIcon) {
        this.recording = subtitleIcon;
    }

    public void setTeletextIcon(boolean teletextIcon) {
        this.timeshift = teletextIcon;
    }

    public String getPlayUrl() {
        if (!TextUtils.isEmpty(displayName) && url2.startsWith("udp")) {
            return displayName;
        }
        return url2;
    }

    /**
     * Never returns null. An unset nick reads as an empty string.
     */
    public String getChannelNick() {
        return url == null ? "" : url;
    }

    public boolean hasParentControlIcon() {
        return catchupEnabled;
    }

    public boolean hasSubtitleIcon() {
        return recording;
    }

    public boolean hasTeletextIcon() {
        return timeshift;
    }

    public String getUrl() {
        return url2;
    }

    public String getUserAgent() {
        return tvgLogo;
    }

    /**
     * Returns null when no player type key is set or when PlayerConfig does not accept the player
     * type the key maps to. Callers then fall back to other player choices.
     */
    public PlayerType getPlayerType() {
        if (!TextUtils.isEmpty(channelKey)) {
            PlayerType playerType = PlayerType.byKey(channelKey, null);
            if (playerType != null && PlayerConfig.isPlayerTypeAllowed(playerType)) {
                return playerType;
            }
        }
        return null;
    }

    /**
     * True unless the catch-up type resolves to EpgSource.NO.
     */
    public boolean hasEpg() {
        return getEpgSource() != EpgSource.NO;
    }

    public boolean hasArchive() {
        return hasArchive;
    }

    public void setAudioTrack(int audioTrack) {
        this.archiveDays = audioTrack;
    }

    public void setCatchupHost(String catchupHost) {
        this.catchupUrl = catchupHost;
    }

    /**
     * Never returns null, so callers can test the result with isEmpty.
     */
    public String getCatchupHost() { return catchupUrl == null ? "" : catchupUrl; }

    public void setCropBottom(int cropBottom) {
        this.timeout = cropBottom;
    }

    public void setCropLeft(int cropLeft) {
        this.maxStreams = cropLeft;
    }

    public void setCatchupUrl(String catchupUrl) {
        this.displayName = catchupUrl;
    }

    public void setRadio(boolean radio) {
        this.visible = radio;
    }

    public boolean hasCatchupIcon() {
        return locked;
    }

    public void setCatchupIcon(boolean catchupIcon) {
        this.locked = catchupIcon;
    }

    public void setCropTop(int cropTop) {
        this.quality = cropTop;
    }

    public void setCatchupTemplate(String catchupTemplate) {
        this.catchupTemplate = catchupTemplate;
    }

    public String getAspect() { return title; }

    public void setCatchupType(String catchupType) {
        this.epgId = catchupType;
    }

    public void setPlayerType(String playerType) {
        this.channelKey = playerType;
    }

    public void setUserAgent(String userAgent) {
        this.tvgLogo = userAgent;
    }

    public void setHasArchive(boolean hasArchive) {
        this.hasArchive = hasArchive;
    }

    public EpgSource getEpgSource() {
        return EpgSource.getInstance(epgId);
    }

    /**
     * The stored catchup template is resolved through the stream's EPG source rather than returned
     * as is.
     */
    public String getRealCatchupTemplate() {
        EpgSource source = getEpgSource();
        return source.getRealCatchupTemplate(catchupTemplate);
    }

    public int getRuleTime() {
        return ruleTime;
    }

    public boolean hasActionIcon() { return this.favorite; }

    public void setActionIcon(boolean actionIcon) { this.favorite = actionIcon; }

    public boolean hasAdsIcon() { return this.available; }

    public void setAdsIcon(boolean adsIcon) { this.available = adsIcon; }
}
