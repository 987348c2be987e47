package team.anterra.player.presenters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Action;
import androidx.leanback.widget.Presenter;

import java.util.ArrayList;

/**
 * The buttons of a playback controls row, from a layout with a focusable "button", an "icon" and
 * an optional "label" (as leanback's control buttons). An action whose id is -1 is disabled: its
 * button is dimmed and takes no focus.
 */
public class ActionButtonPresenter extends Presenter {

    private static final float DISABLED_ALPHA = 0.3f;

    private final int layoutRes;
    private final ArrayList<ButtonViewHolder> holders = new ArrayList<>();

    static class ButtonViewHolder extends Presenter.ViewHolder {
        final View button;
        final ImageView icon;
        final TextView label;
        Action action;

        ButtonViewHolder(View view) {
            super(view);
            button = view.findViewById(androidx.leanback.R.id.button);
            icon = view.findViewById(androidx.leanback.R.id.icon);
            label = view.findViewById(androidx.leanback.R.id.label);
        }
    }

    public ActionButtonPresenter(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        ButtonViewHolder holder = new ButtonViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        ButtonViewHolder holder = (ButtonViewHolder) viewHolder;
        holder.action = (Action) item;
        holder.icon.setImageDrawable(holder.action.getIcon());
        if (holder.label != null) {
            holder.label.setText(getLabel(holder.action));
        }
        holder.button.setContentDescription(TextUtils.isEmpty(holder.action.getLabel2()) ? holder.action.getLabel1() : holder.action.getLabel2());
        boolean enabled = holder.action.getId() != -1;
        holder.button.setFocusable(enabled);
        holder.view.setAlpha(enabled ? 1f : DISABLED_ALPHA);
    }

    /**
     * A button shows its label only when it has no icon.
     */
    CharSequence getLabel(Action action) {
        return action.getIcon() == null ? action.getLabel1() : null;
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ButtonViewHolder holder = (ButtonViewHolder) viewHolder;
        holder.action = null;
        holder.icon.setImageDrawable(null);
    }

    @Override
    public void setOnClickListener(ViewHolder holder, View.OnClickListener listener) {
        ((ButtonViewHolder) holder).button.setOnClickListener(listener);
    }

    /**
     * Binds again the button of the action at this position of the row's adapter: the control bar
     * holds its buttons in adapter order.
     */
    public void refreshItem(int adapterIndex) {
        for (ButtonViewHolder holder : holders) {
            ViewGroup bar = (ViewGroup) holder.view.getParent();
            if (holder.action != null && bar != null && bar.indexOfChild(holder.view) == adapterIndex) {
                onBindViewHolder(holder, holder.action);
            }
        }
    }

    /**
     * A button is held down, as while OK repeats on fast forward.
     */
    public boolean isBusy() {
        for (ButtonViewHolder holder : holders) {
            if (holder.button.isPressed()) {
                return true;
            }
        }
        return false;
    }
}
