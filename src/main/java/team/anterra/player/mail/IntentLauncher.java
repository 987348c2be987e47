package team.anterra.player.mail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentLauncher {

    /**
     * What the user does with a dialog: the positive button confirms, the negative one cancels, and
     * closing it with Back dismisses.
     */
    public interface DialogCallback {
        void onConfirm();

        void onDismiss();

        void onCancel();
    }

    /**
     * Hands a stream to the app that plays it: a video view intent with its title, and id as the
     * "id" extra.
     */
    public static void launch(Context context, String id, String url, String title) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*")
                .putExtra(Intent.EXTRA_TITLE, title)
                .putExtra("id", id);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static AlertDialog showDialog(Activity activity, String title, String message, String positive, String negative, DialogCallback callback) {
        return showChoiceDialog(activity, title, message, positive, negative, true, callback);
    }

    public static AlertDialog showChoiceDialog(Activity activity, String title, String message, String positive, String negative, boolean cancelable, DialogCallback callback) {
        return showIconDialog(activity, title, message, positive, negative, 0, cancelable, callback);
    }

    /**
     * iconRes 0 shows no icon. A dialog that is not cancelable closes only through its buttons.
     */
    public static AlertDialog showIconDialog(Context context, String title, String message, String positive, String negative, int iconRes, boolean cancelable, DialogCallback callback) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setIcon(iconRes)
                .setCancelable(cancelable)
                .setPositiveButton(positive, (dialog, which) -> callback.onConfirm())
                .setNegativeButton(negative, (dialog, which) -> callback.onCancel())
                .setOnCancelListener(dialog -> callback.onDismiss())
                .show();
    }
}
