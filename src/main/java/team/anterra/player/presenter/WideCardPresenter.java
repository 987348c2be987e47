/*
 * Supplies a WideCardView for each WideItem and binds it by passing the item to the card.
 */
package team.anterra.player.presenter;

import android.content.Context;

import team.anterra.player.browse.items.WideItem;
import team.anterra.player.browse.cards.WideCardView;

public class WideCardPresenter extends CardPresenter<WideItem, WideCardView> {

    public WideCardPresenter(Context context) {
        // No listener is passed, so long presses are not handled here.
        super(context);
    }

    @Override
    public void onBindCard(WideItem entry, WideCardView card) {
        card.bind(entry);
    }

    @Override
    public void onCardUnbound(WideCardView card) {
        super.onCardUnbound(card);
    }

    @Override
    protected WideCardView createCard() {
        return new WideCardView(getContext());
    }
}
