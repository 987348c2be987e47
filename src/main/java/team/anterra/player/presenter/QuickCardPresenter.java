/*
 * Supplies a ScreenshotCardView for each ScreenshotItem and binds it by passing the item to the
 * card, with no long-press listener.
 */
package team.anterra.player.presenter;

import android.content.Context;

import team.anterra.player.browse.items.ScreenshotItem;
import team.anterra.player.browse.cards.ScreenshotCardView;

public class QuickCardPresenter extends CardPresenter<ScreenshotItem, ScreenshotCardView> {

    public QuickCardPresenter(Context context) {
        super(context);
    }

    @Override
    public void onBindCard(ScreenshotItem entry, ScreenshotCardView card) {
        card.bind(entry);
    }

    @Override
    public void onCardUnbound(ScreenshotCardView card) {
        super.onCardUnbound(card);
    }

    @Override
    protected ScreenshotCardView createCard() {
        // One new card per view holder, built from the stored context.
        return new ScreenshotCardView(getContext());
    }
}
