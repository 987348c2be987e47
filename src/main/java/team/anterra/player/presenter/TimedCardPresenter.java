/*
 * Supplies a ChannelCardView for each ChannelCard and gives each card the presenter's single
 * Handler. cancelPending clears everything queued on that handler at once. Unbinding runs the
 * empty base hook and then passes the card to its own unbind method. Long presses go to the
 * supplied listener.
 */
package team.anterra.player.presenter;

import android.content.Context;
import android.os.Handler;

import team.anterra.player.browse.items.ChannelCard;
import team.anterra.player.browse.cards.ChannelCardView;

public class TimedCardPresenter extends CardPresenter<ChannelCard, ChannelCardView> {

    // Shared with every card, so all their pending callbacks can be dropped at once
    Handler handler = new Handler();

    public TimedCardPresenter(Context context, OnCardClickListener listener) {
        super(context, listener);
    }

    public void cancelPending() {
        // A null token removes every queued callback and message on this handler, from any card.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBindCard(ChannelCard entry, ChannelCardView card) {
        card.bind(entry);
    }

    @Override
    public void onCardUnbound(ChannelCardView card) {
        super.onCardUnbound(card);
        card.unbind(card);
    }

    @Override
    protected ChannelCardView createCard() {
        return new ChannelCardView(getContext(), handler);
    }
}
