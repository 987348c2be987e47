package team.anterra.player.presenters;

import android.os.Build;
import androidx.leanback.widget.VerticalGridPresenter;

/**
 * Vertical grid presenter that turns shadows off below API 21.
 */
public class CompatGridPresenter extends VerticalGridPresenter {

    public CompatGridPresenter(int columns) {
        super(columns);
        applyShadowPolicy();
    }

    /**
     * On API 21 and above this leaves the shadow setting unchanged.
     */
    public void applyShadowPolicy() {
        if(Build.VERSION.SDK_INT < 21) {
            setShadowEnabled(false);
        }
    }
}
