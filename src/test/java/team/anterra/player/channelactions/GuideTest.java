/*
 * Robolectric tests of a channel's programme guide shown as the poster screen, its long-press
 * action panel, the programme details and side panels over the player, all run on the two-channel
 * playlist and guide that GuideFixture loads from a local server before each test. Each test opens
 * its screen from the launched main activity and drives it with key events or direct clicks. It
 * idles the main looper so posted work runs, and checks what plays by handing the poster's result
 * back to main. The fixture's shutdown after each test clears the shared databases, workers and
 * clock, so every test loads afresh.
 */
package team.anterra.player.channelactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.GuidedAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ActivityMain;
import team.anterra.player.AppStartTest;
import team.anterra.player.PlaybackTest;
import team.anterra.player.channels.PlaylistCheckerWork;
import team.anterra.player.channels.manager.ChannelManager;
import team.anterra.player.epg.EpgLookup;
import team.anterra.player.epg.EpgEvent;
import team.anterra.player.mail.TimeFormatter;
import team.anterra.player.ui.activities.ActivityPoster;
import team.anterra.player.ui.activities.ActivitySearch;
import team.halva.android.stb.tvplayerplus.test.R;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    /**
     * Rebuilt by setUp for each test; the playlist test replaces its channel field after a reload.
     */
    private GuideFixture fixture;
    private ActivityMain main;
    /**
     * The intent of the last poster started from main, kept so played() and the exit loop can
     * return that poster's result to main against the matching intent.
     */
    private Intent opened;

    @Before
    public void setUp() throws Exception {
        // The fixture is loaded before main launches, so main starts with the playlist's channels
        // and the fixture's clock already in place.
        fixture = new GuideFixture().load();
        main = AppStartTest.launch(fixture.app).get();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after a failing test too, so the base and EPG tables, the server and the time
        // source do not carry over into the next test.
        fixture.shutdown();
    }

    /**
     * Titles of a guided-action list in order, used to compare whole lists and to find a row's
     * position by its title.
     */
    private static List<String> titles(List<GuidedAction> actions) {
        List<String> titles = new ArrayList<>();
        for (GuidedAction action : actions) titles.add(action.getTitle().toString());
        return titles;
    }

    /** The poster card of the channel, its guide, as a channel card of the main screen opens it. */
    private ActivityPoster openPoster() throws Exception {
        // Started through main, the poster is only recorded on main's shadow, not launched; it is
        // then built by hand from that recorded intent.
        ActivityPoster.start(main, fixture.channel, false);
        opened = shadowOf(main).getNextStartedActivity();
        ActivityPoster poster = Robolectric.buildActivity(ActivityPoster.class, opened).setup().get();
        // Waits until the guide fragment reports its filtered load as done, so its actions are
        // filled before a test reads them.
        GuideFixture.waitFor(() -> guide(poster).filteredLoad);
        return poster;
    }

    private static EpgChannelFragment guide(ActivityPoster poster) {
        // The guide and the action panel take turns in the same content container, so this cast
        // holds only while the guide is the one shown.
        return (EpgChannelFragment) poster.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * A full press, down then up, followed by an idle so the work the key handlers post has run
     * before the next assertion.
     */
    private static void press(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void select(EpgChannelFragment guide, String title) {
        // indexOf gives -1 for a title not in the list, so callers pass a title that is present.
        guide.setSelectedActionPosition(titles(guide.getActions()).indexOf(title));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The finished poster's result goes to the main screen, which gives the URL it plays. */
    private String played(ActivityPoster poster) {
        assertTrue(poster.isFinishing());
        // The poster's result code and intent go to main as if the poster had returned; the checks
        // that follow read what main did with them: the current channel must be the fixture's, and
        // the player's URL is returned.
        shadowOf(main).receiveResult(opened, shadowOf(poster).getResultCode(), shadowOf(poster).getResultIntent());
        assertEquals(fixture.channel.buildKey(), ChannelManager.getInstance().getCurrentChannel().buildKey());
        return main.getPlayerEngine().getPlayerManager().getPlayer().url;
    }

    private EpgEvent programme(String title) {
        // Uses the same EPG query at the fixture's now that the fixture waited on; null when no
        // title matches.
        for (EpgEvent event : EpgLookup.getEvents(fixture.channel, fixture.now)) {
            if (event.getTitle().equals(title)) return event;
        }
        return null;
    }

    /** Long-presses the selected row and gives the side panel that opens over the guide. */
    private static ChannelActionsFragment longPress(ActivityPoster poster) {
        EpgChannelFragment guide = guide(poster);
        // The long click must be handled, so performLongClick must return true; after the idle,
        // the content container holds the action panel in the guide's place.
        assertTrue(guide.getActionItemView(guide.getSelectedActionPosition()).performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        return (ChannelActionsFragment) poster.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static GuidedAction action(ChannelActionsFragment menu, long id) {
        // Actions are found by id, not by position, since section titles sit among them in the
        // list.
        return menu.getActions().get(menu.findActionPositionById(id));
    }

    @Test
    public void theGuideListsProgrammesByDateWithTheCurrentOneSelectedAndEnterPlaysLiveOrCatchup() throws Exception {
        ActivityPoster poster = openPoster();
        EpgChannelFragment guide = guide(poster);
        long hour = fixture.hour;
        List<String> expected = new ArrayList<>();
        // The same starts and titles the fixture serves, in order, used to build the rows the
        // guide should list.
        long[] starts = {hour - GuideFixture.H, hour, hour + GuideFixture.H, hour + 24 * GuideFixture.H};
        String[] names = {"Past", "News", "Next", "Tomorrow"};
        for (int i = 0; i < starts.length; i++) {
            // A date header comes before the first programme and before each one whose date
            // differs from the one before it. For example, with Past, News and Next on one date
            // and Tomorrow 24 hours later, the rows are [date, Past, News, Next, next date,
            // Tomorrow] and News sits at position 2.
            if (i == 0 || !TimeFormatter.formatDate(starts[i]).equals(TimeFormatter.formatDate(starts[i - 1]))) {
                expected.add(TimeFormatter.formatDate(starts[i]));
            }
            expected.add(names[i]);
        }
        assertEquals(expected, titles(guide.getActions()));
        // The programme on air at the fixture's now, News ten minutes in, is the row selected when
        // the guide opens.
        assertEquals(expected.indexOf("News"), guide.getSelectedActionPosition());

        // Enter on the programme on air plays the channel live at its plain URL.
        press(poster, KeyEvent.KEYCODE_ENTER);
        assertEquals(fixture.channel.getUrl(), played(poster));
        assertEquals(ChannelManager.PlayMode.live, ChannelManager.getInstance().getPlayMode());

        // A fresh poster, since the first one has finished; Enter on the past programme plays it
        // from the archive, at the catch-up URL the channel builds for its start.
        ActivityPoster other = openPoster();
        select(guide(other), "Past");
        press(other, KeyEvent.KEYCODE_ENTER);
        assertEquals(fixture.channel.buildUrl(programme("Past").getStart(), null), played(other));
        assertEquals(ChannelManager.PlayMode.archive, ChannelManager.getInstance().getPlayMode());
    }

    @Test
    public void aNumberTypedInTheGuidePlaysThatChannelAfterAPause() throws Exception {
        ActivityPoster poster = openPoster();
        // The typed digit shows in the number view first; the poster finishes only after a pause,
        // so waitFor idles the looper until it does.
        press(poster, KeyEvent.KEYCODE_1);
        assertEquals("1", ((TextView) poster.findViewById(R.id.number)).getText().toString());
        GuideFixture.waitFor(poster::isFinishing);
        assertEquals(fixture.channel.getUrl(), played(poster));
    }

    @Test
    public void aLongPressOpensTheActionMenuWhoseWatchPlaysAndMainAndExitFinishWithTheirCodes() throws Exception {
        ActivityPoster poster = openPoster();
        // Past is selected so that the panel's actions act on a programme in the archive.
        select(guide(poster), "Past");
        ChannelActionsFragment menu = longPress(poster);
        assertEquals("[Actions, Watch, More, Search, General, Main screen, Exit]", titles(menu.getActions()).toString());
        // the actions handed to the panel show their icons; its section titles take no focus
        View watch = menu.getActionItemView(menu.findActionPositionById(4));
        assertEquals(View.VISIBLE, watch.findViewById(R.id.guidedactions_item_icon).getVisibility());
        assertFalse(menu.getActionItemView(0).isFocusable());
        // The action with id 2 starts the search screen, and the guide then comes back into the
        // content container in the panel's place.
        menu.onGuidedActionClicked(action(menu, 2));
        GuideFixture.waitFor(() -> shadowOf(poster).peekNextStartedActivity() != null);
        assertEquals(ActivitySearch.class.getName(), shadowOf(poster).getNextStartedActivity().getComponent().getClassName());
        GuideFixture.waitFor(() -> poster.getSupportFragmentManager().findFragmentById(R.id.content) instanceof EpgChannelFragment);

        // After the search the selection is still Past, so Watch (id 4) finishes the poster and
        // main plays Past from the archive.
        menu = longPress(poster);
        menu.onGuidedActionClicked(action(menu, 4));
        GuideFixture.waitFor(poster::isFinishing);
        assertEquals(fixture.channel.buildUrl(programme("Past").getStart(), null), played(poster));

        // Main returns to the main screen, Exit leaves the app
        for (long[] item : new long[][]{{6, 4444}, {5, 3333}}) {
            ActivityPoster other = openPoster();
            ChannelActionsFragment otherMenu = longPress(other);
            otherMenu.onGuidedActionClicked(action(otherMenu, item[0]));
            GuideFixture.waitFor(other::isFinishing);
            assertEquals(item[1], shadowOf(other).getResultCode());
            shadowOf(main).receiveResult(opened, shadowOf(other).getResultCode(), shadowOf(other).getResultIntent());
        }
        assertTrue(main.isFinishing());
    }

    @Test
    public void rightOnAProgrammeOpensItsDetailsWithTitleTimeDescriptionAndMoreOrLess() throws Exception {
        ActivityPoster poster = openPoster();
        EpgChannelFragment guide = guide(poster);
        // Right is sent only once the guide's focus change has settled, so the key is not pressed
        // while focusChanging is still set.
        GuideFixture.waitFor(() -> !guide.focusChanging);
        press(poster, KeyEvent.KEYCODE_DPAD_RIGHT);
        GuideFixture.waitFor(() -> poster.getSupportFragmentManager().findFragmentById(R.id.content) instanceof ProgramDetailsFragment);
        ProgramDetailsFragment fragment = (ProgramDetailsFragment) poster.getSupportFragmentManager().findFragmentById(R.id.content);
        View details = fragment.getView();
        // The guide's programme at position 1 is News, the one selected when the poster opened.
        EpgEvent news = guide.getProgramAt(1);
        assertEquals("News", ((TextView) details.findViewById(R.id.title)).getText().toString());
        // The arrow label under the actions must be the one the event itself builds.
        assertEquals(news.getArrowLabel().toString(), ((TextView) details.findViewById(R.id.details_overview_actions_background).findViewById(R.id.arrow_text)).getText().toString());
        assertEquals(GuideFixture.LONG_TEXT, ((TextView) details.findViewById(R.id.description)).getText().toString());
        // whether the text overflows needs real text measurement (not Robolectric's default graphics
        // mode), so the button is pressed as it is
        Button more = details.findViewById(R.id.more);
        TextView description = details.findViewById(R.id.description);
        assertEquals(poster.getString(R.string.more), more.getText().toString());
        // Each click toggles: the first shows Less and lifts the line limit to Integer.MAX_VALUE,
        // the second shows More and sets a limit again.
        more.performClick();
        GuideFixture.waitFor(() -> more.getText().toString().equals(poster.getString(R.string.less)));
        assertEquals(Integer.MAX_VALUE, description.getMaxLines());
        more.performClick();
        GuideFixture.waitFor(() -> more.getText().toString().equals(poster.getString(R.string.more)));
        assertTrue(description.getMaxLines() < Integer.MAX_VALUE);

        // bound again (its row changed), the header still shows one age mark
        ((ArrayObjectAdapter) fragment.getAdapter()).notifyArrayItemRangeChanged(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Rebinding row 0 binds the header a second time; exactly one child here shows that the
        // age mark is not added again on each bind.
        ViewGroup ageLimit = details.findViewById(R.id.agelimit_container);
        assertEquals(1, ageLimit.getChildCount());
        assertEquals("16+", ((TextView) ageLimit.getChildAt(0)).getText().toString());
    }

    @Test
    public void theChannelsTileShowsTheChannelListWhereAChannelWithoutAGuidePlays() throws Exception {
        AppStartTest.clickTile(main, "Channels");
        // The tile shows the channel list, not the player.
        assertFalse(ActivityMain.isPlayerMode());
        View card = PlaybackTest.find(main.getWindow().getDecorView(), "Second");
        while (!card.hasOnClickListeners()) card = (View) card.getParent();
        card.performClick();
        assertEquals("Second", ChannelManager.getInstance().getCurrentChannel().getName());
        // Second has no guide in the fixture, so it has no events, yet a click still switches to
        // player mode and plays its URL.
        assertTrue(EpgLookup.getEvents(ChannelManager.getInstance().getCurrentChannel(), fixture.now).isEmpty());
        assertTrue(ActivityMain.isPlayerMode());
        assertEquals(ChannelManager.getInstance().getCurrentChannel().getUrl(), main.getPlayerEngine().getPlayerManager().getPlayer().url);
    }

    @Test
    public void aSidePanelOverThePlayerTakesItsKeysUntilItCloses() throws Exception {
        // A panel shown over main rather than over a poster, with a row titled Actions and one
        // action with id 6.
        ArrayList<GuidedAction> actions = new ArrayList<>();
        actions.add(new GuidedAction.Builder(main).id(-9223372036854775806L).title("Actions").build());
        actions.add(new GuidedAction.Builder(main).id(6L).title("Main screen").build());
        List<Long> chosen = new ArrayList<>();
        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_ENTER}) {
            ChannelActionsFragment panel = ChannelActionsFragment.newInstanceWithActions(actions);
            // The listener records each chosen id; the loop opens a fresh panel for Left and then
            // one for OK, each time waiting until that panel is removed.
            panel.setListener(action -> chosen.add(action.getId()));
            main.showActions(panel);
            // OK within 200 ms of the panel opening only focuses its first action
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            press(main, key);
            GuideFixture.waitFor(() -> !panel.isAdded());
        }
        // left closed the first panel without a choice, OK chose in the second
        assertEquals("[6]", chosen.toString());
    }

    @Test
    public void afterThePlaylistChangesAndLoadsAgainTheGuideStillListsTheChannelsProgrammes() throws Exception {
        // From now on the server serves the playlist with Second renamed to Third; rescheduling
        // the checker loads it again.
        fixture.playlist = fixture.playlist.replace("Second", "Third");
        PlaylistCheckerWork.reschedule();
        GuideFixture.waitFor(() -> ChannelManager.getInstance().getChannels().get(1).getName().equals("Third"));
        // The channel object is taken again after the reload, since the EPG lookup and openPoster
        // both read fixture.channel; four events again means First's programmes survived the
        // rebuild of the channel list.
        fixture.channel = ChannelManager.getInstance().getChannels().get(0);
        GuideFixture.waitFor(() -> EpgLookup.getEvents(fixture.channel, fixture.now).size() == 4);
        assertTrue(titles(guide(openPoster()).getActions()).contains("News"));
    }
}
