package team.anterra.player.browse.cards;

import android.content.Context;

import team.anterra.player.browse.items.DialogItem;

/**
 * Card of an item that opens a dialog.
 */
public class DialogCardView extends ItemCardView<DialogItem> {

    public DialogCardView(Context context) {
        super(context, null);
    }
}
