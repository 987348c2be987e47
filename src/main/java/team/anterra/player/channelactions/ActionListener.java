package team.anterra.player.channelactions;

import androidx.leanback.widget.GuidedAction;

/**
 * Told which action of the side panel was chosen, once the panel has slid out.
 */
public interface ActionListener {
    void onActionSelected(GuidedAction action);
}
