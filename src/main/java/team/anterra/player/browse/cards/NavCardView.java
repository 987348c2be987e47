/*
 * Shows a NavItem card through ItemCardView alone, with no loadImage override of its own.
 */
package team.anterra.player.browse.cards;

import android.content.Context;

import team.anterra.player.browse.items.NavItem;

/**
 * Card of a movie.
 */
public class NavCardView extends ItemCardView<NavItem> {

    public NavCardView(Context context) {
        super(context, null);
    }
}
