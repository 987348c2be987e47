/*
 * Supplies a GridCardView for each GridItem and binds it by passing the item to the card; it has
 * no long-press listener.
 */
package team.anterra.player.presenter;

import android.content.Context;

import team.anterra.player.browse.items.GridItem;
import team.anterra.player.browse.cards.GridCardView;

public class ExtraCardPresenter extends CardPresenter<GridItem, GridCardView> {

    public ExtraCardPresenter(Context context) {
        super(context);
    }

    @Override
    public void onBindCard(GridItem entry, GridCardView card) {
        card.bind(entry);
    }

    @Override
    public void onCardUnbound(GridCardView card) {
        super.onCardUnbound(card);
    }

    @Override
    protected GridCardView createCard() {
        // One new card per view holder, built from the stored context.
        return new GridCardView(getContext());
    }
}
