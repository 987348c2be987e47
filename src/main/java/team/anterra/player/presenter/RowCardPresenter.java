/*
 * Supplies a MiscCardView for each MiscItem and binds it by passing the item to the card.
 */
package team.anterra.player.presenter;

import android.content.Context;

import team.anterra.player.browse.items.MiscItem;
import team.anterra.player.browse.cards.MiscCardView;

public class RowCardPresenter extends CardPresenter<MiscItem, MiscCardView> {
    public RowCardPresenter(Context context) {
        // No listener is passed, so there is no long-press handler.
        super(context);
    }

    @Override
    public void onBindCard(MiscItem entry, MiscCardView card) {
        card.bind(entry);
    }

    @Override
    public void onCardUnbound(MiscCardView card) {
        super.onCardUnbound(card);
    }

    @Override
    protected MiscCardView createCard() {
        return new MiscCardView(getContext());
    }

}
