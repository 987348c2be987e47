/*
 * Shows an EpisodeItem card; bind loads its image at once, since no handler is given.
 */
package team.anterra.player.browse.cards;

import android.content.Context;

import team.anterra.player.browse.items.EpisodeItem;

/**
 * Card of an episode.
 */
public class EpisodeCardView extends ItemCardView<EpisodeItem> {

    public EpisodeCardView(Context context) {
        super(context, null);
    }
}
