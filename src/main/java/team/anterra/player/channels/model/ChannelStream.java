/*
 * Holds one playable stream of a channel: its URL plus per-stream options for catch-up, display
 * icons, crop, audio track, aspect, player and user agent. The parser fills it through setters,
 * and ChannelDetails reads it through getters for its primary stream. The EPG source is looked up
 * from catchupType on each call, and hasEpg, getRealCatchupTemplate and ChannelDetails' archive
 * checks depend on that lookup. getPlayUrl picks between the plain URL and a catch-up URL.
 */
package team.anterra.player.channels.model;

import android.text.TextUtils;

import java.io.Serializable;

import app.player.PlayerType;

import team.anterra.player.PlayerConfig;
import team.anterra.player.epg.EpgSource;

public class ChannelStream implements Serializable {
    String channelNick;
    String catchupHost;
    String catchupTemplate;
    /**
     * A raw player key string, filled by setPlayerType and resolved in getPlayerType.
     */
    String playerKey;
    String catchupType;
    String userAgent;
    String url;
    boolean hasArchive;
    boolean catchupIcon;
    boolean subtitleIcon;
    boolean teletextIcon;
    boolean audioTrackIcon;
    boolean actionIcon;
    boolean parentControlIcon;
    /**
     * Catch-up depth in seconds. ChannelDetails compares it against the age of a programme.
     */
    int ruleTime;
    int audioTrack;
    int cropBottom;
    int cropLeft;
    int cropTop;
    int cropRight;
    String catchupUrl;
    boolean radio;
    String aspect;
    boolean adsIcon;

    public ChannelStream(String url) {
        this.url = url;
    }

    public void setAspect(String aspect) {
        this.aspect = aspect;
    }

    public void setRuleTime(int ruleTime) {
        this.ruleTime = ruleTime;
    }

    public void setAudioTrackIcon(boolean audioTrackIcon) {
        this.audioTrackIcon = audioTrackIcon;
    }

    public boolean hasAudioTrackIcon() { return this.audioTrackIcon; }

    public void setCropRight(int cropRight) {
        this.cropRight = cropRight;
    }

    public void setChannelNick(String channelNick) {
        this.channelNick = channelNick;
    }

    public void setParentControlIcon(boolean parentControlIcon) {
        this.parentControlIcon = parentControlIcon;
    }

    public void setSubtitleIcon(boolean subtitleIcon) {
        this.subtitleIcon = subtitleIcon;
    }

    public void setTeletextIcon(boolean teletextIcon) {
        this.teletextIcon = teletextIcon;
    }

    public String getPlayUrl() {
        // catchupUrl is used only when it is non-empty and url starts with "udp". Every other case
        // returns url, including null. url must be non-null whenever catchupUrl is non-empty,
        // because startsWith is called on it.
        if (!TextUtils.isEmpty(catchupUrl) && url.startsWith("udp")) {
            return catchupUrl;
        }
        return url;
    }

    /**
     * Never returns null. An unset nick reads as an empty string.
     */
    public String getChannelNick() {
        return channelNick == null ? "" : channelNick;
    }

    public boolean hasParentControlIcon() {
        return parentControlIcon;
    }

    public boolean hasSubtitleIcon() {
        return subtitleIcon;
    }

    public boolean hasTeletextIcon() {
        return teletextIcon;
    }

    public String getUrl() {
        return url;
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Returns null when no player type key is set or when PlayerConfig does not accept the player
     * type the key maps to. Callers then fall back to other player choices.
     */
    public PlayerType getPlayerType() {
        if (!TextUtils.isEmpty(playerKey)) {
            // A key that byKey cannot match gives the null default and falls through to the null
            // return.
            PlayerType playerType = PlayerType.byKey(playerKey, null);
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
        this.audioTrack = audioTrack;
    }

    public void setCatchupHost(String catchupHost) {
        this.catchupHost = catchupHost;
    }

    /**
     * An unset host reads as "", like getChannelNick.
     */
    public String getCatchupHost() { return catchupHost == null ? "" : catchupHost; }

    public void setCropBottom(int cropBottom) {
        this.cropBottom = cropBottom;
    }

    public void setCropLeft(int cropLeft) {
        this.cropLeft = cropLeft;
    }

    public void setCatchupUrl(String catchupUrl) {
        this.catchupUrl = catchupUrl;
    }

    public void setRadio(boolean radio) {
        this.radio = radio;
    }

    public boolean hasCatchupIcon() {
        return catchupIcon;
    }

    public void setCatchupIcon(boolean catchupIcon) {
        this.catchupIcon = catchupIcon;
    }

    public void setCropTop(int cropTop) {
        this.cropTop = cropTop;
    }

    public void setCatchupTemplate(String catchupTemplate) {
        this.catchupTemplate = catchupTemplate;
    }

    public String getAspect() { return aspect; }

    public void setCatchupType(String catchupType) {
        this.catchupType = catchupType;
    }

    public void setPlayerType(String playerType) {
        // Stores the key string. It is resolved to a PlayerType only when getPlayerType is called.
        this.playerKey = playerType;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setHasArchive(boolean hasArchive) {
        this.hasArchive = hasArchive;
    }

    public EpgSource getEpgSource() {
        // A new lookup on each call, so changing catchupType changes the source, hasEpg and the
        // template at once.
        return EpgSource.getInstance(catchupType);
    }

    public String getRealCatchupTemplate() {
        EpgSource source = getEpgSource();
        // The stored template is passed through the EPG source, which decides the template
        // actually used.
        return source.getRealCatchupTemplate(catchupTemplate);
    }

    public int getRuleTime() {
        return ruleTime;
    }

    public boolean hasActionIcon() { return this.actionIcon; }

    public void setActionIcon(boolean actionIcon) { this.actionIcon = actionIcon; }

    public boolean hasAdsIcon() { return this.adsIcon; }

    public void setAdsIcon(boolean adsIcon) { this.adsIcon = adsIcon; }
}
