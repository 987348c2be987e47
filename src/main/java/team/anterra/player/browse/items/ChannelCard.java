package team.anterra.player.browse.items;

import team.anterra.player.channels.model.ChannelDetails;

/**
 * A channel of the current list; with a grid key its click opens that channel grid instead.
 */
public class ChannelCard extends ListItem {

    private final ChannelDetails channel;
    public String gridKey;

    public ChannelCard(ChannelDetails channel) {
        super(ItemType.CHANNEL_SHORT, channel.getName(), null, channel.getLogoUrl());
        this.channel = channel;
    }

    public ChannelDetails getChannel() {
        return channel;
    }

    public String getGridKey() {
        return gridKey;
    }
}
