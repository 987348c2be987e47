package team.anterra.player.browse.cards;

import android.content.Context;

import team.anterra.player.browse.items.WebLinkItem;

/**
 * Card of a web page.
 */
public class WebLinkCardView extends ItemCardView<WebLinkItem> {

    public WebLinkCardView(Context context) {
        super(context, null);
    }

    /**
     * Lets go of the page's image when the card is unbound.
     */
    public void release() {
        imageView.setImageDrawable(null);
    }
}
