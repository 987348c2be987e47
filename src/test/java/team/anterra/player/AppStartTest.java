package team.anterra.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ListRow;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.player.PlayerEnginesTest;
import okhttp3.mockwebserver.MockWebServer;
import team.anterra.player.channels.manager.ChannelManager;
import team.anterra.player.live.SleepTimerData;
import team.anterra.player.ui.activities.ActivitySplash;
import team.anterra.player.works.loader.SourceCheckerWork;
import team.halva.android.stb.tvplayerplus.test.R;

/**
 * The start as Android makes it: the launcher's intent, the splash, the player activity.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final ApplicationBase app = (ApplicationBase) RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        PlaybackTest.clear(app);
        ChannelManager.getInstance().reloadChannels();
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        // The checks that the start enqueued do not run on into the tests after this one.
        WorkManager.getInstance(app).cancelAllWork();
        shadowOf(getMainLooper()).idle();
        PlaybackTest.clear(app);
    }

    /**
     * Follows the launcher's intent to the activity that the splash opens.
     */
    private ActivityMain launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class, launcher).setup();
        assertTrue(splash.get().isFinishing());
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class, next).setup();
        started.add(main);
        shadowOf(getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        return main.get();
    }

    static List<String> texts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }

    @Test
    public void launcherOpensTheMainScreenThroughTheSplash() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ActivitySplash.class.getName(), launcher.getComponent().getClassName());
        assertTrue(app.getPackageManager().getLeanbackLaunchIntentForPackage(app.getPackageName()) != null);

        ActivityMain main = launch();
        assertFalse(ActivityMain.isPlayerMode());
        List<String> texts = texts(main.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(texts.toString(), texts.containsAll(List.of("Settings", "Sources", "General", "About", "Exit")));

        // the Settings tile of the menu opens the main screen at the Settings row
        main.openSection(299);
        shadowOf(getMainLooper()).idle();
        RowsSupportFragment rows = (RowsSupportFragment) main.getSupportFragmentManager().getFragments().get(0);
        assertEquals("Settings", ((ListRow) rows.getAdapter().get(rows.getSelectedPosition())).getHeaderItem().getName());
    }

    @Test
    public void theStartSchedulesThePlaylistCheckAndWarnsWithoutANetworkAdapter() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launch();
        boolean scheduled = false;
        for (WorkInfo work : WorkManager.getInstance(app).getWorkInfosForUniqueWork("playlist_checker").get()) {
            scheduled |= !work.getState().isFinished();
        }
        assertTrue(scheduled);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.toast_noactivenetworkadapter), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void bootCompletedStartsTheSplashWhenBootStartIsOn() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        AppSettings.setStartBootEnabled(app, true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivitySplash.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void playerActivityTicksTheMinuteWhileItRuns() {
        SleepTimerData.getInstance().setMinutes(0L);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, SleepTimerData.getInstance().getValue().longValue());
        launch();
        shadowOf(getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis());
        assertTrue(Math.abs(SleepTimerData.getInstance().getValue() - minutes) <= 1);
        assertEquals(SleepTimerData.getInstance().getValue(), AppSettings.getAppLastTime(app));
    }

    @Test
    public void aMovieSourceServedLocallyAddsTheMoviesSectionAndItsCards() throws Exception {
        ActivityMain main = launch();
        MockWebServer server = new MockWebServer();
        PlaybackTest.serve(server, "/movies.json", "{\"block_main\":{\"movie-source_title\":\"Cinema\",\"movie-source_cards\":["
                + "{\"movie-card_title\":\"Heat\"},{\"movie-card_title\":\"Ronin\"}]}}");
        String url = server.url("/movies.json").toString();
        BaseDbHelper.getInstance(app).getWritableDatabase().execSQL(
                "INSERT INTO sources (id_source, type, enable, name, url) VALUES (?, 'F', 1, 'Local', ?)", new Object[]{9, url});
        SourceCheckerWork.enqueue(Pair.create(url, "F"));
        PlayerEnginesTest.waitFor(() -> texts(main.getWindow().getDecorView(), new ArrayList<>()).contains("Cinema"));
        List<String> texts = texts(main.getWindow().getDecorView(), new ArrayList<>());
        // the menu's tile and the source's row, whose cards are titled as MovieCard.getTitle gives
        assertTrue(texts.toString(), texts.containsAll(List.of("Movies", "Cinema")));
        assertEquals(2, texts.stream().filter(text -> text.endsWith(" Heat") || text.endsWith(" Ronin")).count());
        server.shutdown();
    }
}
