/*
 * Supplies an ExtraCardView for each ExtraItem and binds it by passing the item to the card.
 */
package team.anterra.player.presenter;

import android.content.Context;

import team.anterra.player.browse.items.ExtraItem;
import team.anterra.player.browse.cards.ExtraCardView;

public class OptionCardPresenter extends CardPresenter<ExtraItem, ExtraCardView> {

    public OptionCardPresenter(Context context) {
        // No listener is passed, so the base class sets no long-press handler.
        super(context);
    }

    @Override
    public void onBindCard(ExtraItem entry, ExtraCardView card) {
        card.bind(entry);
    }

    @Override
    public void onCardUnbound(ExtraCardView card) {
        super.onCardUnbound(card);
    }

    @Override
    protected ExtraCardView createCard() {
        return new ExtraCardView(getContext());
    }
}
