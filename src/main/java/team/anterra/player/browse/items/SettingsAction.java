package team.anterra.player.browse.items;

import androidx.leanback.widget.Action;

/**
 * A settings tile made from a leanback Action; type is SETTING or SETTING_EXTENDED.
 */
public class SettingsAction extends ListItem {

    private final transient Action action;

    public SettingsAction(ItemType type, Action action) {
        super(type, String.valueOf(action.getLabel1()), null, null);
        this.action = action;
    }

    public Action getAction() {
        return action;
    }
}
