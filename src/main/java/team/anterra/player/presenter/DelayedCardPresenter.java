/*
 * Supplies a ChannelItemCardView for each ChannelItem and gives each card the presenter's single
 * Handler. cancelPending clears everything queued on that handler in one call. Unbinding runs the
 * empty base hook and then passes the card to its own unbind method. Long presses go to the
 * supplied listener.
 */
package team.anterra.player.presenter;

import android.content.Context;
import android.os.Handler;

import team.anterra.player.browse.items.ChannelItem;
import team.anterra.player.browse.cards.ChannelItemCardView;

public class DelayedCardPresenter extends CardPresenter<ChannelItem, ChannelItemCardView> {

    // Shared with every card, so all their pending callbacks can be dropped at once
    Handler handler = new Handler();

    public DelayedCardPresenter(Context context, OnCardClickListener listener) {
        super(context, listener);
    }

    public void cancelPending() {
        // A null token removes every callback and message queued on this handler, whichever card
        // posted it.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBindCard(ChannelItem entry, ChannelItemCardView card) {
        card.bind(entry);
    }

    @Override
    public void onCardUnbound(ChannelItemCardView card) {
        super.onCardUnbound(card);
        card.unbind(card);
    }

    @Override
    protected ChannelItemCardView createCard() {
        return new ChannelItemCardView(getContext(), handler);
    }
}
