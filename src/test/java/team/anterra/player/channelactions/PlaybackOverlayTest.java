/*
 * Robolectric tests of the playback overlay and the remote keys over a playing channel, run on
 * GuideFixture's playlist and guide with the platform media player. Before each test, setUp loads
 * the fixture, gives every stream a two-second length and the music stream a set volume, launches
 * main, and plays Second then First. First is therefore playing, and both channels are in the
 * recently watched list. The helpers open the overlay with MENU, find transport and settings
 * buttons by their action ids, walk the view tree for texts and views, and idle the main looper
 * for fixed times so delays and posted work run. Some tests add a guide for Second or move the
 * clock to check which programmes the overlay picks.
 */
package team.anterra.player.channelactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.PlaybackControlsRow;
import androidx.leanback.widget.SearchOrbView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import app.player.PlayerEnginesTest;
import app.player.PlayerType;
import team.anterra.player.ActivityMain;
import team.anterra.player.AppStartTest;
import team.anterra.player.AppSettings;
import team.anterra.player.browse.cards.ScreenshotCardView;
import team.anterra.player.browse.items.ChannelCard;
import team.anterra.player.browse.items.DescriptionItem;
import team.anterra.player.channels.manager.ChannelManager;
import team.anterra.player.channels.model.ChannelDetails;
import team.anterra.player.epg.EpgEvent;
import team.anterra.player.epg.EpgLookup;
import team.anterra.player.epg.EpgTest;
import team.anterra.player.ui.activities.ActivityGuidestepModes;
import team.anterra.player.settings.options.NavigationUpAction;
import team.anterra.player.ui.activities.ActivityPoster;
import team.anterra.player.ui.activities.ActivitySearch;
import team.halva.android.stb.tvplayerplus.test.R;

/**
 * The overlay over a playing channel, opened with OK as the player shows it: the guide's channel
 * First (a two-hour catch-up) and Second, played through the device's media player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayerEnginesTest.ShadowVideoSurface.class, PlaybackOverlayTest.ShadowTracks.class})
public class PlaybackOverlayTest {

    // Milliseconds in an hour, the unit of the fixture's programme starts.
    private static final long H = GuideFixture.H;
    private GuideFixture fixture;
    private ActivityMain main;
    // The fixture's second channel, which has no guide until a test adds one.
    private ChannelDetails second;
    // Set by open() and read by button() and the tests, so open() must run before either of them.
    private PlaybackOverlayFragment overlay;

    /**
     * Robolectric's media player lists no tracks: this device's lists a video and two audio tracks.
     */
    @Implements(MediaPlayer.class)
    public static class ShadowTracks extends ShadowMediaPlayer {
        @Implementation
        protected MediaPlayer.TrackInfo[] getTrackInfo() {
            // Index 0 is a video track and indexes 1 and 2 are audio, with languages eng, eng and
            // deu; the settings test expects the two audio tracks to reach the audio mode screen.
            MediaPlayer.TrackInfo[] tracks = new MediaPlayer.TrackInfo[3];
            for (int i = 0; i < tracks.length; i++) {
                MediaFormat format = new MediaFormat();
                format.setString(MediaFormat.KEY_LANGUAGE, i == 2 ? "deu" : "eng");
                // TrackInfo is built through reflection, passing its track type and its format.
                tracks[i] = ReflectionHelpers.callConstructor(MediaPlayer.TrackInfo.class,
                        ClassParameter.from(int.class, i == 0 ? MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO : MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO),
                        ClassParameter.from(MediaFormat.class, format));
            }
            return tracks;
        }
    }

    @Before
    public void setUp() throws Exception {
        fixture = new GuideFixture().load();
        second = ChannelManager.getInstance().getChannels().get(1);
        // Every data source reports a 2000 ms length and a zero preparation delay, so a stream is
        // ready as soon as the looper idles.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        AppSettings.setDefaultPlayer(fixture.app, PlayerType.MEDIAPLAYER);
        ((AudioManager) fixture.app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        main = AppStartTest.launch(fixture.app).get();
        // Second is played before First, so the recent row lists First then Second and the swap
        // action has Second to go back to.
        main.selectChannel(second);
        // play waits until main reports playing, so each test starts over a picture.
        play(fixture.channel);
    }

    @After
    public void tearDown() throws Exception {
        fixture.shutdown();
    }

    private void play(ChannelDetails channel) throws Exception {
        main.selectChannel(channel);
        GuideFixture.waitFor(main::isPlaying);
    }

    // Moves the main looper's clock on by this time, running what was posted for it.
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // A full press sent to main, then 100 ms of idling, so key handlers and their posted work have
    // run.
    private void key(int keyCode) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle(100);
    }

    /**
     * MENU over the picture opens the overlay.
     */
    private PlaybackOverlayFragment open() throws Exception {
        // The overlay sits in the android.R.id.content container; assertNotNull fails the test
        // when MENU did not open it.
        key(KeyEvent.KEYCODE_MENU);
        overlay = (PlaybackOverlayFragment) main.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertNotNull(overlay);
        return overlay;
    }

    private static List<String> texts(View view, List<String> texts) {
        // Collects depth-first, and only TextViews that are shown, so hidden labels in the overlay
        // do not match.
        if (view instanceof TextView && view.isShown()) texts.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }

    // Depth-first in tree order, so get(i) on the result is the i-th such view in the hierarchy;
    // the orb and screenshot tests rely on that order.
    private static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    /**
     * The button of the enabled action with this id, in the transport or the settings row.
     */
    private View button(long id) {
        // Row 0 of the overlay's adapter is the controls row; its primary actions sit in the
        // controls dock and its secondary ones in the secondary dock.
        PlaybackControlsRow row = (PlaybackControlsRow) overlay.getAdapter().get(0);
        int[] docks = {androidx.leanback.R.id.controls_dock, androidx.leanback.R.id.secondary_controls_dock};
        ObjectAdapter[] rows = {row.getPrimaryActionsAdapter(), row.getSecondaryActionsAdapter()};
        for (int r = 0; r < 2; r++) {
            for (int i = 0; i < rows[r].size(); i++) {
                if (((Action) rows[r].get(i)).getId() == id) {
                    // The i-th action of an adapter is taken as the i-th child of that dock's
                    // control bar.
                    ViewGroup bar = overlay.getView().findViewById(docks[r]).findViewById(androidx.leanback.R.id.control_bar);
                    return bar.getChildAt(i).findViewById(androidx.leanback.R.id.button);
                }
            }
        }
        // null when no action has this id, as before the settings buttons appear; the settings
        // test waits on that.
        return null;
    }

    private void click(long id) {
        // The message names the missing id when the button is absent.
        assertNotNull("action " + id, button(id));
        button(id).performClick();
        idle(50);
    }

    /**
     * OK on the focused button, held (repeating) or not.
     */
    private void press(long id, int repeat) {
        View button = button(id);
        // Focus must move to the button so that DPAD_CENTER reaches it; a repeat count above 0
        // makes the down event a held key, which the seek test uses for its larger steps.
        assertTrue(button.requestFocus());
        main.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, repeat));
        main.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER, 0));
    }

    private EpgEvent programme(String title) {
        for (EpgEvent event : EpgLookup.getEvents(fixture.channel, fixture.now)) {
            if (event.getTitle().equals(title)) return event;
        }
        return null;
    }

    private static String url(ActivityMain main) {
        return main.getPlayerEngine().getPlayerManager().getPlayer().url;
    }

    private static String time(EpgEvent event) {
        // The time range with its hyphen spaced into an em dash, as the side descriptions show it.
        return event.getTimeRange().replace("-", " \u2014 ");
    }

    @Test
    public void overTheChannelTheOverlayShowsItsNameTheProgrammeOnAirAndTheProgrammesAround() throws Exception {
        open();
        List<String> texts = texts(overlay.getView(), new ArrayList<>());
        // The fixture's now is ten minutes into News, so the shown texts include First, News and
        // News's time range.
        assertTrue(texts.toString(), texts.containsAll(List.of("First", "News", programme("News").getTimeRange(), "10:00")));
        ProgressBar progress = overlay.getView().findViewById(androidx.leanback.R.id.playback_progress);
        // The bar spans News's hour, 3600000 ms, and stands at now minus its start, 600000 ms.
        assertEquals(H, progress.getMax());
        assertEquals(600000, progress.getProgress());

        // The side titles name the programmes around the one on air: Past before it, Next after
        // it.
        assertEquals("Past", overlay.leftTitle.getText().toString());
        assertEquals(time(programme("Past")), overlay.leftDescription.getText().toString());
        assertEquals("Next", overlay.rightTitle.getText().toString());
        assertEquals(time(programme("Next")), overlay.rightDescription.getText().toString());

        // BACK closes it, MENU opens it again
        key(KeyEvent.KEYCODE_BACK);
        GuideFixture.waitFor(() -> main.getSupportFragmentManager().findFragmentById(android.R.id.content) == null);
        // Back closes only the overlay; the player stays.
        assertTrue(ActivityMain.isPlayerMode());
        open();
    }

    @Test
    public void overThePictureTheRemoteKeysDoWhatTheirSettingsName() throws Exception {
        // by default Up plays the next channel, Down the previous one, OK shows the channel list
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("Second", ChannelManager.getInstance().getCurrentChannel().getName());
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("First", ChannelManager.getInstance().getCurrentChannel().getName());
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(ActivityMain.isPlayerMode());
        // The list is shown and holds the other channel's name.
        assertTrue(texts(main.getWindow().getDecorView(), new ArrayList<>()).contains("Second"));

        // Back from the list shows the picture; over the picture it opens the channel's guide
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(ActivityMain.isPlayerMode());
        key(KeyEvent.KEYCODE_BACK);
        // Back over the picture starts the poster for a result, with the playing channel, First,
        // in its channel extra.
        ShadowActivity.IntentForResult guide = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ActivityPoster.class.getName(), guide.intent.getComponent().getClassName());
        assertEquals(1006, guide.requestCode);
        assertEquals(fixture.channel.buildKey(), ((ChannelDetails) guide.intent.getSerializableExtra(ActivityPoster.EXTRA_CHANNEL)).buildKey());

        // Up set to volumeup raises the volume instead
        AppSettings.setNavigationUp(main, NavigationUpAction.volumeup);
        key(KeyEvent.KEYCODE_DPAD_UP);
        // The volume of 5 set in setUp rises by one step to 6, and the channel stays First.
        assertEquals(6, ((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("First", ChannelManager.getInstance().getCurrentChannel().getName());
    }

    private ChannelActionsFragment panel() {
        // Searches all of main's fragments, not one container; null when no action panel is added.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChannelActionsFragment) return (ChannelActionsFragment) fragment;
        }
        return null;
    }

    // Clicks the panel's action with this id, then idles 500 ms for what it opens or closes.
    private void choose(long id) {
        ChannelActionsFragment menu = panel();
        menu.onGuidedActionClicked(menu.getActions().get(menu.findActionPositionById(id)));
        idle(500);
    }

    @Test
    public void theScreensChannelListClosesTheOverlayAndTheProgrammesSearchOpensTheSearch() throws Exception {
        // paused, the overlay does not hide by itself: the screens orb's Channel list closes it
        open();
        click(100);
        // The second orb in tree order is the screens orb, which opens a panel with the channel
        // list.
        SearchOrbView screens = views(overlay.getView(), SearchOrbView.class, new ArrayList<>()).get(1);
        assertTrue(screens.requestFocus());
        screens.performClick();
        idle(50);
        // Action 1 in that panel removes the overlay and leaves player mode for the channel list.
        choose(1);
        GuideFixture.waitFor(() -> !overlay.isAdded());
        assertFalse(ActivityMain.isPlayerMode());
        // back over the picture, MENU opens the overlay again
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(ActivityMain.isPlayerMode());
        open();

        // Selects the description row, the last one if there are several, so that its more-actions
        // button is laid out.
        for (int i = 0; i < overlay.getAdapter().size(); i++) {
            if (overlay.getAdapter().get(i) instanceof DescriptionItem) overlay.setSelectedPosition(i);
        }
        idle(100);
        overlay.getView().findViewById(R.id.moreActions).performClick();
        idle(50);
        // Action 2 in the panel opened from that button starts the search screen.
        choose(2);
        assertEquals(ActivitySearch.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void transportPausesPlaysTheProgrammesAroundInTheArchiveGoesLiveAndSwaps() throws Exception {
        open();
        // Action 100 toggles: the first click pauses and the second resumes.
        click(100);
        assertFalse(main.isPlaying());
        click(100);
        GuideFixture.waitFor(main::isPlaying);

        // the programme before, from the archive: the overlay closes
        click(101);
        assertEquals(ChannelManager.PlayMode.archive, ChannelManager.getInstance().getPlayMode());
        // Playback starts at Past's start, at the catch-up URL the channel builds for that time.
        assertEquals((long) programme("Past").getStart(), ChannelManager.getInstance().getPlaybackTime());
        assertEquals(fixture.channel.buildUrl(programme("Past").getStart(), null), url(main));
        assertNull(main.getSupportFragmentManager().findFragmentById(android.R.id.content));

        // over the archive, the overlay shows Past, and News after it is in the archive too
        open();
        // While Past plays, the programme after it is News, so the right side names News, and
        // action 103 plays News from the archive too.
        assertEquals("News", overlay.rightTitle.getText().toString());
        click(103);
        assertEquals((long) programme("News").getStart(), ChannelManager.getInstance().getPlaybackTime());
        assertEquals(fixture.channel.buildUrl(programme("News").getStart(), null), url(main));

        open();
        // Action 104 goes back to live at the channel's plain URL.
        click(104);
        assertEquals(ChannelManager.PlayMode.live, ChannelManager.getInstance().getPlayMode());
        assertEquals(fixture.channel.getUrl(), url(main));

        open();
        // Action 105 switches to Second, the channel played before First.
        click(105);
        assertEquals("Second", ChannelManager.getInstance().getCurrentChannel().getName());
    }

    @Test
    public void okOnRewindAndFastForwardSeeksByTheStepWithinTheProgrammeAndUpToNowThenPlays() throws Exception {
        open();
        long now = fixture.now;
        String live = url(main);
        // A single OK on rewind (102) seeks only after seekDelayMs has passed, and its step is ten
        // seconds, to now minus 10000.
        press(102, 0);
        // nothing plays until the delay has passed since the last press
        assertEquals(live, url(main));
        idle(PlaybackOverlayFragment.seekDelayMs);
        assertEquals(now - 10000, ChannelManager.getInstance().getPlaybackTime());
        assertEquals(fixture.channel.buildUrl(now - 10000, null), url(main));
        GuideFixture.waitFor(main::isPlaying);

        // held, each step is a hundredth of the programme; it stops at the programme's start
        for (int i = 0; i < 20; i++) {
            // Each held step is H/100 = 36000 ms; from hour+590000, twenty steps would pass the
            // start of News, so the time stops at hour.
            press(102, i + 1);
        }
        idle(PlaybackOverlayFragment.seekDelayMs);
        assertEquals(fixture.hour, ChannelManager.getInstance().getPlaybackTime());
        GuideFixture.waitFor(main::isPlaying);

        // forward up to a step before now, then the step that passes now plays live
        for (int i = 0; i < 16; i++) {
            // Sixteen steps from hour give hour+576000, still before now at hour+600000.
            press(106, i + 1);
        }
        idle(PlaybackOverlayFragment.seekDelayMs);
        assertEquals(fixture.hour + 16 * H / 100, ChannelManager.getInstance().getPlaybackTime());
        GuideFixture.waitFor(main::isPlaying);
        // One more step would reach hour+612000, past now, so the channel plays live at its live
        // URL instead.
        press(106, 1);
        idle(PlaybackOverlayFragment.seekDelayMs);
        assertEquals(ChannelManager.PlayMode.live, ChannelManager.getInstance().getPlayMode());
        assertEquals(live, url(main));
    }

    @Test
    public void theSettingsButtonsOpenTheirModeScreensForTheChannelAndMuteMutes() throws Exception {
        open();
        // Waits until the settings row holds action 202 before clicking.
        GuideFixture.waitFor(() -> button(202) != null);
        // Each settings button id is paired with the mode its ActivityGuidestepModes intent must
        // carry, along with the request code and the playing channel.
        long[] ids = {206, 207, 203, 202, 107};
        int[] modes = {1, 2, 4, 5, 6};
        for (int i = 0; i < ids.length; i++) {
            click(ids[i]);
            ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(ActivityGuidestepModes.class.getName(), opened.intent.getComponent().getClassName());
            assertEquals(1006, opened.requestCode);
            assertEquals(modes[i], opened.intent.getIntExtra(ActivityGuidestepModes.EXTRA_MODE, 0));
            assertEquals(fixture.channel.buildKey(), ((ChannelDetails) opened.intent.getSerializableExtra("channel")).buildKey());
            if (modes[i] == 5) {
                // the playing stream's two audio tracks
                assertEquals(2, opened.intent.getStringArrayExtra("tracks").length);
            }
        }

        // Action 201 mutes the engine, and the overlay's label changes to the mute-on text.
        click(201);
        assertTrue(main.getPlayerEngine().isMuted());
        assertTrue(texts(overlay.getView(), new ArrayList<>()).contains(main.getString(R.string.player_action_label_mute_on)));
    }

    @Test
    public void theRecentChannelsRowListsTheChannelsWatchedAndPlaysOneAndTheOrbsOpenSearchAndTheMenu() throws Exception {
        open();
        // Row 1 is the recent channels, First then Second, as setUp played them.
        ListRow recent = (ListRow) overlay.getAdapter().get(1);
        assertEquals(main.getString(R.string.channels_last), recent.getHeaderItem().getName());
        assertEquals(2, recent.getAdapter().size());
        assertEquals("First", ((ChannelCard) recent.getAdapter().get(0)).getChannel().getName());
        assertEquals("Second", ((ChannelCard) recent.getAdapter().get(1)).getChannel().getName());

        View card = null;
        // The last TextView that reads Second is taken, then its parents are climbed to the
        // clickable card.
        for (TextView text : views(overlay.getView(), TextView.class, new ArrayList<>())) {
            if (text.getText().toString().equals("Second")) card = text;
        }
        while (!card.hasOnClickListeners()) card = (View) card.getParent();
        card.performClick();
        assertEquals("Second", ChannelManager.getInstance().getCurrentChannel().getName());
        GuideFixture.waitFor(main::isPlaying);
        // Playing from the card also removes the overlay.
        GuideFixture.waitFor(() -> main.getSupportFragmentManager().findFragmentById(android.R.id.content) == null);

        open();
        List<SearchOrbView> orbs = views(overlay.getView(), SearchOrbView.class, new ArrayList<>());
        // Three orbs in tree order: the first starts the search and the third opens the action
        // panel with the basic, main screen and exit actions.
        assertEquals(3, orbs.size());
        orbs.get(0).performClick();
        assertEquals(ActivitySearch.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        orbs.get(2).performClick();
        idle(50);
        ChannelActionsFragment menu = panel();
        List<String> titles = new ArrayList<>();
        for (GuidedAction action : menu.getActions()) titles.add(action.getTitle().toString());
        assertEquals(List.of(main.getString(R.string.action_basic), main.getString(R.string.on_main), main.getString(R.string.setting_system_exit)), titles);
    }

    /**
     * A guide for Second: programmes of an hour from these starts.
     */
    private void guideOfSecond(long... starts) throws Exception {
        // Slot 0 is the channel element, then one programme for each start, titled A, B, C and so
        // on in order.
        String[] programmes = new String[starts.length + 1];
        programmes[0] = "<channel id=\"two\"><display-name>Second</display-name></channel>";
        for (int i = 0; i < starts.length; i++) {
            programmes[i + 1] = EpgTest.programme("two", starts[i], "<title lang=\"en\">" + (char) ('A' + i) + "</title>");
        }
        // Parsed straight into the EPG database under a newly added source, not fetched from the
        // server.
        EpgTest.parse(EpgTest.xmltv(programmes), false, EpgTest.addSource("http://127.0.0.1/two.xml", "E"));
    }

    @Test
    public void aNextProgrammeThatOverlapsTheOneOnAirGivesWayToTheOneAfterIt() throws Exception {
        // B overlaps A and ends the guide
        guideOfSecond(fixture.hour, fixture.hour + H / 2);
        // At now, ten minutes after hour, A from hour is on air and B starts half an hour in,
        // overlapping it.
        play(second);
        open();
        assertTrue(texts(overlay.getView(), new ArrayList<>()).contains("A"));

        // around a time whose milliseconds overflow an int: B overlaps A, C follows it
        long wrap = (fixture.now >> 32 << 32) + (1L << 31);
        // Now becomes ten minutes before wrap: A (from wrap minus 30 min) is on air, B (from wrap
        // minus 20 min) overlaps it, and C starts at wrap plus 30 min.
        fixture.app.setTimeSource(() -> wrap - 600000);
        guideOfSecond(wrap - H / 2, wrap - H / 3, wrap + H / 2);
        // The overlay is reset and opened again so it shows Second's new guide at the new time.
        ActivityMain.resetOverlay(main);
        idle(50);
        open();
        assertEquals("A", ((TextView) overlay.getView().findViewById(R.id.subtitle)).getText().toString());
        // The subtitle keeps A on air, and the right side skips the overlapping B for C.
        assertEquals("C", overlay.rightTitle.getText().toString());
    }

    @Test
    public void theSecondScreenshotOfTheProgrammeOpensAtThatImageAndLeftShowsTheFirst() throws Exception {
        try (MockWebServer images = new MockWebServer()) {
            images.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    try {
                        // 1.png is 40 px wide and 2.png is 60 px wide, so the width of the image
                        // shown tells which screenshot is open.
                        ImageIO.write(new BufferedImage(request.getPath().equals("/1.png") ? 40 : 60, 30, BufferedImage.TYPE_INT_RGB), "png", png);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                    return new MockResponse().setBody(new Buffer().write(png.toByteArray()));
                }
            });
            EpgTest.parse(EpgTest.xmltv("<channel id=\"two\"><display-name>Second</display-name></channel>",
                    EpgTest.programme("two", fixture.hour, "<title lang=\"en\">Shots</title><icon src=\"" + images.url("/1.png")
                            + "\"/><icon src=\"" + images.url("/2.png") + "\"/>")), false, EpgTest.addSource("http://127.0.0.1/two.xml", "E"));
            play(second);
            open();
            for (int r = 0; r < overlay.getAdapter().size(); r++) {
                Object row = overlay.getAdapter().get(r);
                // Selects the row headed with the screenshots string so that its cards are laid
                // out.
                if (row instanceof ListRow && main.getString(R.string.screenshots).equals(((ListRow) row).getHeaderItem().getName())) {
                    overlay.setSelectedPosition(r);
                }
            }
            idle(100);
            // The second card in tree order is the programme's second icon, 2.png.
            views(overlay.getView(), ScreenshotCardView.class, new ArrayList<>()).get(1).performClick();

            // The click only records the poster's intent on main, so the poster is built from it.
            ActivityPoster poster = Robolectric.buildActivity(ActivityPoster.class, shadowOf(main).getNextStartedActivity()).setup().get();
            ImageView shown = views(poster.getWindow().getDecorView(), ImageView.class, new ArrayList<>()).get(0);
            // waitFor idles until the 60 px image has loaded; Left then shows the 40 px first
            // screenshot.
            GuideFixture.waitFor(() -> shown.getDrawable() != null && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 60);
            poster.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
            GuideFixture.waitFor(() -> ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 40);
        }
    }
}
