/*
 * Drives the startup checks against Robolectric shadows. Free cache space is faked through
 * ShadowStatFs and a missing adapter by clearing the active network. Dialogs, toasts and started
 * intents are then read back from the shadows. The tests cover which dialog the checks raise and
 * where its buttons lead, the 500 MiB space threshold, how isConnected and isConnectedOrWarn weigh
 * the adapter against the generic check, and the order in which pending events run.
 * ConnectionState is a shared singleton, so each test leaves it connected again in the @After
 * method.
 */
package team.anterra.player.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import team.anterra.player.AppSettings;
import team.anterra.player.events.EventQueue;
import team.anterra.player.events.PendingEvent;
import team.anterra.player.model.AdapterStatus;
import team.anterra.player.ui.activities.ActivitySettings;
import team.anterra.player.works.connection.ConnectionState;
import team.halva.android.stb.tvplayerplus.test.R;

@RunWith(RobolectricTestRunner.class)
public class StartupChecksTest {

    /**
     * Shadow blocks per MiB, so a count of mib * MIB_BLOCKS blocks stands for mib MiB whatever the
     * shadow block size is.
     */
    private static final int MIB_BLOCKS = 1024 * 1024 / ShadowStatFs.BLOCK_SIZE;

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The connection state is static, and WorkManager keeps the context of the test that started
     * it, whose settings its workers read in later tests.
     */
    @After
    public void reachableAgain() {
        ConnectionState.getInstance().setAdapterState(AdapterStatus.State.enable);
        ConnectionState.getInstance().setLinkReachable(true);
        // The first test sets the check URL and connectionRules turns the generic check on; both
        // are removed so they reach no later test.
        AppSettings.removePreference(activity, "checkconnection_url");
        AppSettings.removePreference(activity, "checkconnection_gen");
    }

    private void freeSpace(int mib) {
        // Registers the cache directory as a 4096 MiB volume with mib MiB both free and available.
        // freeSpace(300) thus falls under the 500 MiB limit and freeSpace(600) above it.
        ShadowStatFs.registerStats(activity.getCacheDir(), 4096 * MIB_BLOCKS, mib * MIB_BLOCKS, mib * MIB_BLOCKS);
    }

    private void noAdapter() {
        // A null active network is what the checks read as having no adapter.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void withoutAdapterTheChecksMarkItDownAndTheSpaceDialogLeadsToDataSettings() {
        noAdapter();
        freeSpace(100);
        AppSettings.setCheckConnectionUrl(activity, "");

        // With 100 MiB free and no adapter, the checks mark the connection down and leave the
        // non-cancelable low-space dialog as the latest one.
        StartupChecks.runStartupChecks(activity);
        assertFalse(ConnectionState.isConnected());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The button's intent is only started once the main looper runs its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySettings.class.getName(), settings.getComponent().getClassName());
        // 108 is the id that ActivitySettingsTest passes to ActivitySettings for the screen with
        // the HTTP timeout row.
        assertEquals(108, settings.getIntExtra("id", 0));

        // showNoAdapterDialog returns the dialog it shows, so its positive button can be pressed
        // directly; it leads to the system settings screen.
        StartupChecks.showNoAdapterDialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void spaceBelow500MibWarnsCancelablyAndAboveNot() {
        freeSpace(300);
        StartupChecks.checkStorageSpace(activity);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());

        // Clears the latest dialog so that the null check below sees only what the 600 MiB run
        // shows.
        ShadowAlertDialog.reset();
        freeSpace(600);
        StartupChecks.checkStorageSpace(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The default shadow network is present, so no adapter dialog is made and null is
        // returned.
        assertNull(StartupChecks.showNoAdapterDialog(activity));
    }

    @Test
    public void connectionRules() {
        ConnectionState.getInstance().setLinkReachable(false);
        // the generic check off: an active adapter is enough
        assertTrue(StartupChecks.isConnected());
        // on: the state of the checks decides, and a failure is told once the main thread runs
        AppSettings.setCheckConnectionGen(activity, true);
        // Passing false reads the state without a warning: no toast appears even after the looper
        // runs, while isConnected() below posts one.
        assertFalse(StartupChecks.isConnectedOrWarn(false));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        assertFalse(StartupChecks.isConnected());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.toast_noconnection_operation), ShadowToast.getTextOfLatestToast());
        // without an adapter nothing else counts
        ConnectionState.getInstance().setLinkReachable(true);
        noAdapter();
        assertFalse(StartupChecks.isConnectedOrWarn(false));
    }

    @Test
    public void pendingEventsRunByPriorityAndOnlyWhenDue() {
        List<String> ran = new ArrayList<>();
        EventQueue queue = new EventQueue();
        queue.events.add(event("low", 1, true, false, ran));
        queue.events.add(event("done", 9, true, true, ran));
        queue.events.add(event("high", 5, true, false, ran));
        queue.events.add(event("elsewhere", 7, false, false, ran));

        // Events run by falling priority. done (9) is skipped as completed and elsewhere (7) as
        // not applicable, leaving high (5) before low (1).
        StartupChecks.processPendingEvents(activity, queue);
        assertEquals(List.of("high", "low"), ran);
    }

    private static PendingEvent event(String name, int priority, boolean applicable, boolean completed, List<String> ran) {
        // Each flag is fixed per event, and execute only records the name so the run order can be
        // compared.
        PendingEvent event = new PendingEvent() {
            public boolean isApplicable(Context context) { return applicable; }
            public boolean isCompleted(Context context) { return completed; }
            public void execute(Context context) { ran.add(name); }
        };
        // priority is a field set after construction, not a constructor argument.
        event.priority = priority;
        return event;
    }
}
