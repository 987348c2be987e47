package team.anterra.player.channelactions;

import team.anterra.player.channels.model.ChannelDetails;
import team.anterra.player.epg.EpgEvent;

/**
 * The activity that plays what the programme guide chooses: a channel live, or a past programme
 * from the channel's archive.
 */
public interface ChannelControlListener {
    void playChannel(ChannelDetails channel);

    void playArchive(ChannelDetails channel, EpgEvent event);
}
