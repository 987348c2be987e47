/*
 * Opens each settings screen the way the app does: it calls the screen's static start method on a
 * plain caller activity, then builds the activity named in the intent that was sent. Each test
 * then acts on the screen's guided step by row title. Helpers find a row by its title resource,
 * read its description, pick a sub-action by label or type text into an editable row. Each
 * assertion checks both the value stored in AppSettings and the description the row shows
 * afterwards. The last two tests back the screens with a MockWebServer: one adds and removes a
 * playlist source and waits for channels to load and go, the other redirects the IP lookups.
 */
package team.anterra.player.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.DatabaseUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidedAction;


import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import team.anterra.player.channels.PlaylistsTest;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import team.anterra.player.AppSettings;
import team.anterra.player.BaseDbHelper;
import team.anterra.player.channels.manager.ChannelManager;
import team.anterra.player.ip.IpLookupTask;
import team.anterra.player.mail.DeviceUtils;
import team.anterra.player.settings.options.MenuTransparency;
import team.anterra.virtualmediaplayer.aspect.AspectMode;
import team.halva.android.stb.tvplayerplus.test.R;

/** Each screen is started by the intent its start method sends, and changed as a user would. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySettingsTest {

    /**
     * Only records the intents that the start methods send; started() takes them back in order.
     */
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The guided step of the screen that the intent starts.
     */
    public static GuidedStepSupportFragment opened(Intent intent) throws Exception {
        // asSubclass throws ClassCastException if the named class is not a FragmentActivity. The
        // activity is built with the intent so its extras reach the screen.
        FragmentActivity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(FragmentActivity.class), intent).setup().get();
        return GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(activity.getSupportFragmentManager());
    }

    private GuidedStepSupportFragment started() throws Exception {
        // getNextStartedActivity removes the intent it returns, so each call takes the next one
        // sent by caller.
        return opened(shadowOf(caller).getNextStartedActivity());
    }

    private GuidedStepSupportFragment settings(int id) throws Exception {
        ActivitySettings.start(caller, id);
        return started();
    }

    private static GuidedAction row(GuidedStepSupportFragment step, int title) {
        String text = step.getString(title);
        for (GuidedAction action : step.getActions()) {
            // Titles are compared with contentEquals because a GuidedAction title is a
            // CharSequence; the first matching row wins.
            if (text.contentEquals(action.getTitle())) return action;
        }
        throw new AssertionError("no row " + text);
    }

    public static String shown(GuidedStepSupportFragment step, int title) {
        // String.valueOf turns a missing description into the text null rather than throwing.
        return String.valueOf(row(step, title).getDescription());
    }

    public static void pick(GuidedStepSupportFragment step, int title, String label) {
        for (GuidedAction choice : row(step, title).getSubActions()) {
            if (label.contentEquals(choice.getTitle())) {
                // onSubGuidedActionClicked is the callback for a choice taken from a row's
                // sub-action list.
                step.onSubGuidedActionClicked(choice);
                return;
            }
        }
        throw new AssertionError("no choice " + label);
    }

    private static void type(GuidedStepSupportFragment step, int title, String text) {
        GuidedAction action = row(step, title);
        // Sets the edited text as the description, then fires the edit-and-proceed callback, as
        // when a user confirms typed text.
        action.setEditDescription(text);
        step.onGuidedActionEditedAndProceed(action);
    }

    @Test
    public void interfaceScreenSetsMenuTransparency() throws Exception {
        GuidedStepSupportFragment step = settings(100);
        assertEquals("Off", shown(step, R.string.setting_menu_transparency));
        pick(step, R.string.setting_menu_transparency, "On");
        // The pick is stored at once, and the row's description shows the new value.
        assertEquals(MenuTransparency.on, AppSettings.getMenuTransparency(caller));
        assertEquals("On", shown(step, R.string.setting_menu_transparency));
    }

    @Test
    public void textScreenSwitchesWideTitles() throws Exception {
        GuidedStepSupportFragment step = settings(101);
        // A plain click toggles the row; after one click the setting reads false and shows Off.
        step.onGuidedActionClicked(row(step, R.string.setting_wide_title));
        assertEquals(false, AppSettings.isTitleWide(caller));
        assertEquals("Off", shown(step, R.string.setting_wide_title));
    }

    @Test
    public void playerScreenSetsTheDefaultAspect() throws Exception {
        GuidedStepSupportFragment step = settings(102);
        // The choice label is the mode's own display name, so the test does not depend on its
        // wording.
        String name = AspectMode.MODE_4_3.getAspectName(caller);
        pick(step, R.string.setting_aspect_mode, name);
        assertEquals(AspectMode.MODE_4_3, AppSettings.getAspectMode(caller));
        assertEquals(name, shown(step, R.string.setting_aspect_mode));
    }

    @Test
    public void guideScreenTakesADepthInSecondsAndKeepsItForTextThatIsNoNumber() throws Exception {
        GuidedStepSupportFragment step = settings(103);
        // The depth is typed in seconds and stored in milliseconds: 7200 s becomes 7200000.
        type(step, R.string.setting_epg_past_depth, "7200");
        assertEquals(7200000L, AppSettings.getEpgPastDepth(caller));
        assertEquals("7200", shown(step, R.string.setting_epg_past_depth));

        // Text that is no number leaves both the stored depth and the shown value at 7200.
        type(step, R.string.setting_epg_past_depth, "two hours");
        assertEquals(7200000L, AppSettings.getEpgPastDepth(caller));
        assertEquals("7200", shown(step, R.string.setting_epg_past_depth));
    }

    @Test
    public void channelsScreenMovesTheClock() throws Exception {
        GuidedStepSupportFragment step = settings(107);
        pick(step, R.string.setting_clock_angle, "bottomleft");
        assertEquals("bottomleft", AppSettings.getExtendedClockAngle(caller));
        assertEquals("bottomleft", shown(step, R.string.setting_clock_angle));
    }

    @Test
    public void dataScreenSetsTheTimeout() throws Exception {
        GuidedStepSupportFragment step = settings(108);
        type(step, R.string.setting_http_timeout, "30");
        assertEquals(Integer.valueOf(30), AppSettings.getHttpTimeout(caller));
        assertEquals("30", shown(step, R.string.setting_http_timeout));
    }

    @Test
    public void sectionsScreenHidesMovies() throws Exception {
        GuidedStepSupportFragment step = settings(109);
        // The toggle is checked relative to the current value, whatever the default is.
        boolean shownBefore = AppSettings.isPartitionMoviesShown(caller);
        step.onGuidedActionClicked(row(step, R.string.setting_partition_movies));
        assertEquals(!shownBefore, AppSettings.isPartitionMoviesShown(caller));
        assertEquals(shownBefore ? "Off" : "On", shown(step, R.string.setting_partition_movies));
    }

    @Test
    public void systemScreenSetsTheTimeZone() throws Exception {
        GuidedStepSupportFragment step = settings(110);
        // Before any pick, the time zone row shows the system_value text.
        assertEquals(caller.getString(R.string.system_value), shown(step, R.string.setting_timezone));
        pick(step, R.string.setting_timezone, "Europe/Berlin");
        assertEquals("Europe/Berlin", AppSettings.getTimeZoneId(caller));
        assertEquals("Europe/Berlin", shown(step, R.string.setting_timezone));
    }

    @Test
    public void playlistAddedByAddressIsLoadedIntoChannelsAndGoesWithThemWhenRemoved() throws Exception {
        String playlist = "{\"groups\":[{\"id\":1,\"name\":\"News\",\"channels\":["
                + "{\"id\":11,\"name\":\"First\",\"url\":\"1\",\"is_video\":1},"
                + "{\"id\":12,\"name\":\"Second\",\"url\":\"2\",\"is_video\":1}]}]}";
        // base.db outlives a test
        SQLiteDatabase db = BaseDbHelper.getInstance(caller).getWritableDatabase();
        // Only sources and channels are cleared; the counts below expect both tables to start
        // empty.
        db.delete("sources", null, null);
        db.delete("channels", null, null);
        try (MockWebServer server = new MockWebServer()) {
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // Every response has a Last-Modified header. A HEAD request gets the playlist
                    // length as Content-Length, and any other request gets the playlist itself.
                    MockResponse response = new MockResponse().setHeader("Last-Modified", "Wed, 21 Oct 2015 07:28:00 GMT");
                    return request.getMethod().equals("HEAD") ? response.setHeader("Content-Length", playlist.length()) : response.setBody(playlist);
                }
            });
            server.start();
            String url = server.url("/mine.json").toString();

            ActivitySettingsSources.start(caller, 100);
            GuidedStepSupportFragment step = started();
            type(step, R.string.setting_sources_name, "Mine");
            type(step, R.string.setting_sources_url, url);
            // Name and URL are typed into their rows before the add row is clicked.
            step.onGuidedActionClicked(row(step, R.string.setting_sources_add));

            // The source is stored as type P, enabled, with the server URL.
            assertEquals(1, DatabaseUtils.queryNumEntries(db, "sources", "type='P' AND enable=1 AND url=?", new String[]{url}));
            // Channels load in the background, so the test polls until both playlist channels
            // appear.
            PlaylistsTest.waitFor(() -> ChannelManager.getInstance().getChannels().size() == 2);
            assertEquals("First", ChannelManager.getInstance().getChannels().get(0).getName());

            // After adding, the new source is the first action, with its name as title and its URL
            // as description.
            GuidedAction source = step.getActions().get(0);
            assertEquals("Mine", source.getTitle().toString());
            assertEquals(url, source.getDescription().toString());
            // The second sub-action of a source removes it, and its channels go with it.
            step.onSubGuidedActionClicked(source.getSubActions().get(1));
            PlaylistsTest.waitFor(() -> ChannelManager.getInstance().getChannels().isEmpty());
            assertEquals(0, DatabaseUtils.queryNumEntries(db, "sources"));
            assertEquals(0, DatabaseUtils.queryNumEntries(db, "channels"));
            // With no source left, the first row is the one for choosing a source type.
            assertEquals(caller.getString(R.string.setting_sources_type), step.getActions().get(0).getTitle().toString());
        }
    }

    @Test
    public void infoScreenShowsTheVersionAndThePublicIpTheServerAnswers() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // Only the ip-api path answers; every other lookup URL gets a 500 response.
                    return request.getPath().equals("/ip-api") ? new MockResponse().setBody("{\"query\":\"203.0.113.7\",\"country\":\"Testland\"}")
                            : new MockResponse().setResponseCode(500);
                }
            });
            server.start();
            // The lookup URLs are static fields, pointed at the mock server before the info screen
            // starts its lookup.
            IpLookupTask.primaryUrl = server.url("/primary").toString();
            IpLookupTask.ipApiUrl = server.url("/ip-api").toString();
            IpLookupTask.ipifyUrl = server.url("/ipify").toString();
            IpLookupTask.iptoasnUrl = server.url("/asn/{s}").toString();

            ActivitySettingsInfo.start(caller);
            GuidedStepSupportFragment step = started();
            // The first row's description ends with the version name after a colon and a space.
            assertTrue(step.getActions().get(0).getDescription().toString().endsWith(": " + DeviceUtils.getVersionName()));
            // The lookup runs in the background, so the test polls until the IP row shows the
            // query field from the ip-api body.
            PlaylistsTest.waitFor(() -> shown(step, R.string.setting_info_ip).equals("203.0.113.7"));
        }
    }
}
