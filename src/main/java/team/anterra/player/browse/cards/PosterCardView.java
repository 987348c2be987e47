/*
 * Shows a PosterItem card, whose title, subtitle and image PosterItem copies from its content, via
 * ItemCardView.
 */
package team.anterra.player.browse.cards;

import android.content.Context;

import team.anterra.player.browse.items.PosterItem;

/**
 * Card of a poster item.
 */
public class PosterCardView extends ItemCardView<PosterItem> {

    public PosterCardView(Context context) {
        super(context, null);
    }
}
