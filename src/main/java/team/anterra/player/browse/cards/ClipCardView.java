/*
 * Shows a ClipItem card whose image starts loading as soon as it is bound.
 */
package team.anterra.player.browse.cards;

import android.content.Context;

import team.anterra.player.browse.items.ClipItem;

/**
 * Card of a clip.
 */
public class ClipCardView extends ItemCardView<ClipItem> {

    public ClipCardView(Context context) {
        super(context, null);
    }
}
