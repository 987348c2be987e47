package team.anterra.player.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.leanback.widget.SearchOrbView;

import team.anterra.player.mail.UrlUtils;

/**
 * A row of round buttons (orbs, as leanback's search orb) at the top of a screen. The listener
 * hears each orb's clicks and focus by the orb's id, and the keys that would take focus up out of
 * the bar or past its first or last orb; the bar keeps focus on those keys.
 */
public class OrbBar {

    public static class OrbItem {
        final int id;
        final int color;
        final Drawable icon;

        public OrbItem(int id, int color, Drawable icon) {
            this.id = id;
            this.color = color;
            this.icon = icon;
        }
    }

    public interface OrbListener {
        void onOrbClick(int id);

        void onOrbFocus(int id, boolean fromTouch);

        void onOutUpFocus();

        void onOutLeftFocus();

        void onOutRightFocus();
    }

    /**
     * Adds a bar with an orb for each item to root, in the items' order, and returns it.
     */
    public static ViewGroup create(Context context, ViewGroup root, OrbItem[] items, OrbListener listener) {
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setClipChildren(false);
        bar.setClipToPadding(false);
        for (int i = 0; i < items.length; i++) {
            final OrbItem item = items[i];
            final boolean first = i == 0;
            final boolean last = i == items.length - 1;
            SearchOrbView orb = new SearchOrbView(context);
            orb.setOrbColor(item.color);
            orb.setOrbIcon(item.icon);
            orb.setOnOrbClickedListener(v -> listener.onOrbClick(item.id));
            orb.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    listener.onOrbFocus(item.id, v.isInTouchMode());
                }
            });
            orb.setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    listener.onOutUpFocus();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && first) {
                    listener.onOutLeftFocus();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && last) {
                    listener.onOutRightFocus();
                    return true;
                }
                return false;
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMarginEnd(UrlUtils.dpToPx(context, 8));
            bar.addView(orb, params);
        }
        root.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return bar;
    }
}
