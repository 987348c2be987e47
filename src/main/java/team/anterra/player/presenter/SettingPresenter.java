/*
 * Presents settings entries as fixed-width cards inflated from card_setting, each showing the
 * label and icon of the Action inside a SettingsAction. Colors resolved from theme attributes at
 * construction are kept in static fields that the static nested holder reads. The title wraps to
 * two lines and ends in an ellipsis instead of scrolling. Focus fades in a selection overlay and
 * switches the text color and icon tint to the active color; losing focus reverses this, and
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

public class SettingPresenter extends Presenter {

    /**
     * Static so the nested holder can read them; these are separate from ActiveSettingPresenter's
     * fields, and each new SettingPresenter overwrites them for all its holders.
     */
    static int activeTextColor;
    static int inactiveTextColor;

    /**
     * Alpha given to each created card view; the one-argument constructor passes 1f.
     */
    private float alpha;

    public SettingPresenter(Context context) {
        this(context, 1f);
    }

    public SettingPresenter(Context context, float alpha) {
        activeTextColor = ThemeManager.resolveColor(context, R.attr.colorMenuTextActive, R.color.base_highlight);
        inactiveTextColor = ThemeManager.resolveColor(context, R.attr.colorMenuTextNoactive, R.color.white_soft);
        this.alpha = alpha;

    }

    /**
     * The item must be a SettingsAction whose action has a non-null label1. No colors are set
     * here; only the focus listener sets them.
     */
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {

        final Action action = ((SettingsAction) item).getAction();
        final SettingViewHolder setting = (SettingViewHolder) viewHolder;
        setting.setTitle(action.getLabel1().toString());
        setting.setIcon(action.getIcon());
        FontHelper.applyRegularFont(setting.view);
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        // Inflated without a parent, so the width comes from transparent_action_size and the
        // height wraps the content.
        View v = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.card_setting, null);
        v.setAlpha(alpha);
        v.setLayoutParams(new ViewGroup.LayoutParams(
                context.getResources().getDimensionPixelSize(R.dimen.transparent_action_size),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        v.setFocusableInTouchMode(true);
        v.setBackgroundColor(0);

        return new SettingViewHolder(v);
    }

    public static class SettingViewHolder extends ViewHolder {
        private  TextView titleView;
        private  ImageView iconView;
        private  ImageView selectionView;

        public void setTitle(String title) {
            titleView.setText(title);
        }

         public void setIcon(Drawable icon) {
            iconView.setImageDrawable(icon);
        }

        public SettingViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(androidx.work.R.id.title);
            // A label needing three lines shows two, with the second ending in an ellipsis.
            titleView.setSingleLine(false);
            titleView.setMaxLines(2);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            iconView = (ImageView) itemView.findViewById(androidx.work.R.id.icon);
            selectionView = (ImageView) itemView.findViewById(R.id.selection);
            // Hidden until the first focus animation fades it in.
            selectionView.setAlpha(0f);

            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean selected) {
                    selectionView.clearAnimation();

                    if (selected) {
                        titleView.setTextColor(activeTextColor);
                        // With one value, the fade starts from the overlay's current alpha, so an
                        // interrupted fade continues from where it stopped.
                        ObjectAnimator anim = ObjectAnimator.ofFloat(selectionView, "alpha", 1f).setDuration(200);
                        anim.start();
                        // The icon is null after unbinding or when the action has none, so tinting
                        // is skipped.
                        if (iconView.getDrawable() != null)
                            DrawableCompat.setTint(iconView.getDrawable(),activeTextColor);
                    } else {
                        titleView.setTextColor(inactiveTextColor);
                        ObjectAnimator anim = ObjectAnimator.ofFloat(selectionView, "alpha", 0f).setDuration(200);
                        anim.start();
                        if (iconView.getDrawable() != null)
                            DrawableCompat.setTint(iconView.getDrawable(),inactiveTextColor);

                    }
                }
            });

            // Applied once per created view; onBindViewHolder applies the regular font on each
            // bind.
            FontHelper.applyDefaultFont(itemView);
        }

    }

    public void onUnbindViewHolder(ViewHolder viewHolder) {
        SettingViewHolder setting = (SettingViewHolder) viewHolder;

        // Drops the drawable so the recycled holder keeps no reference to the previous icon.
        setting.setIcon( null);
    }
}
