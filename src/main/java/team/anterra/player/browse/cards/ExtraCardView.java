/*
 * Shows an ExtraItem card; its image loads at once on bind because no handler is passed.
 */
package team.anterra.player.browse.cards;

import android.content.Context;

import team.anterra.player.browse.items.ExtraItem;

/**
 * Card of a person.
 */
public class ExtraCardView extends ItemCardView<ExtraItem> {

    public ExtraCardView(Context context) {
        super(context, null);
    }
}
