/*
 * Supplies a MediaCardView for each MediaItem and binds it by handing the item to the card.
 */
package team.anterra.player.presenter;

import android.content.Context;

import team.anterra.player.browse.items.MediaItem;
import team.anterra.player.browse.cards.MediaCardView;

public class MediaCardPresenter extends CardPresenter<MediaItem, MediaCardView> {

    public MediaCardPresenter(Context context) {
        // No listener is passed, so long presses are not handled here.
        super(context);
    }

    @Override
    public void onBindCard(MediaItem entry, MediaCardView card) {
        card.bind(entry);
    }

    @Override
    public void onCardUnbound(MediaCardView card) {
        super.onCardUnbound(card);
    }

    @Override
    protected MediaCardView createCard() {
        return new MediaCardView(getContext());
    }
}
