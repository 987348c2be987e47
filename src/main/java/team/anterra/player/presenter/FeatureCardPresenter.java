/*
 * Supplies a FeatureCardView for each FeatureItem and binds it by handing the item to the card.
 */
package team.anterra.player.presenter;

import android.content.Context;

import team.anterra.player.browse.items.FeatureItem;
import team.anterra.player.browse.cards.FeatureCardView;

public class FeatureCardPresenter extends CardPresenter<FeatureItem, FeatureCardView> {

    public FeatureCardPresenter(Context context) {
        // No listener is passed, so the base class installs no long-press handler.
        super(context);
    }

    @Override
    public void onBindCard(FeatureItem entry, FeatureCardView card) {
        card.bind(entry);
    }

    @Override
    public void onCardUnbound(FeatureCardView card) {
        super.onCardUnbound(card);
    }

    @Override
    protected FeatureCardView createCard() {
        return new FeatureCardView(getContext());
    }
}
