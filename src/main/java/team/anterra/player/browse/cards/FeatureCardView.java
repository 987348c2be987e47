/*
 * Shows a FeatureItem card with no handler, so bind skips the delayed image load.
 */
package team.anterra.player.browse.cards;

import android.content.Context;

import team.anterra.player.browse.items.FeatureItem;

/**
 * Card of a feature.
 */
public class FeatureCardView extends ItemCardView<FeatureItem> {

    public FeatureCardView(Context context) {
        super(context, null);
    }
}
