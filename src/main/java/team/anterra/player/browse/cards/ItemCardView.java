package team.anterra.player.browse.cards;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.BaseCardView;

import team.anterra.player.browse.items.ListItem;
import team.anterra.player.mail.ImageLoaderManager;
import team.halva.android.stb.tvplayerplus.test.R;

/**
 * The card that the card views below extend: the item's image, its title and, when it has one,
 * its subtitle. With a handler the image loads after a short delay, so cards scrolled past
 * quickly load nothing.
 */
public class ItemCardView<T extends ListItem> extends BaseCardView {

    static final long IMAGE_DELAY_MS = 300;

    protected final ImageView imageView;
    protected final TextView titleView;
    protected final TextView subtitleView;
    private final Handler handler;
    private T item;
    private final Runnable imageLoader = () -> loadImage(item);

    public ItemCardView(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        setFocusable(true);
        setFocusableInTouchMode(true);
        LayoutInflater.from(context).inflate(R.layout.card_item, this);
        imageView = findViewById(R.id.image);
        titleView = findViewById(R.id.title);
        subtitleView = findViewById(R.id.subtitle);
    }

    public void bind(T item) {
        this.item = item;
        titleView.setText(item.getTitle());
        subtitleView.setText(item.getSubtitle());
        subtitleView.setVisibility(TextUtils.isEmpty(item.getSubtitle()) ? View.GONE : View.VISIBLE);
        if (handler == null) {
            loadImage(item);
        } else {
            imageView.setImageResource(R.drawable.card_placeholder);
            handler.postDelayed(imageLoader, IMAGE_DELAY_MS);
        }
    }

    protected void loadImage(T item) {
        ImageLoaderManager.getInstance().displayImageResource(imageView, R.drawable.card_placeholder, item.imageUrl);
    }

    /**
     * Drops the card's pending image load.
     */
    public void unbind(ItemCardView<T> card) {
        handler.removeCallbacks(card.imageLoader);
    }
}
