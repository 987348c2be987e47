/*
 * Supplies an EpgReviewCardView for each EpgReviewItem and binds it by handing the item to the
 * card.
 */
package team.anterra.player.presenter;

import android.content.Context;

import team.anterra.player.browse.items.EpgReviewItem;
import team.anterra.player.browse.cards.EpgReviewCardView;

public class PanelCardPresenter extends CardPresenter<EpgReviewItem, EpgReviewCardView> {

    public PanelCardPresenter(Context context) {
        // Without a listener, the base class installs no long-press handler.
        super(context);
    }

    @Override
    public void onBindCard(EpgReviewItem entry, EpgReviewCardView card) {
        card.bind(entry);
    }

    @Override
    public void onCardUnbound(EpgReviewCardView card) {
        super.onCardUnbound(card);
    }

    @Override
    protected EpgReviewCardView createCard() {
        return new EpgReviewCardView(getContext());
    }
}
