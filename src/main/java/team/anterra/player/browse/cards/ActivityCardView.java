/*
 * Shows an ActivityItem card; passing no handler makes bind load its image at once, without delay.
 */
package team.anterra.player.browse.cards;

import android.content.Context;

import team.anterra.player.browse.items.ActivityItem;

/**
 * Card of a recommended app.
 */
public class ActivityCardView extends ItemCardView<ActivityItem> {

    public ActivityCardView(Context context) {
        super(context, null);
    }
}
