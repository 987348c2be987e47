/*
 * Shows a MiscItem (series) card with ItemCardView's binding unchanged, because nothing here
 * overrides loadImage.
 */
package team.anterra.player.browse.cards;

import android.content.Context;

import team.anterra.player.browse.items.MiscItem;

/**
 * Card of a series.
 */
public class MiscCardView extends ItemCardView<MiscItem> {

    public MiscCardView(Context context) {
        super(context, null);
    }
}
