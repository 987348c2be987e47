/*
 * Shows a TYPE-typed WideItem card; with no override, ItemCardView's binding is used as is.
 */
package team.anterra.player.browse.cards;

import android.content.Context;

import team.anterra.player.browse.items.WideItem;

/**
 * Card of a type.
 */
public class WideCardView extends ItemCardView<WideItem> {

    public WideCardView(Context context) {
        super(context, null);
    }
}
