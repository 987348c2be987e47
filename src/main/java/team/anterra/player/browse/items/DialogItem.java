package team.anterra.player.browse.items;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.WindowManager;

/**
 * A card whose click shows its title and description in a dialog.
 */
public class DialogItem extends ListItem {

    public DialogItem(String title, String subtitle, CharSequence description, String imageUrl) {
        super(ItemType.FILM, title, subtitle, imageUrl);
        this.description = description;
    }

    /**
     * The screen behind the dialog is dimmed only when dimmed is true.
     */
    public void show(Activity activity, boolean dimmed) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(description)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        if (!dimmed) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.show();
    }
}
