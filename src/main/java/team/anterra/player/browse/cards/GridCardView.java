/*
 * Shows a GridItem card; passing a null handler makes each bind load the image straight away.
 */
package team.anterra.player.browse.cards;

import android.content.Context;

import team.anterra.player.browse.items.GridItem;

/**
 * Card of a channel category.
 */
public class GridCardView extends ItemCardView<GridItem> {

    public GridCardView(Context context) {
        super(context, null);
    }
}
