/*
 * Generic base that lets each card presenter provide only a card factory and a typed bind step.
 * Leanback calls the final create, bind and unbind methods, which cast the view and item to the
 * subclass's types and forward to createCard, onBindCard and onCardUnbound. Detaching forwards to
 * onCardDetached. When a listener was supplied, binding also installs a long-press handler that
 * passes the card and its item to it.
 */
package team.anterra.player.presenter;

import android.content.Context;
import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.Presenter;
import android.view.View;
import android.view.ViewGroup;

import team.anterra.player.browse.items.ListItem;

public abstract class CardPresenter<C extends ListItem, V extends BaseCardView> extends Presenter {
    private final Context context;
    /**
     * Null when the one-argument constructor is used; in that case no long-press handler is
     * installed.
     */
    private OnCardClickListener listener;

    public CardPresenter(Context context) {
        this(context, null);
    }

    public CardPresenter(Context context, OnCardClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent) {
        V card = createCard();
        return new ViewHolder(card);
    }

    @Override
    public final void onBindViewHolder(final ViewHolder viewHolder, final Object item) {
        ListItem entry = (ListItem) item;
        // Unchecked casts: an item of the wrong type fails with ClassCastException only when the
        // subclass's onBindCard receives it.
        onBindCard((C) entry, (V) viewHolder.view);
        if (listener != null) {
            final BaseCardView cardView = (BaseCardView) viewHolder.view;
            cardView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onCardClick(cardView, item);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
    }

    public abstract void onBindCard(C entry, V card);

    protected abstract V createCard();

    @Override
    public final void onUnbindViewHolder(ViewHolder viewHolder) {
        onCardUnbound((V) viewHolder.view);
    }

    /**
     * Empty by default; subclasses override it to release what a card holds.
     */
    public void onCardUnbound(V card) {

    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        onCardDetached((V) holder.view);
    }

    public void onCardDetached(V card) {

    }

    public interface OnCardClickListener {
        void onCardClick(View view, Object item);
    }

}
