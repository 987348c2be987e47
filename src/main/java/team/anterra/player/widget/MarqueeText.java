package team.anterra.player.widget;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * Scrolls a text that does not fit its one line: once (start) or without end (startLoop). A text
 * view scrolls only while selected, so stop ends it.
 */
public class MarqueeText {

    private TextView view;

    public MarqueeText() {
    }

    public MarqueeText(TextView view) {
        attach(view);
    }

    /**
     * Stops the view scrolled before and takes this one.
     */
    public void attach(TextView view) {
        if (this.view != null && this.view != view) {
            stop();
        }
        this.view = view;
    }

    /**
     * Makes the text one line that scrolls when cut.
     */
    public void apply() {
        if (view != null) {
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            view.setHorizontalFadingEdgeEnabled(true);
        }
    }

    public void start() {
        if (view != null) {
            apply();
            view.setMarqueeRepeatLimit(1);
            view.setSelected(true);
        }
    }

    public void startLoop() {
        if (view != null) {
            apply();
            view.setMarqueeRepeatLimit(-1);
            view.setSelected(true);
        }
    }

    public void stop() {
        if (view != null) {
            view.setSelected(false);
        }
    }
}
