/*
 * Supplies a DetailCardView for each DetailItem and binds it by handing the item to the card; no
 * listener is given, so there is no long-press handler.
 */
package team.anterra.player.presenter;

import android.content.Context;

import team.anterra.player.browse.items.DetailItem;
import team.anterra.player.browse.cards.DetailCardView;

public class DetailCardPresenter extends CardPresenter<DetailItem, DetailCardView> {

    public DetailCardPresenter(Context context) {
        super(context);
    }

    @Override
    public void onBindCard(DetailItem entry, DetailCardView card) {
        card.bind(entry);
    }

    @Override
    public void onCardUnbound(DetailCardView card) {
        super.onCardUnbound(card);
    }

    @Override
    protected DetailCardView createCard() {
        // Built from the context given at construction.
        return new DetailCardView(getContext());
    }
}
