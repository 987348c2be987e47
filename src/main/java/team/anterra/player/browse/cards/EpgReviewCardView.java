/*
 * Shows an EpgReviewItem card; the null handler means bind loads the image without the delay.
 */
package team.anterra.player.browse.cards;

import android.content.Context;

import team.anterra.player.browse.items.EpgReviewItem;

/**
 * Card of a programme review.
 */
public class EpgReviewCardView extends ItemCardView<EpgReviewItem> {

    public EpgReviewCardView(Context context) {
        super(context, null);
    }
}
