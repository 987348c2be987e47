/*
 * Shows a URL-typed ProgramLinkItem card, relying entirely on ItemCardView's binding because it
 * overrides no loadImage.
 */
package team.anterra.player.browse.cards;

import android.content.Context;

import team.anterra.player.browse.items.ProgramLinkItem;

/**
 * Card of a programme link.
 */
public class ProgramLinkCardView extends ItemCardView<ProgramLinkItem> {

    public ProgramLinkCardView(Context context) {
        super(context, null);
    }
}
