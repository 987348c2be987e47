/*
 * Shows two guided actions for an app package: launch the app, or open its page in the system
 * settings. The start overloads put the package name and a title into the intent. OptionsFragment
 * reads both extras for its guidance, and on a click uses the package name. The screen then
 * finishes whichever action was taken.
 */
package team.anterra.player.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import java.util.List;

import team.anterra.player.browse.items.PackageEntry;
import team.anterra.player.mail.Navigator;
import team.halva.android.stb.tvplayerplus.test.R;

/**
 * The options of an app card: open the app, or open its page in the system settings.
 */
public class ActivityOptions extends FragmentActivity {

    static final String EXTRA_PACKAGE = "package";
    static final String EXTRA_TITLE = "title";
    static final long ACTION_OPEN = 1;
    static final long ACTION_SETTINGS = 2;

    public static void start(FragmentActivity activity, PackageEntry entry) {
        start(activity, entry.getPackageName(), entry.getTitle());
    }

    /**
     * A bare target string serves as both the package name and the title shown.
     */
    public static void start(FragmentActivity activity, String target) {
        start(activity, target, target);
    }

    private static void start(FragmentActivity activity, String packageName, String title) {
        activity.startActivity(new Intent(activity, ActivityOptions.class)
                .putExtra(EXTRA_PACKAGE, packageName)
                .putExtra(EXTRA_TITLE, title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the restored fragment is reused, so a second one is not added on top.
        if (savedInstanceState == null) {
            GuidedStepSupportFragment.addAsRoot(this, new OptionsFragment(), android.R.id.content);
        }
    }

    public static class OptionsFragment extends GuidedStepSupportFragment {

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            Intent intent = requireActivity().getIntent();
            return new GuidanceStylist.Guidance(intent.getStringExtra(EXTRA_TITLE),
                    intent.getStringExtra(EXTRA_PACKAGE), null, null);
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.add(new GuidedAction.Builder(getContext()).id(ACTION_OPEN)
                    .title(R.string.options_open).build());
            actions.add(new GuidedAction.Builder(getContext()).id(ACTION_SETTINGS)
                    .title(R.string.options_settings).build());
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            FragmentActivity activity = requireActivity();
            String packageName = activity.getIntent().getStringExtra(EXTRA_PACKAGE);
            // Any id other than ACTION_OPEN falls through to the settings page.
            if (action.getId() == ACTION_OPEN) {
                Navigator.openPackage(activity, packageName);
            } else {
                // The app-details settings screen expects a package: URI naming the app.
                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", packageName, null)));
            }
            // Finishing after either action closes the options, so Back does not return to them.
            activity.finish();
        }
    }
}
