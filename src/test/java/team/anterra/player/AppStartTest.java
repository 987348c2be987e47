/*
 * Drives the app's start end to end under Robolectric, with real mock HTTP and SMTPS servers where
 * a test needs them. The static launch follows the launcher intent through the splash to
 * ActivityMain. clickTile moves the main screen's row focus to a titled tile and clicks it, and
 * texts gathers the visible text of a view tree for assertions. Each test launches through the
 * private launch, which records the controller so tearDown can destroy it and cancel all
 * WorkManager work. setUp and tearDown both call PlaybackTest.clear, and setUp also reloads the
 * channels and drains the main looper before each test.
 */
package team.anterra.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.icegreen.greenmail.util.GreenMail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;
import javax.net.ssl.SSLContext;

import app.player.PlayerEnginesTest;
import app.player.PlayerType;
import okhttp3.mockwebserver.MockWebServer;
import team.anterra.player.browse.items.ListItem;
import team.anterra.player.channels.manager.ChannelManager;
import team.anterra.player.live.IconLabelsLiveData;
import team.anterra.player.live.SleepTimerData;
import team.anterra.player.mail.MailSenderTest;
import team.anterra.player.settings.options.NavigationOkAction;
import team.anterra.player.ui.activities.ActivitySettingsContact;
import team.anterra.player.ui.activities.ActivitySettingsDebug;
import team.anterra.player.ui.activities.ActivitySettingsSources;
import team.anterra.player.ui.activities.ActivitySettingsTest;
import team.anterra.player.ui.activities.ActivitySplash;
import team.anterra.player.works.loader.SourceCheckerWork;
import team.halva.android.stb.tvplayerplus.test.R;

/**
 * The start as Android makes it: the launcher's intent, the splash, the player activity.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * RuntimeEnvironment.getApplication returns the app's declared application object, which this
     * cast expects to be ApplicationBase.
     */
    private final ApplicationBase app = (ApplicationBase) RuntimeEnvironment.getApplication();
    /**
     * Every ActivityMain a test starts goes into this list, so tearDown can still destroy it when
     * an assertion fails midway.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        PlaybackTest.clear(app);
        ChannelManager.getInstance().reloadChannels();
        // Idling runs whatever the clear and the reload left queued on Robolectric's paused main
        // looper, so each test starts with it drained.
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        stop(app, started);
        PlaybackTest.clear(app);
    }

    /**
     * Destroys the started activities. The checks that their start enqueued do not run on into
     * the tests after this one.
     */
    public static void stop(Application app, List<ActivityController<?>> started) {
        for (ActivityController<?> controller : started) {
            // setup() left each activity resumed, so these calls walk back down the lifecycle in
            // order: pause, then stop, then destroy.
            controller.pause().stop().destroy();
        }
        // This cancels all work in the app's WorkManager, not only work these activities enqueued.
        // The idle after it runs what destroying and cancelling left queued on the main thread.
        WorkManager.getInstance(app).cancelAllWork();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Follows the launcher's intent to the activity that the splash opens.
     */
    public static ActivityController<ActivityMain> launch(Application app) {
        // This is the same lookup a launcher makes: it yields the activity declared for the main
        // launcher category.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs the splash through create, start, postCreate, resume and visible, so all of
        // its start-up code has run by the next line.
        ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class, launcher).setup();
        // getNextStartedActivity returns the intent the splash started, or null if it started
        // none.
        assertTrue(splash.get().isFinishing());
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        // The returned controller is not recorded anywhere, so callers that need it destroyed must
        // add it to their own list, as the private launch does.
        return Robolectric.buildActivity(ActivityMain.class, next).setup();
    }

    private ActivityMain launch() {
        ActivityController<ActivityMain> main = launch(app);
        started.add(main);
        // Robolectric's main looper is paused, so delayed tasks run only as its clock is moved;
        // one second runs those due within that time.
        shadowOf(getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        return main.get();
    }

    static List<String> texts(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is not visible, so hidden text is left
        // out; TextView subclasses such as buttons are included too.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        // The loop condition includes the instanceof check, so the body never runs for a leaf.
        // Children are visited in order, depth first, after their parent.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }

    @Test
    public void launcherOpensTheMainScreenThroughTheSplash() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Both launchers must find an entry: the plain launch intent goes to the splash, and a
        // leanback launch intent must also exist.
        assertEquals(ActivitySplash.class.getName(), launcher.getComponent().getClassName());
        assertTrue(app.getPackageManager().getLeanbackLaunchIntentForPackage(app.getPackageName()) != null);

        ActivityMain main = launch();
        // A start from the launcher leaves ActivityMain out of player mode.
        assertFalse(ActivityMain.isPlayerMode());
        List<String> texts = texts(main.getWindow().getDecorView(), new ArrayList<>());
        // The collected texts serve as the failure message, so a missing label shows what was
        // actually on screen.
        assertTrue(texts.toString(), texts.containsAll(List.of("Settings", "Sources", "General", "About", "Exit")));

        // the Settings tile of the menu opens the main screen at the Settings row
        main.openSection(299);
        shadowOf(getMainLooper()).idle();
        // The first fragment in the activity's manager is taken to be the rows fragment, and its
        // selected position picks the row whose header is checked.
        RowsSupportFragment rows = (RowsSupportFragment) main.getSupportFragmentManager().getFragments().get(0);
        assertEquals("Settings", ((ListRow) rows.getAdapter().get(rows.getSelectedPosition())).getHeaderItem().getName());
    }

    @Test
    public void theStartSchedulesThePlaylistCheckAndWarnsWithoutANetworkAdapter() throws Exception {
        // With a null active network, ConnectivityManager reports no connected adapter.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launch();
        boolean scheduled = false;
        // get() blocks on the future of WorkInfos for the unique name. Any entry not yet finished,
        // that is enqueued, blocked or running, counts as scheduled.
        for (WorkInfo work : WorkManager.getInstance(app).getWorkInfosForUniqueWork("playlist_checker").get()) {
            scheduled |= !work.getState().isFinished();
        }
        assertTrue(scheduled);
        // The warning is the latest AlertDialog shown, and its message must be the app's
        // no-network text.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.toast_noactivenetworkadapter), shadowOf(dialog).getMessage().toString());
    }

    /**
     * Moves the main screen's focus to the tile and clicks it, as the remote's arrows and OK do.
     */
    public static void clickTile(ActivityMain main, String title) {
        RowsSupportFragment rows = (RowsSupportFragment) main.getSupportFragmentManager().getFragments().get(0);
        // Rows, and the tiles within each row, are searched in adapter order, and the first tile
        // whose ListItem title equals the text is used.
        for (int r = 0; r < rows.getAdapter().size(); r++) {
            ObjectAdapter tiles = ((ListRow) rows.getAdapter().get(r)).getAdapter();
            for (int i = 0; i < tiles.size(); i++) {
                if (title.equals(((ListItem) tiles.get(i)).getTitle())) {
                    // Selecting row r, and item i in it through the task, moves focus as the arrow
                    // keys would. The idle lets the row bind and the selection settle before the
                    // tile's view is looked up.
                    rows.setSelectedPosition(r, false, new ListRowPresenter.SelectItemViewHolderTask(i));
                    shadowOf(getMainLooper()).idle();
                    // The view found for the title need not be the clickable one, so the search
                    // climbs through its parents to the first view that holds a click listener.
                    View tile = PlaybackTest.find(rows.getRowViewHolder(r).view, title);
                    while (!tile.hasOnClickListeners()) tile = (View) tile.getParent();
                    // performClick runs the listener directly, and the idle after it runs whatever
                    // the click left queued.
                    tile.performClick();
                    shadowOf(getMainLooper()).idle();
                    return;
                }
            }
        }
        // Getting here means no row held a tile with that title.
        throw new AssertionError("no tile " + title);
    }

    /**
     * With Conscrypt off, Robolectric leaves the JVM's own security providers in place for the TLS
     * mail connection to GreenMail.
     */
    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)
    public void theDebugTileOpensTheDebugScreenWhichMailsTheLogToTheLogsAddress() throws Exception {
        // SSLContext.setDefault is process-wide, so the current default is kept here and restored
        // in finally for later tests.
        SSLContext systemDefault = SSLContext.getDefault();
        GreenMail greenMail = MailSenderTest.startSmtps();
        try {
            // The sender account is registered with the configured address, login and password, so
            // the app's SMTP login is accepted.
            greenMail.setUser(PlayerConfig.getSenderEmail(), PlayerConfig.getSenderEmail(), PlayerConfig.getMailPassword());
            ActivityMain main = launch();
            clickTile(main, main.getString(R.string.setting_debug_title));
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(ActivitySettingsDebug.class.getName(), intent.getComponent().getClassName());
            GuidedStepSupportFragment step = ActivitySettingsTest.opened(intent);
            for (GuidedAction action : step.getActions()) {
                // contentEquals compares the String with the CharSequence title, and every action
                // whose title matches is clicked.
                if (main.getString(R.string.setting_debug_send_log).contentEquals(action.getTitle())) step.onGuidedActionClicked(action);
            }

            // Waits up to 30 seconds for one message to arrive.
            assertTrue(greenMail.waitForIncomingEmail(30000, 1));
            MimeMessage mail = greenMail.getReceivedMessages()[0];
            assertEquals(PlayerConfig.getLogsEmail(), mail.getAllRecipients()[0].toString());
            assertTrue(mail.getSubject().endsWith(" " + main.getString(R.string.setting_debug_send_log)));
            // The first body part holds the attached file; its name is the full path of a .txt
            // file in the logcat directory.
            String attached = ((Multipart) mail.getContent()).getBodyPart(0).getFileName();
            assertTrue(attached, attached.startsWith(AppFileManager.getLogcatDir().getPath()) && attached.endsWith(".txt"));
            // the screen tells when sending is over
            PlayerEnginesTest.waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals(main.getString(R.string.toast_mail_sent), ShadowToast.getTextOfLatestToast());
        } finally {
            // Both cleanups run even when an assertion fails, so neither the mail server nor the
            // changed default TLS context carries into other tests.
            greenMail.stop();
            SSLContext.setDefault(systemDefault);
        }
    }

    @Test
    public void theContactTileOpensTheContactScreen() throws Exception {
        ActivityMain main = launch();
        clickTile(main, main.getString(R.string.setting_contact_title));
        // The contact screen opens as a plain start, and its guidance title is the tile's own
        // title.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitySettingsContact.class.getName(), intent.getComponent().getClassName());
        assertEquals(main.getString(R.string.setting_contact_title), ActivitySettingsTest.opened(intent).getGuidanceStylist().getTitleView().getText().toString());
    }

    @Test
    public void theRemoteKeysTileOpensItsScreenWhereOkIsSetToTheProgrammeList() throws Exception {
        ActivityMain main = launch();
        clickTile(main, main.getString(R.string.setting_navigation_title));
        GuidedStepSupportFragment step = ActivitySettingsTest.opened(shadowOf(main).getNextStartedActivity());
        // Both the stored setting and the text shown for the option must change, so the screen is
        // not left showing the old value.
        ActivitySettingsTest.pick(step, R.string.setting_navigation_ok, "Programme list");
        assertEquals(NavigationOkAction.programslist, AppSettings.getNavigationOk(app));
        assertEquals("Programme list", ActivitySettingsTest.shown(step, R.string.setting_navigation_ok));
    }

    @Test
    public void theDefaultDecoderTileOpensTheDecoderListWhereTheChoiceIsStored() throws Exception {
        ActivityMain main = launch();
        clickTile(main, main.getString(R.string.mode_default_decoder));
        ShadowActivity.IntentForResult list = shadowOf(main).getNextStartedActivityForResult();
        // The decoder list is started for a result with request code 1001, unlike the plain starts
        // of the other tiles.
        assertEquals(1001, list.requestCode);
        GuidedStepSupportFragment step = ActivitySettingsTest.opened(list.intent);
        for (GuidedAction action : step.getActions()) {
            // Clicking the MediaPlayer entry must store PlayerType.MEDIAPLAYER as the default,
            // without any result being delivered back to the main screen.
            if ("Android MediaPlayer".contentEquals(action.getTitle())) step.onGuidedActionClicked(action);
        }
        assertEquals(PlayerType.MEDIAPLAYER, AppSettings.getDefaultPlayer(app));
    }

    @Test
    public void theGuideSourcesTileOpensTheGuideSourcesAndTheReloadTileReloadsTheChannels() throws Exception {
        MockWebServer server = new MockWebServer();
        // The mock server serves the playlist as source 7, and after launch the test waits until
        // its three channels are loaded.
        PlaybackTest.serve(server, "/list.json", PlaybackTest.PLAYLIST);
        PlaybackTest.addPlaylist(app, 7, server.url("/list.json").toString());
        ActivityMain main = launch();
        PlayerEnginesTest.waitFor(() -> ChannelManager.getInstance().getChannels().size() == 3);

        clickTile(main, main.getString(R.string.main_sources_epg));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitySettingsSources.class.getName(), intent.getComponent().getClassName());
        // The sources screen opens with its type option showing the manual guide source.
        assertEquals(main.getString(R.string.source_epg_manual), ActivitySettingsTest.shown(ActivitySettingsTest.opened(intent), R.string.setting_sources_type));

        String url = server.url("/one.m3u8").toString();
        // Every stream row's URL is changed directly in the database, outside ChannelManager, so
        // only a reload can bring the new URL into its channel list.
        BaseDbHelper.getInstance(app).getWritableDatabase().execSQL("UPDATE streams SET url=?", new Object[]{url});
        clickTile(main, main.getString(R.string.main_reload_channels));
        // The reload tile has worked once the first channel reports the changed URL.
        PlayerEnginesTest.waitFor(() -> url.equals(ChannelManager.getInstance().getChannels().get(0).getUrl()));
        server.shutdown();
    }

    @Test
    public void bootCompletedStartsTheSplashWhenBootStartIsOn() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();
        // With boot start not enabled, the broadcast starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        AppSettings.setStartBootEnabled(app, true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivitySplash.class.getName(), started.getComponent().getClassName());
        // Starting an activity from a receiver's context needs FLAG_ACTIVITY_NEW_TASK, so the
        // started intent must carry it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void playerActivityTicksTheMinuteWhileItRuns() {
        // The timer is set to 0 and the looper idled first, so a later non-zero value can only
        // come from ActivityMain's ticking.
        SleepTimerData.getInstance().setMinutes(0L);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, SleepTimerData.getInstance().getValue().longValue());
        launch();
        shadowOf(getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis());
        // The value counts minutes since the epoch; a difference of up to one allows for a minute
        // boundary falling between the tick and this read.
        assertTrue(Math.abs(SleepTimerData.getInstance().getValue() - minutes) <= 1);
        // The tick's minute is also stored as the app's last time.
        assertEquals(SleepTimerData.getInstance().getValue(), AppSettings.getAppLastTime(app));
    }

    @Test
    public void twoIconLabelsPutBeforeTheMainThreadRunsAreBothKept() {
        IconLabelsLiveData.getInstance().putLabel(1, "Wi-Fi");
        IconLabelsLiveData.getInstance().putLabel(2, "12:00");
        // Both puts happen before the main thread runs. After idling, neither label has replaced
        // the other, so keys 1 and 2 are both present.
        shadowOf(getMainLooper()).idle();
        assertEquals("Wi-Fi", IconLabelsLiveData.getInstance().getValue().get(1));
        assertEquals("12:00", IconLabelsLiveData.getInstance().getValue().get(2));
    }

    @Test
    public void aMovieSourceServedLocallyAddsTheMoviesSectionAndItsCards() throws Exception {
        // The main screen is already up when the source is added, so the movie section must appear
        // on a running screen.
        ActivityMain main = launch();
        MockWebServer server = new MockWebServer();
        PlaybackTest.serve(server, "/movies.json", "{\"block_main\":{\"movie-source_title\":\"Cinema\",\"movie-source_cards\":["
                + "{\"movie-card_title\":\"Heat\"},{\"movie-card_title\":\"Ronin\"}]}}");
        String url = server.url("/movies.json").toString();
        // The source row is written directly with type F and id 9, and SourceCheckerWork is then
        // enqueued with the same URL and type.
        BaseDbHelper.getInstance(app).getWritableDatabase().execSQL(
                "INSERT INTO sources (id_source, type, enable, name, url) VALUES (?, 'F', 1, 'Local', ?)", new Object[]{9, url});
        SourceCheckerWork.enqueue(Pair.create(url, "F"));
        PlayerEnginesTest.waitFor(() -> texts(main.getWindow().getDecorView(), new ArrayList<>()).contains("Cinema"));
        List<String> texts = texts(main.getWindow().getDecorView(), new ArrayList<>());
        // the menu's tile and the source's row, whose cards are titled as MovieCard.getTitle gives
        assertTrue(texts.toString(), texts.containsAll(List.of("Movies", "Cinema")));
        // Exactly two card texts end with a space and a movie title, one for each card served.
        assertEquals(2, texts.stream().filter(text -> text.endsWith(" Heat") || text.endsWith(" Ronin")).count());
        server.shutdown();
    }
}
