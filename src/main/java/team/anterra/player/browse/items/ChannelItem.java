package team.anterra.player.browse.items;

import team.anterra.player.channels.model.ChannelDetails;

/**
 * A channel kept from earlier that the current list no longer has.
 */
public class ChannelItem extends ListItem {

    public ChannelItem(ChannelDetails channel) {
        super(ItemType.CHANNEL, channel.getName(), null, channel.getLogoUrl());
    }
}
