package team.anterra.player.browse.cards;

import android.content.Context;
import android.os.Handler;

import team.anterra.player.browse.items.ChannelItem;

/**
 * Card of a stored channel; the logo loads through the presenter's shared handler.
 */
public class ChannelItemCardView extends ItemCardView<ChannelItem> {

    public ChannelItemCardView(Context context, Handler handler) {
        super(context, handler);
    }
}
