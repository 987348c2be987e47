/*
 * Supplies a ProgramLinkCardView for each ProgramLinkItem and binds it by passing the item to the
 * card; when the listener is not null it receives long presses.
 */
package team.anterra.player.presenter;

import android.content.Context;

import team.anterra.player.browse.items.ProgramLinkItem;
import team.anterra.player.browse.cards.ProgramLinkCardView;

public class ButtonCardPresenter extends CardPresenter<ProgramLinkItem, ProgramLinkCardView> {

    public ButtonCardPresenter(Context context, OnCardClickListener listener) {
        super(context, listener);
    }

    @Override
    public void onBindCard(ProgramLinkItem entry, ProgramLinkCardView card) {
        card.bind(entry);
    }

    @Override
    public void onCardUnbound(ProgramLinkCardView card) {
        super.onCardUnbound(card);
    }

    @Override
    protected ProgramLinkCardView createCard() {
        // Built from the context given at construction, once for each view holder the row creates.
        return new ProgramLinkCardView(getContext());
    }
}
