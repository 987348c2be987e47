package team.anterra.player.channels.manager;

import android.content.Context;
import android.database.Cursor;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.HashMap;

import team.anterra.player.AppSettings;
import team.anterra.player.ApplicationBase;
import team.anterra.player.BaseDbHelper;
import team.anterra.player.channels.model.Channel;
import team.anterra.player.channels.model.ChannelDetails;
import team.anterra.player.epg.EpgEvent;
import team.anterra.player.epg.EpgLookup;
import team.anterra.player.tvg.ChannelSource;

/**
 * The channels of all enabled playlists, in playlist priority order, and what is playing: the
 * current channel and whether it plays live or from its archive.
 */
public class ChannelManager extends MutableLiveData<ArrayList<ChannelDetails>> {
    public enum PlayMode { live, archive }

    private static ChannelManager instance;

    private ChannelDetails currentChannel;
    private PlayMode playMode = PlayMode.live;
    private long archivePosition;
    private long archiveSetAt;

    public static synchronized ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    /**
     * The first observer finds the channels stored before.
     */
    @Override
    protected void onActive() {
        if (getValue() == null) {
            new Thread(this::reloadChannels).start();
        }
    }

    public ArrayList<ChannelDetails> getChannels() {
        ArrayList<ChannelDetails> channels = getValue();
        return channels != null ? channels : new ArrayList<>();
    }

    /**
     * Reads the channels from base.db again. With split playlists, channels that virtual_playlist
     * joins to an earlier one of the same name give that one their streams and are not listed.
     */
    public void reloadChannels() {
        Context context = ApplicationBase.getAppContext();
        ArrayList<ChannelDetails> channels = new ArrayList<>();
        HashMap<Long, ChannelDetails> byId = new HashMap<>();
        for (Long sourceId : BaseDbHelper.getIdsByThreeTypes(context, "P", "PO", "PB")) {
            for (Channel channel : Channel.loadChannelsBySource(context, String.valueOf(sourceId))) {
                ChannelDetails details = new ChannelDetails(channel);
                channels.add(details);
                byId.put(details.getChannelId(), details);
            }
        }
        if (AppSettings.isPlaylistSplit(context)) {
            Cursor c = BaseDbHelper.getInstance(context).getReadableDatabase().rawQuery(
                    "SELECT uid_channel, baseid_channel FROM virtual_playlist WHERE uid_channel<>baseid_channel", null);
            while (c.moveToNext()) {
                ChannelDetails channel = byId.get(c.getLong(0));
                ChannelDetails base = byId.get(c.getLong(1));
                if (channel != null && base != null) {
                    base.addStreams(channel.getStreams());
                    channels.remove(channel);
                }
            }
            c.close();
        }
        postValue(channels);
    }

    public ChannelDetails findChannel(String key) {
        for (ChannelDetails channel : getChannels()) {
            if (channel.buildKey().equals(key)) return channel;
        }
        return null;
    }

    public ChannelDetails findChannel(String key, ChannelSource source) {
        ChannelDetails channel = findChannel(key);
        return channel != null && channel.getSource().equals(source) ? channel : null;
    }

    public ChannelDetails findChannel(String key, Long playlistKey, String groupKey) {
        ChannelDetails channel = findChannel(key);
        return channel != null && channel.getPlaylistKey().equals(playlistKey)
                && channel.getGroupKey().equals(groupKey) ? channel : null;
    }

    public ChannelDetails getCurrentChannel() {
        return currentChannel;
    }

    /**
     * Plays the channel live and records it as watched: it heads the recent channels, which keep
     * AppSettings.getLastChannelsCount entries.
     */
    public void setCurrentChannel(ChannelDetails channel) {
        Context context = ApplicationBase.getAppContext();
        currentChannel = channel;
        switchToLive();
        ArrayList<ChannelDetails> recent = new ArrayList<>();
        recent.add(channel);
        for (String key : AppSettings.getLastChannels(context)) {
            ChannelDetails other = findChannel(key);
            if (other != null && !key.equals(channel.buildKey()) && recent.size() < AppSettings.getLastChannelsCount(context)) {
                recent.add(other);
            }
        }
        AppSettings.saveLastChannels(context, recent);
        AppSettings.setLastChannel(context, channel, true);
        ChannelLiveData.getRecentChannels();
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    public void switchToLive() {
        playMode = PlayMode.live;
    }

    /**
     * Plays the current channel from its archive at this time (milliseconds).
     */
    public void setArchivePosition(long position) {
        playMode = PlayMode.archive;
        archivePosition = position;
        archiveSetAt = ApplicationBase.getCurrentTime();
    }

    /**
     * The time being played: now when live, else the archive position moved on by the time since.
     */
    public long getPlaybackTime() {
        long now = ApplicationBase.getCurrentTime();
        return playMode == PlayMode.live ? now : archivePosition + now - archiveSetAt;
    }

    /**
     * The programme of the channel at this time, from the programme guide (EpgLookup).
     */
    public EpgEvent getEventAt(ChannelDetails channel, long time) {
        return EpgLookup.getLastEvent(channel, time);
    }
}
