/*
 * Supplies an ActivityCardView for each ActivityItem and binds it by passing the item to the card;
 * long presses go to the listener when one was supplied.
 */
package team.anterra.player.presenter;

import android.content.Context;

import team.anterra.player.browse.items.ActivityItem;
import team.anterra.player.browse.cards.ActivityCardView;

public class CompactCardPresenter extends CardPresenter<ActivityItem, ActivityCardView> {
    public CompactCardPresenter(Context context, OnCardClickListener listener) {
        super(context, listener);
    }

    @Override
    public void onBindCard(ActivityItem entry, ActivityCardView card) {
        card.bind(entry);
    }

    @Override
    public void onCardUnbound(ActivityCardView card) {
        // Only calls the base hook, which does nothing.
        super.onCardUnbound(card);
    }

    @Override
    protected ActivityCardView createCard() {
        return new ActivityCardView(getContext());
    }
}
