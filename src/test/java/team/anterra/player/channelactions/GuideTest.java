package team.anterra.player.channelactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.GuidedAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.channels.model.ChannelDetails;
import team.anterra.player.epg.EpgEvent;
import team.anterra.player.mail.TimeFormatter;
import team.anterra.player.ui.activities.ActivityPoster;
import team.anterra.player.ui.activities.ActivitySearch;
import team.halva.android.stb.tvplayerplus.test.R;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    private GuideFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new GuideFixture().load();
    }

    @After
    public void tearDown() throws Exception {
        fixture.shutdown();
    }

    private static List<String> titles(List<GuidedAction> actions) {
        List<String> titles = new ArrayList<>();
        for (GuidedAction action : actions) titles.add(action.getTitle().toString());
        return titles;
    }

    /** The poster card of the channel, its guide, as a channel card opens it. */
    private ActivityPoster openPoster() throws Exception {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityPoster.start(caller, fixture.channel, false);
        ActivityPoster poster = Robolectric.buildActivity(ActivityPoster.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        GuideFixture.waitFor(() -> guide(poster).filteredLoad);
        return poster;
    }

    private static EpgChannelFragment guide(ActivityPoster poster) {
        return (EpgChannelFragment) poster.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static void press(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void select(EpgChannelFragment guide, String title) {
        guide.setSelectedActionPosition(titles(guide.getActions()).indexOf(title));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The programme the poster handed back to play from the archive, or null for live. */
    private EpgEvent played(ActivityPoster poster) {
        assertTrue(poster.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(poster).getResultCode());
        Intent result = shadowOf(poster).getResultIntent();
        assertEquals(fixture.channel.buildKey(), ((ChannelDetails) result.getSerializableExtra(ActivityPoster.EXTRA_CHANNEL)).buildKey());
        return (EpgEvent) result.getSerializableExtra(ActivityPoster.EXTRA_EVENT);
    }

    /** Long-presses the selected row and gives the side panel that opens over the guide. */
    private static ChannelActionsFragment longPress(ActivityPoster poster) {
        EpgChannelFragment guide = guide(poster);
        assertTrue(guide.getActionItemView(guide.getSelectedActionPosition()).performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        return (ChannelActionsFragment) poster.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static GuidedAction action(ChannelActionsFragment menu, long id) {
        return menu.getActions().get(menu.findActionPositionById(id));
    }

    @Test
    public void theGuideListsProgrammesByDateWithTheCurrentOneSelectedAndEnterPlaysLiveOrCatchup() throws Exception {
        ActivityPoster poster = openPoster();
        EpgChannelFragment guide = guide(poster);
        long hour = fixture.hour;
        List<String> expected = new ArrayList<>();
        long[] starts = {hour - GuideFixture.H, hour, hour + GuideFixture.H, hour + 24 * GuideFixture.H};
        String[] names = {"Past", "News", "Next", "Tomorrow"};
        for (int i = 0; i < starts.length; i++) {
            if (i == 0 || !TimeFormatter.formatDate(starts[i]).equals(TimeFormatter.formatDate(starts[i - 1]))) {
                expected.add(TimeFormatter.formatDate(starts[i]));
            }
            expected.add(names[i]);
        }
        assertEquals(expected, titles(guide.getActions()));
        assertEquals(expected.indexOf("News"), guide.getSelectedActionPosition());

        press(poster, KeyEvent.KEYCODE_ENTER);
        assertNull(played(poster));

        ActivityPoster other = openPoster();
        select(guide(other), "Past");
        press(other, KeyEvent.KEYCODE_ENTER);
        assertEquals("Past", played(other).getTitle());
    }

    @Test
    public void aNumberTypedInTheGuidePlaysThatChannelAfterAPause() throws Exception {
        ActivityPoster poster = openPoster();
        press(poster, KeyEvent.KEYCODE_1);
        assertEquals("1", ((TextView) poster.findViewById(R.id.number)).getText().toString());
        GuideFixture.waitFor(poster::isFinishing);
        assertNull(played(poster));
    }

    @Test
    public void aLongPressOpensTheActionMenuWhoseWatchPlaysAndMainAndExitFinishWithTheirCodes() throws Exception {
        ActivityPoster poster = openPoster();
        select(guide(poster), "Past");
        ChannelActionsFragment menu = longPress(poster);
        assertEquals("[Actions, Watch, More, Search, General, Main screen, Exit]", titles(menu.getActions()).toString());
        // the actions handed to the panel show their icons; its section titles take no focus
        View watch = menu.getActionItemView(menu.findActionPositionById(4));
        assertEquals(View.VISIBLE, watch.findViewById(R.id.guidedactions_item_icon).getVisibility());
        assertFalse(menu.getActionItemView(0).isFocusable());
        menu.onGuidedActionClicked(action(menu, 2));
        GuideFixture.waitFor(() -> shadowOf(poster).peekNextStartedActivity() != null);
        assertEquals(ActivitySearch.class.getName(), shadowOf(poster).getNextStartedActivity().getComponent().getClassName());
        GuideFixture.waitFor(() -> poster.getSupportFragmentManager().findFragmentById(R.id.content) instanceof EpgChannelFragment);

        menu = longPress(poster);
        menu.onGuidedActionClicked(action(menu, 4));
        GuideFixture.waitFor(poster::isFinishing);
        assertEquals("Past", played(poster).getTitle());

        for (long[] item : new long[][]{{6, 4444}, {5, 3333}}) {
            ActivityPoster other = openPoster();
            ChannelActionsFragment otherMenu = longPress(other);
            otherMenu.onGuidedActionClicked(action(otherMenu, item[0]));
            GuideFixture.waitFor(other::isFinishing);
            assertEquals(item[1], shadowOf(other).getResultCode());
        }
    }

    @Test
    public void rightOnAProgrammeOpensItsDetailsWithTitleTimeDescriptionAndMoreOrLess() throws Exception {
        ActivityPoster poster = openPoster();
        EpgChannelFragment guide = guide(poster);
        GuideFixture.waitFor(() -> !guide.focusChanging);
        press(poster, KeyEvent.KEYCODE_DPAD_RIGHT);
        GuideFixture.waitFor(() -> poster.getSupportFragmentManager().findFragmentById(R.id.content) instanceof ProgramDetailsFragment);
        ProgramDetailsFragment fragment = (ProgramDetailsFragment) poster.getSupportFragmentManager().findFragmentById(R.id.content);
        View details = fragment.getView();
        EpgEvent news = guide.getProgramAt(1);
        assertEquals("News", ((TextView) details.findViewById(R.id.title)).getText().toString());
        assertEquals(news.getArrowLabel().toString(), ((TextView) details.findViewById(R.id.details_overview_actions_background).findViewById(R.id.arrow_text)).getText().toString());
        assertEquals(GuideFixture.LONG_TEXT, ((TextView) details.findViewById(R.id.description)).getText().toString());
        // whether the text overflows needs real text measurement (not Robolectric's default graphics
        // mode), so the button is pressed as it is
        Button more = details.findViewById(R.id.more);
        TextView description = details.findViewById(R.id.description);
        assertEquals(poster.getString(R.string.more), more.getText().toString());
        more.performClick();
        GuideFixture.waitFor(() -> more.getText().toString().equals(poster.getString(R.string.less)));
        assertEquals(Integer.MAX_VALUE, description.getMaxLines());
        more.performClick();
        GuideFixture.waitFor(() -> more.getText().toString().equals(poster.getString(R.string.more)));
        assertTrue(description.getMaxLines() < Integer.MAX_VALUE);

        // bound again (its row changed), the header still shows one age mark
        ((ArrayObjectAdapter) fragment.getAdapter()).notifyArrayItemRangeChanged(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup ageLimit = details.findViewById(R.id.agelimit_container);
        assertEquals(1, ageLimit.getChildCount());
        assertEquals("16+", ((TextView) ageLimit.getChildAt(0)).getText().toString());
    }
}
