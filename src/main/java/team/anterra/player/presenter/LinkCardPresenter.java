/*
 * Supplies a DialogCardView for each DialogItem and binds it by passing the item to the card; the
 * listener, when not null, receives long presses.
 */
package team.anterra.player.presenter;

import android.content.Context;

import team.anterra.player.browse.items.DialogItem;
import team.anterra.player.browse.cards.DialogCardView;

public class LinkCardPresenter extends CardPresenter<DialogItem, DialogCardView> {

    public LinkCardPresenter(Context context, OnCardClickListener listener) {
        super(context, listener);
    }

    @Override
    public void onBindCard(DialogItem entry, DialogCardView card) {
        card.bind(entry);
    }

    @Override
    public void onCardUnbound(DialogCardView card) {
        // Only calls the base hook, which is empty.
        super.onCardUnbound(card);
    }

    @Override
    protected DialogCardView createCard() {
        return new DialogCardView(getContext());
    }
}
