package team.anterra.player.channels.model;

import android.text.TextUtils;

import java.io.Serializable;

import app.player.PlayerType;

import team.anterra.player.PlayerConfig;
import team.anterra.player.epg.EpgSource;

/**
 * Serializable data for one stream of a channel. Most flags are written by the parser, either from
 * per-channel overrides or from playlist settings.
 */
public class ChannelStream implements Serializable {
    String url;
    String catchupUrl;
    String catchupTemplate;
    String channelKey;
    String epgId;
    String tvgLogo; // the user agent (useragent column)
    String url2;
    boolean hasArchive;
    boolean locked;
    boolean recording;
    boolean timeshift;
    boolean enabled;
    boolean favorite;
    boolean catchupEnabled;
    int ruleTime;
    int archiveDays;
    int timeout;
    int maxStreams;
    int quality;
    int profileId;
    String displayName;
    boolean visible;
    String title;
    boolean available;

    /**
     * The constructor argument is kept in url2, which getUrl and getPlayUrl read. The url field
     * holds the group set through setGroup.
     */
    public ChannelStream(String url) {
        this.url2 = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRuleTime(int ruleTime) {
        this.ruleTime = ruleTime;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() { return this.enabled; }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

    public void setGroup(String url) {
        this.url = url;
    }

    public void setCatchupEnabled(boolean catchupEnabled) {
        this.catchupEnabled = catchupEnabled;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public void setTimeshift(boolean timeshift) {
        this.timeshift = timeshift;
    }

    public String getPlayUrl() {
        if (!TextUtils.isEmpty(displayName) && url2.startsWith("udp")) {
            return displayName;
        }
        return url2;
    }

    /**
     * Never returns null. An unset group reads as an empty string.
     */
    public String getGroup() {
        return url == null ? "" : url;
    }

    public boolean isCatchupEnabled() {
        return catchupEnabled;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isTimeshift() {
        return timeshift;
    }

    public String getUrl() {
        return url2;
    }

    public String getUserAgent() {
        return tvgLogo;
    }

    /**
     * Returns null when no channel key is set or when PlayerConfig does not accept the player type
     * the key maps to. Callers then fall back to other player choices.
     */
    public PlayerType getChannelInfo() {
        if (!TextUtils.isEmpty(channelKey)) {
            PlayerType playerType = PlayerType.byKey(channelKey, null);
            if (playerType != null && PlayerConfig.isPlayerTypeAllowed(playerType)) {
                return playerType;
            }
        }
        return null;
    }

    /**
     * True unless the EPG id resolves to EpgSource.NO.
     */
    public boolean hasEpg() {
        return getEpgSource() != EpgSource.NO;
    }

    public boolean hasArchive() {
        return hasArchive;
    }

    public void setArchiveDays(int archiveDays) {
        this.archiveDays = archiveDays;
    }

    public void setCatchupUrl(String _catchupUrl) {
        this.catchupUrl = _catchupUrl;
    }

    /**
     * Never returns null, so callers can test the result with isEmpty.
     */
    public String getCatchupUrl() { return catchupUrl == null ? "" : catchupUrl; }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setMaxStreams(int maxStreams) {
        this.maxStreams = maxStreams;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setCatchupTemplate(String catchupTemplate) {
        this.catchupTemplate = catchupTemplate;
    }

    public String getTitle() { return title; }

    public void setEpgId(String epgId) {
        this.epgId = epgId;
    }

    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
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
    public String getRealCatchupUrl() {
        EpgSource source = getEpgSource();
        return source.getRealCatchupTemplate(catchupTemplate);
    }

    public int getRuleTime() {
        return ruleTime;
    }

    public boolean isFavorite() { return this.favorite; }

    public void setFavorite(boolean favorite) { this.favorite = favorite; }

    public boolean isAvailable() { return this.available; }

    public void setAvailable(boolean available) { this.available = available; }
}
