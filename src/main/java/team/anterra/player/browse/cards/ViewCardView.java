/*
 * Binds ViewItem cards, and ClipItem ones too as a subclass, with ItemCardView's binding
 * unchanged.
 */
package team.anterra.player.browse.cards;

import android.content.Context;

import team.anterra.player.browse.items.ViewItem;

/**
 * Card of a trailer.
 */
public class ViewCardView extends ItemCardView<ViewItem> {

    public ViewCardView(Context context) {
        super(context, null);
    }
}
