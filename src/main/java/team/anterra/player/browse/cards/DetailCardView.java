/*
 * Shows a DetailItem card; with no handler, its image loads immediately on each bind.
 */
package team.anterra.player.browse.cards;

import android.content.Context;

import team.anterra.player.browse.items.DetailItem;

/**
 * Card of a category.
 */
public class DetailCardView extends ItemCardView<DetailItem> {

    public DetailCardView(Context context) {
        super(context, null);
    }
}
