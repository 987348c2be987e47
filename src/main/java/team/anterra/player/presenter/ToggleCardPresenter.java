/*
 * Supplies a TagCardView for each TagItem and binds it by passing the item to the card.
 */
package team.anterra.player.presenter;

import android.content.Context;

import team.anterra.player.browse.items.TagItem;
import team.anterra.player.browse.cards.TagCardView;

public class ToggleCardPresenter extends CardPresenter<TagItem, TagCardView> {

    public ToggleCardPresenter(Context context) {
        // No listener is passed, so the base class sets no long-press handler.
        super(context);
    }

    @Override
    public void onBindCard(TagItem entry, TagCardView card) {
        card.bind(entry);
    }

    @Override
    public void onCardUnbound(TagCardView card) {
        super.onCardUnbound(card);
    }

    @Override
    protected TagCardView createCard() {
        return new TagCardView(getContext());
    }
}
