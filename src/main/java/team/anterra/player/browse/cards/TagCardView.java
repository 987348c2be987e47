package team.anterra.player.browse.cards;

import android.content.Context;
import android.view.View;

import team.anterra.player.browse.items.TagItem;

/**
 * Card of a tag: its text and, when it has one, its icon.
 */
public class TagCardView extends ItemCardView<TagItem> {

    public TagCardView(Context context) {
        super(context, null);
    }

    @Override
    protected void loadImage(TagItem item) {
        imageView.setVisibility(item.icon != null ? View.VISIBLE : View.GONE);
        if (item.icon != null) {
            imageView.setImageResource(item.icon);
        }
    }
}
