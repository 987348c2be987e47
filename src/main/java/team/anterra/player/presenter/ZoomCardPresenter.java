/*
 * Supplies a WebLinkCardView for each WebLinkItem and binds it by handing the item to the card; on
 * unbind the card is released before the empty base hook runs.
 */
package team.anterra.player.presenter;

import android.content.Context;

import team.anterra.player.browse.items.WebLinkItem;
import team.anterra.player.browse.cards.WebLinkCardView;

public class ZoomCardPresenter extends CardPresenter<WebLinkItem, WebLinkCardView> {

    public ZoomCardPresenter(Context context) {
        super(context);
    }

    @Override
    public void onBindCard(WebLinkItem entry, WebLinkCardView card) {
        card.bind(entry);
    }

    @Override
    public void onCardUnbound(WebLinkCardView card) {
        // Runs each time a card is unbound, so a recycled card is released before it is bound
        // again.
        card.release();
        super.onCardUnbound(card);
    }

    @Override
    protected WebLinkCardView createCard() {
        return new WebLinkCardView(getContext());
    }
}
