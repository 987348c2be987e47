package team.anterra.player.presenter;

import android.content.Context;

import team.anterra.player.browse.items.ClickableItem;
import team.anterra.player.browse.cards.ClickableCardView;

/**
 * Supplies a ClickableCardView for each ClickableItem and binds it by passing the item to the
 * card; long presses go to the supplied listener when it is not null.
 */
public class GridCardPresenter extends CardPresenter<ClickableItem, ClickableCardView> {

    public GridCardPresenter(Context context, OnCardClickListener listener) {
        super(context, listener);
    }

    @Override
    public void onBindCard(ClickableItem entry, ClickableCardView card) {
        card.bind(entry);
    }

    @Override
    public void onCardUnbound(ClickableCardView card) {
        super.onCardUnbound(card);
    }

    @Override
    protected ClickableCardView createCard() {
        // Built from the context given at construction.
        return new ClickableCardView(getContext());
    }
}
