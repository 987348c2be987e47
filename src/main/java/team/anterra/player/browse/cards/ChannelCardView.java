package team.anterra.player.browse.cards;

import android.content.Context;
import android.os.Handler;

import team.anterra.player.browse.items.ChannelCard;

/**
 * Card of a channel; the logo loads through the presenter's shared handler.
 */
public class ChannelCardView extends ItemCardView<ChannelCard> {

    public ChannelCardView(Context context, Handler handler) {
        super(context, handler);
    }
}
