/*
 * Supplies a PackageCardView for each PackageEntry and binds it by handing the entry to the card;
 * long presses go to the supplied listener.
 */
package team.anterra.player.presenter;

import android.content.Context;

import team.anterra.player.browse.items.PackageEntry;
import team.anterra.player.browse.cards.PackageCardView;

public class BasicCardPresenter extends CardPresenter<PackageEntry, PackageCardView> {

    public BasicCardPresenter(Context context, OnCardClickListener listener) {
        super(context, listener);
    }

    @Override
    public void onBindCard(PackageEntry entry, PackageCardView card) {
        card.bind(entry);
    }

    /**
     * Adds nothing to the base hook, which is empty.
     */
    @Override
    public void onCardUnbound(PackageCardView card) {
        super.onCardUnbound(card);
    }

    @Override
    protected PackageCardView createCard() {
        return new PackageCardView(getContext());
    }
}
