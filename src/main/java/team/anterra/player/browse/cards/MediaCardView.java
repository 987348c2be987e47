/*
 * Shows a MediaItem card through ItemCardView alone, since it overrides no loadImage.
 */
package team.anterra.player.browse.cards;

import android.content.Context;

import team.anterra.player.browse.items.MediaItem;

/**
 * Card of a label.
 */
public class MediaCardView extends ItemCardView<MediaItem> {

    public MediaCardView(Context context) {
        super(context, null);
    }
}
