/*
 * Shows a ClickableItem card; without a handler, bind loads the image immediately instead of
 * delaying it.
 */
package team.anterra.player.browse.cards;

import android.content.Context;

import team.anterra.player.browse.items.ClickableItem;

/**
 * Card of a clickable item.
 */
public class ClickableCardView extends ItemCardView<ClickableItem> {

    public ClickableCardView(Context context) {
        super(context, null);
    }
}
