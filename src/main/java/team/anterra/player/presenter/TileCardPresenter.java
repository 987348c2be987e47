/*
 * Supplies a ClipCardView for each ClipItem and binds it by passing the item to the card.
 */
package team.anterra.player.presenter;

import android.content.Context;

import team.anterra.player.browse.items.ClipItem;
import team.anterra.player.browse.cards.ClipCardView;

public class TileCardPresenter extends CardPresenter<ClipItem, ClipCardView> {

    public TileCardPresenter(Context context) {
        // Without a listener, there is no long-press handler.
        super(context);
    }

    @Override
    public void onBindCard(ClipItem entry, ClipCardView card) {
        card.bind(entry);
    }

    @Override
    public void onCardUnbound(ClipCardView card) {
        super.onCardUnbound(card);
    }

    @Override
    protected ClipCardView createCard() {
        return new ClipCardView(getContext());
    }
}
