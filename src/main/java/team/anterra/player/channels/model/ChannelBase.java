package team.anterra.player.channels.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

import team.anterra.player.badge.Badge;

/**
 * What Channel and ChannelDetails share: name, numbers, logo, archive durations, the multi-valued
 * fields and the streams. The first stream is the primary one.
 */
public class ChannelBase implements Serializable {
    /** The channels row _id; id holds the same value boxed, as ChannelDetails compares it. */
    long channelId;
    Long id;
    String name;
    int type;
    /** The number shown for the channel; showNumber is the same number as stored. */
    String number;
    String showNumber;
    String showNumberPlaylist;
    int orderPos;
    boolean pinned;
    boolean locked;
    boolean recording;
    boolean timeshift;
    boolean enabled;
    boolean favorite;
    boolean available;
    String logoUrl;
    boolean haveArchive;
    int archiveFutureDuration;
    int archivePastDuration;
    int archivePeriodDuration;
    ArrayList<String> groups;
    ArrayList<String> categories;
    ArrayList<String> packages;
    ArrayList<String> aliases;
    ArrayList<ChannelStream> streams;
    ArrayList<Badge> badges;
    HashSet<String> keys;

    public boolean hasName() {
        return !TextUtils.isEmpty(name);
    }

    public void setName(String name) { this.name = name; }

    public String getName() { return name; }

    /**
     * A logo drawn for the channel shows its name.
     */
    public String getLogoText() { return name; }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
        this.id = channelId;
    }

    public Long getChannelId() { return id; }

    public void setShowNumber(String showNumber) {
        this.showNumber = showNumber;
        this.number = showNumber;
    }

    public String getNumber() { return number; }

    public void setShowNumberPlaylist(String showNumberPlaylist) { this.showNumberPlaylist = showNumberPlaylist; }

    public void setOrderPos(int orderPos) { this.orderPos = orderPos; }

    public String getLogoUrl() { return logoUrl; }

    public void setLogoUrl(String logoUrl) { this.logoUrl = logoUrl; }

    public String fetchLogoUrl() { return logoUrl; }

    public void setHaveArchive(boolean haveArchive) { this.haveArchive = haveArchive; }

    public void setArchiveFutureDuration(int archiveFutureDuration) { this.archiveFutureDuration = archiveFutureDuration; }

    public void setArchivePastDuration(int archivePastDuration) { this.archivePastDuration = archivePastDuration; }

    public void setArchivePeriodDuration(int archivePeriodDuration) { this.archivePeriodDuration = archivePeriodDuration; }

    /**
     * The first badge, or null when there is none.
     */
    public Badge getBadge() {
        return badges != null && !badges.isEmpty() ? badges.get(0) : null;
    }

    public void setBadge(Badge badge) {
        badges = new ArrayList<>();
        addBadge(badge);
    }

    public void addBadge(Badge badge) {
        if (badge != null) {
            if (badges == null) badges = new ArrayList<>();
            badges.add(badge);
        }
    }

    public void addGroup(String group) { groups = add(groups, group); }

    public void addCategory(String category) { categories = add(categories, category); }

    public void addPackage(String p) { packages = add(packages, p); }

    public void addAlias(String alias) { aliases = add(aliases, alias); }

    private static ArrayList<String> add(ArrayList<String> list, String value) {
        if (list == null) list = new ArrayList<>();
        list.add(value);
        return list;
    }

    public void addStream(ChannelStream stream) {
        if (streams == null) streams = new ArrayList<>();
        streams.add(stream);
    }

    public ArrayList<ChannelStream> getStreams() {
        return streams;
    }

    /**
     * The first stream, or null for a channel without streams.
     */
    public ChannelStream getPrimaryStream() {
        return streams != null && !streams.isEmpty() ? streams.get(0) : null;
    }

    /**
     * Gives every stream of the channel the same catch-up template.
     */
    public void setCatchupTemplate(String catchupTemplate) {
        if (streams != null) {
            for (ChannelStream stream : streams) stream.setCatchupTemplate(catchupTemplate);
        }
    }

    public boolean fetchFavorite() {
        ChannelStream stream = getPrimaryStream();
        return stream != null && stream.hasActionIcon();
    }

    public boolean fetchAvailable() {
        ChannelStream stream = getPrimaryStream();
        return stream != null && stream.hasAdsIcon();
    }
}
