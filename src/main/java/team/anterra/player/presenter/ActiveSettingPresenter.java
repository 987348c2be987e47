/*
 * Presents settings entries as fixed-width cards inflated from card_setting, each showing the
 * label and icon of the Action inside a SettingsAction. Text colors are resolved from theme
 * attributes when the presenter is built and kept in static fields that the static nested holder
 * reads. On focus the holder fades in a selection overlay, switches the title and icon tint to the
 * active color and scrolls a long title as a marquee. On focus loss it reverses these steps, and
 * unbinding clears the icon.
 */
package team.anterra.player.presenter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.Presenter;
import androidx.core.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import team.anterra.player.ThemeManager;
import team.anterra.player.mail.FontHelper;
import team.anterra.player.browse.items.SettingsAction;
import team.halva.android.stb.tvplayerplus.test.R;

public class ActiveSettingPresenter extends Presenter {

    /**
     * Static so the static nested holder can read them; each new presenter overwrites both values
     * for all holders of this class.
     */
    static int activeTextColor;
    static int inactiveTextColor;

    /**
     * Alpha given to each card view created in onCreateViewHolder; the one-argument constructor
     * passes 1f, fully opaque.
     */
    private float alpha;

    public ActiveSettingPresenter(Context context) {
        this(context, 1f);
    }

    public ActiveSettingPresenter(Context context, float alpha) {
        activeTextColor = ThemeManager.resolveColor(context, R.attr.colorMenuTextActive, R.color.base_highlight);
        inactiveTextColor = ThemeManager.resolveColor(context, R.attr.colorMenuTextNoactive, R.color.white_soft);
        this.alpha = alpha;

    }

    /**
     * The item must be a SettingsAction whose action has a non-null label1, or toString throws.
     * The icon is set before initColors so that the inactive tint reaches the new drawable and not
     * the previous one.
     */
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {

        final Action action = ((SettingsAction) item).getAction();
        final ActiveSettingViewHolder setting = (ActiveSettingViewHolder) viewHolder;
        setting.setTitle(action.getLabel1().toString());
        setting.setIcon(action.getIcon());
        // Resets a recycled view that may still show the active colors from an earlier focus.
        setting.initColors();
        FontHelper.applyRegularFont(setting.view);
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        // Inflated without a parent, so the layout params are set explicitly below: width from
        // transparent_action_size, height wrapping the content.
        View v = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.card_setting, null);
        v.setAlpha(alpha);
        v.setLayoutParams(new ViewGroup.LayoutParams(
                context.getResources().getDimensionPixelSize(R.dimen.transparent_action_size),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        v.setFocusableInTouchMode(true);
        v.setBackgroundColor(0);

        return new ActiveSettingViewHolder(v);
    }

    public static class ActiveSettingViewHolder extends ViewHolder {
        private  TextView titleView;
        private  ImageView iconView;
        private  ImageView selectionView;

        public void initColors() {
            titleView.setTextColor(inactiveTextColor);
            // The icon is null after onUnbindViewHolder or when the action has none, so tinting is
            // skipped then.
            if (iconView.getDrawable() != null)
                DrawableCompat.setTint(iconView.getDrawable(), inactiveTextColor);

        }

        public void setTitle(String title) {
            titleView.setText(title);
        }

         public void setIcon(Drawable icon) {
            iconView.setImageDrawable(icon);
        }

        public ActiveSettingViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(androidx.work.R.id.title);
            iconView = (ImageView) itemView.findViewById(androidx.work.R.id.icon);
            selectionView = (ImageView) itemView.findViewById(R.id.selection);
            // The overlay starts invisible and appears only through the focus animation.
            selectionView.setAlpha(0f);

            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean selected) {
                    selectionView.clearAnimation();

                    if (selected) {
                        titleView.setTextColor(activeTextColor);
                        // Given one value, the animator starts from the overlay's current alpha,
                        // so a quick focus change continues from wherever the last fade stopped.
                        ObjectAnimator anim = ObjectAnimator.ofFloat(selectionView, "alpha", 1f).setDuration(200);
                        anim.start();
                        // Scroll long titles while the item is focused
                        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        // A marquee only scrolls while its TextView is focused or selected, so the
                        // title is selected; the card keeps the focus.
                        titleView.setSelected(true);
                        if (iconView.getDrawable() != null)
                            DrawableCompat.setTint(iconView.getDrawable(),activeTextColor);
                    } else {
                        titleView.setTextColor(inactiveTextColor);
                        ObjectAnimator anim = ObjectAnimator.ofFloat(selectionView, "alpha", 0f).setDuration(200);
                        anim.start();
                        titleView.setEllipsize(TextUtils.TruncateAt.END);
                        if (iconView.getDrawable() != null)
                            DrawableCompat.setTint(iconView.getDrawable(), inactiveTextColor);

                    }
                }
            });

            // Runs once per created view; onBindViewHolder then applies the regular font to the
            // same view on each bind.
            FontHelper.applyDefaultFont(itemView);
        }

    }

    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ActiveSettingViewHolder setting = (ActiveSettingViewHolder) viewHolder;

        // Drops the drawable so the recycled holder holds no reference to the previous action's
        // icon.
        setting.setIcon( null);
    }
}
