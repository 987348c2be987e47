/*
 * Runs launch-time checks for an Activity and answers connectivity questions for the rest of the
 * app. runStartupChecks warns about low storage and looks for an app update on a background
 * thread. It also enqueues two background works and records the adapter state when no
 * connection-check URL is configured. isConnectedOrWarn combines the network adapter, AppSettings
 * and PlayerConfig switches and ConnectionState into one answer, optionally showing a toast.
 * Dialogs come from IntentLauncher, and processPendingEvents runs queued events by priority.
 */
package team.anterra.player.mail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import java.util.Collections;

import team.anterra.player.AppSettings;
import team.anterra.player.ApplicationBase;
import team.anterra.player.ConfigUrls;
import team.anterra.player.PlayerConfig;
import team.anterra.player.applications.state.DownloadQueue;
import team.anterra.player.events.EventQueue;
import team.anterra.player.events.PendingEvent;
import team.anterra.player.model.AdapterStatus;
import team.anterra.player.ui.activities.ActivitySettings;
import team.anterra.player.update.model.Update;
import team.anterra.player.works.AdapterRestoreCheckerWork;
import team.anterra.player.works.ConnectionLinkCheckerWork;
import team.anterra.player.works.connection.ConnectionState;
import team.halva.android.stb.tvplayerplus.test.R;

public class StartupChecks {

    public static void runStartupChecks( Activity activity ){

        StartupChecks.checkStorageSpace(activity);
        // checkUpdate returns at once because its work runs on its own thread, so the works are
        // enqueued before any update dialog can appear.
        StartupChecks.checkUpdate(activity);

        AdapterRestoreCheckerWork.enqueue();
        ConnectionLinkCheckerWork.enqueue();

        // With no connection-check URL, the adapter state is set here from whether an active
        // network adapter exists.
        if( TextUtils.isEmpty( AppSettings.getCheckConnectionUrl(activity) ) ){

            ConnectionState.getInstance().setAdapterState( DeviceUtils.hasActiveNetworkAdapter(activity ) ? AdapterStatus.State.enable : AdapterStatus.State.disable );

        }

    }

    public static void checkStorageSpace(final Activity activity) {

        // Only the first value of the pair is used here.
        Pair<Long, Long> space = DeviceUtils.getStorageSpace(activity);

        // 1024*1024*200 is 209,715,200 bytes (200 MiB) and 1024*1024*500 is 524,288,000 (500 MiB).
        // A value of 150 MiB gets this choice dialog, 300 MiB gets the plain dialog below, and 600
        // MiB gets none. Zero, a negative value or a null pair also shows nothing.
        if (space != null && space.first > 0 && space.first < 1024*1024*200) {

            IntentLauncher.showChoiceDialog(activity, activity.getString(R.string.warning), activity.getString(R.string.checker_space_warning_low),
                    activity.getString(R.string.continue_), activity.getString(R.string.setting_data_delete_title), false,

                    new IntentLauncher.DialogCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onCancel() {
                            // The cancel button carries the data-deletion label and opens the
                            // settings activity; confirm and dismiss only close the dialog.
                            ActivitySettings.start(activity, 108);

                        }
                    });

        }
        else if (space != null && space.first > 0 && space.first < 1024*1024*500) {

            // Same buttons and cancel action, shown through showDialog instead of
            // showChoiceDialog.
            IntentLauncher.showDialog(activity, activity.getString(R.string.warning), activity.getString(R.string.checker_space_warning),
                    activity.getString(R.string.continue_), activity.getString(R.string.setting_data_delete_title), new IntentLauncher.DialogCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onCancel() {
                            ActivitySettings.start(activity, 108);

                        }
                    });

        }


    }

    /**
     * Fetches the update descriptions of ConfigUrls.UPDATE_URLS in turn on a worker thread until one
     * is valid; its mIdServer is the address's number, from 1. A version code above the app's own
     * is offered in a dialog whose confirmation downloads and installs the APK; a forced update's
     * dialog has no way out but that.
     */
    public static void checkUpdate(final Activity activity) {
        new Thread(() -> {
            for (int i = 0; i < ConfigUrls.UPDATE_URLS.length; i++) {
                try {
                    // Any exception for one URL, such as a failed request, an unreadable body or a
                    // package lookup error, is printed and the next URL is tried.
                    Update update = Update.newInstance(activity, HttpClient.get(ConfigUrls.UPDATE_URLS[i]).body);
                    if (update.isValid()) {
                        update.mIdServer = i + 1;
                        // Dialogs must be shown on the main thread, so the dialog is posted to the
                        // main looper from this worker thread.
                        if (update.update_version_code > activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode)
                            new Handler(Looper.getMainLooper()).post(() -> IntentLauncher.showChoiceDialog(activity, update.getUpdateTitle(activity), update.getUpdateDescription(activity),
                                    activity.getString(R.string.continue_), update.isForceUpdate() ? null : activity.getString(R.string.close), !update.isForceUpdate(),
                                    new IntentLauncher.DialogCallback() {
                                        @Override
                                        public void onConfirm() {
                                            // Confirming queues the download of
                                            // update_download_url under the app's package name.
                                            DownloadQueue.add(update.update_download_url, activity.getPackageName());
                                        }

                                        @Override
                                        public void onDismiss() {

                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    }));
                        // The search stops at the first valid description, whether or not its
                        // version is newer than the installed one.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static boolean isConnected() {
        return isConnectedOrWarn(true);
    }

    /**
     * Returns false with no toast when no adapter is active, even when displayWarnings is true.
     */
    public static boolean isConnectedOrWarn(boolean displayWarnings) {

        // no active network adapter
        if(!DeviceUtils.hasActiveNetworkAdapter(ApplicationBase.getAppContext()))
            return false;

        boolean checkNet = AppSettings.isCheckConnectionGen(ApplicationBase.getAppContext());

        // With generic connection checking turned off, the adapter check alone decides.
        if(!checkNet)
            return DeviceUtils.hasActiveNetworkAdapter(ApplicationBase.getAppContext());
        else {

            // check raw connectivity
            boolean connected = ConnectionState.isConnected();

            // true when no link check is configured
            boolean noLinkCheck = !PlayerConfig.isLinkCheckEnabled() || PlayerConfig.getCheckLinks().length==0;

            // true when no connection url check is configured
            boolean noUrlCheck = !PlayerConfig.isUrlCheckEnabled() || TextUtils.isEmpty(AppSettings.getCheckConnectionUrl(ApplicationBase.getAppContext()));

            // with neither check configured, fall back to the adapter status
            if (noLinkCheck && noUrlCheck)
                connected = DeviceUtils.hasActiveNetworkAdapter(ApplicationBase.getAppContext());

            // The toast is posted to the main looper, so this method can be called from any
            // thread.
            if( !connected && displayWarnings )
                new Handler(Looper.getMainLooper()).post(() -> ToastUtils.show(ApplicationBase.getAppContext(), R.string.toast_noconnection_operation));

            return connected;
        }

    }

    public static AlertDialog showNoAdapterDialog(Context context) {
        // Returns the shown dialog, or null when the context is null or an adapter is active.
        if (context != null && !DeviceUtils.hasActiveNetworkAdapter(context))
            return IntentLauncher.showIconDialog(context, context.getString(R.string.warning), context.getString(R.string.toast_noactivenetworkadapter),
                    context.getString(R.string.setting_system_settings), context.getString(R.string.close), R.drawable.ic_state_adapter_disable, true, new IntentLauncher.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            // Debug mode is switched on before the system settings screen is
                            // opened.
                            ApplicationBase.getInstance().setDebugMode(true);
                            Navigator.openSystemSettings(context);
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    });



        else
            return null;
    }

    public static void processPendingEvents( Context context, EventQueue eventQueue ){

        if( eventQueue != null && eventQueue.events != null && context != null ){

            // Sorts in place in descending priority, so the queue's own list order changes:
            // priorities 1, 5 and 3 run as 5, 3, 1. Equal priorities keep their relative order,
            // since Collections.sort is stable.
            Collections.sort( eventQueue.events, (first, second) -> second.priority - first.priority );

            for( PendingEvent pendingEvent : eventQueue.events ){

                // Each event decides for itself whether it applies; events already completed are
                // skipped.
                if (pendingEvent.isApplicable(context) && !pendingEvent.isCompleted( context ))
                    pendingEvent.execute(context);

            }
        }

    }

}
