/*
 * Shows a leanback list of read-only rows about the device and its connection, with the app's
 * version as the first action. The IP row starts with a waiting text; the lookup begun in onCreate
 * later stores its text in ip and asks for a refresh, which is skipped once the fragment is no
 * longer attached.
 */
package team.anterra.player.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidedAction;

import java.util.List;

import team.anterra.player.ApplicationBase;
import team.anterra.player.ip.IpInfo;
import team.anterra.player.ip.IpLookupTask;
import team.anterra.player.mail.DeviceUtils;
import team.halva.android.stb.tvplayerplus.test.R;

/**
 * The version, the device, its network and its public IP, which IpLookupTask looks up when the
 * screen opens: the screen of the settings action 4.
 */
public class ActivitySettingsInfo extends ActivitySettings {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ActivitySettingsInfo.class).putExtra(EXTRA_ID, 4));
    }

    @Override
    protected GuidedStepSupportFragment createFragment() {
        return new InfoFragment();
    }

    public static class InfoFragment extends SettingsFragment implements IpLookupTask.Callback {
        /** null while the lookup runs. */
        String ip;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The lookup gets the application context rather than the activity, and reports back
            // to this fragment through its Callback.
            new IpLookupTask(requireContext().getApplicationContext(), this).execute();
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            // Added before super's actions, so the version comes first in the list.
            actions.add(ApplicationBase.buildVersionAction(requireContext()));
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        protected void onCreateSettings(Context context, List<Setting> settings) {
            settings.add(button(context, R.string.setting_info_device, Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                    + ", " + DeviceUtils.getDeviceType(context), null));
            settings.add(button(context, R.string.setting_info_network, DeviceUtils.getNetworkInfo(context).toString(), null));
            // Reads ip each time the rows are built: null gives the waiting text.
            settings.add(button(context, R.string.setting_info_ip, ip != null ? ip : context.getString(R.string.setting_info_ip_wait), null));
        }

        @Override
        public void onResult(IpInfo ipInfo) {
            // ip is stored even when detached; only the refresh needs the fragment attached.
            ip = ipInfo.describe();
            if (isAdded()) refresh();
        }

        @Override
        public void onError() {
            // The check comes first here because getString needs an attached fragment; a detached
            // one keeps ip null.
            if (isAdded()) {
                ip = getString(R.string.setting_info_ip_error);
                refresh();
            }
        }
    }
}
