/*
 * Supplies a ViewCardView for each ViewItem and binds it by handing the item to the card.
 */
package team.anterra.player.presenter;

import android.content.Context;

import team.anterra.player.browse.items.ViewItem;
import team.anterra.player.browse.cards.ViewCardView;

public class ViewCardPresenter extends CardPresenter<ViewItem, ViewCardView> {

    public ViewCardPresenter(Context context) {
        // Without a listener, no long-press handler is installed.
        super(context);
    }

    @Override
    public void onBindCard(ViewItem entry, ViewCardView card) {
        card.bind(entry);
    }

    @Override
    public void onCardUnbound(ViewCardView card) {
        super.onCardUnbound(card);
    }

    @Override
    protected ViewCardView createCard() {
        return new ViewCardView(getContext());
    }
}
