/*
 * Shows a ScreenshotItem card; the screenshot URL sits in imageUrl, so ItemCardView's binding is
 * left as is.
 */
package team.anterra.player.browse.cards;

import android.content.Context;

import team.anterra.player.browse.items.ScreenshotItem;

/**
 * Card of a screenshot.
 */
public class ScreenshotCardView extends ItemCardView<ScreenshotItem> {

    public ScreenshotCardView(Context context) {
        super(context, null);
    }
}
