package team.anterra.player.presenters;

import androidx.leanback.widget.Action;

/**
 * The player-setting buttons under the transport controls: each shows its label under its icon.
 */
public class SecondaryButtonPresenter extends ActionButtonPresenter {

    public SecondaryButtonPresenter(int layoutRes) {
        super(layoutRes);
    }

    @Override
    CharSequence getLabel(Action action) {
        return action.getLabel1();
    }
}
