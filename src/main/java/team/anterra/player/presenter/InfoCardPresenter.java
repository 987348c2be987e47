/*
 * Supplies an EpisodeCardView for each EpisodeItem and binds it by handing the item to the card.
 */
package team.anterra.player.presenter;

import android.content.Context;

import team.anterra.player.browse.items.EpisodeItem;
import team.anterra.player.browse.cards.EpisodeCardView;

public class InfoCardPresenter extends CardPresenter<EpisodeItem, EpisodeCardView> {

    public InfoCardPresenter(Context context) {
        // Without a listener, the base class sets no long-press handler.
        super(context);
    }

    @Override
    public void onBindCard(EpisodeItem entry, EpisodeCardView card) {
        card.bind(entry);
    }

    @Override
    public void onCardUnbound(EpisodeCardView card) {
        super.onCardUnbound(card);
    }

    @Override
    protected EpisodeCardView createCard() {
        return new EpisodeCardView(getContext());
    }
}
