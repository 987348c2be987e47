/*
 * Supplies a PosterCardView for each PosterItem and binds it by handing the item to the card.
 */
package team.anterra.player.presenter;

import android.content.Context;

import team.anterra.player.browse.items.PosterItem;
import team.anterra.player.browse.cards.PosterCardView;

public class StreamCardPresenter extends CardPresenter<PosterItem, PosterCardView> {

    public StreamCardPresenter(Context context) {
        // No listener is passed, so long presses are not handled here.
        super(context);
    }

    @Override
    public void onBindCard(PosterItem entry, PosterCardView card) {
        card.bind(entry);
    }

    @Override
    public void onCardUnbound(PosterCardView card) {
        super.onCardUnbound(card);
    }

    @Override
    protected PosterCardView createCard() {
        return new PosterCardView(getContext());
    }
}
