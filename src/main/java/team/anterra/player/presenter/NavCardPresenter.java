/*
 * Supplies a NavCardView for each NavItem and binds it by passing the item to the card.
 */
package team.anterra.player.presenter;

import android.content.Context;

import team.anterra.player.browse.cards.NavCardView;
import team.anterra.player.browse.items.NavItem;

public class NavCardPresenter extends CardPresenter<NavItem, NavCardView> {

    public NavCardPresenter(Context context) {
        // Without a listener, no long-press handler is installed.
        super(context);
    }

    @Override
    public void onBindCard(NavItem entry, NavCardView card) {
        card.bind(entry);
    }

    @Override
    public void onCardUnbound(NavCardView card) {
        super.onCardUnbound(card);
    }

    @Override
    protected NavCardView createCard() {
        return new NavCardView(getContext());
    }
}
