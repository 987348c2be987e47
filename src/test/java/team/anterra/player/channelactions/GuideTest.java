package team.anterra.player.channelactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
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
import team.anterra.player.ui.activities.ActivitySearch;
import team.halva.android.stb.tvplayerplus.test.R;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    public static class Host extends FragmentActivity implements ChannelControlListener {
        final List<Object[]> played = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            content.setId(R.id.content);
            setContentView(content);
        }

        @Override
        public void playChannel(ChannelDetails channel) {
            played.add(new Object[]{channel, null});
        }

        @Override
        public void playArchive(ChannelDetails channel, EpgEvent event) {
            played.add(new Object[]{channel, event});
        }
    }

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

    private EpgChannelFragment openGuide(Host host) throws Exception {
        EpgChannelFragment guide = EpgChannelFragment.newInstance(host, fixture.channel, false);
        host.getSupportFragmentManager().beginTransaction().replace(R.id.content, guide).commitNow();
        GuideFixture.waitFor(() -> guide.filteredLoad);
        return guide;
    }

    private static void press(Host host, int keyCode) {
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int rowOf(EpgChannelFragment guide, String title) {
        return titles(guide.getActions()).indexOf(title);
    }

    /** Long-presses the selected row and gives the side panel that opens over the guide. */
    private ChannelActionsFragment longPress(Host host, EpgChannelFragment guide) {
        assertTrue(guide.getActionItemView(guide.getSelectedActionPosition()).performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        return (ChannelActionsFragment) host.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static GuidedAction action(ChannelActionsFragment menu, long id) {
        return menu.getActions().get(menu.findActionPositionById(id));
    }

    @Test
    public void theGuideListsProgrammesByDateWithTheCurrentOneSelectedAndEnterPlaysLiveOrCatchup() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        EpgChannelFragment guide = openGuide(host);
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
        assertEquals(rowOf(guide, "News"), guide.getSelectedActionPosition());

        press(host, KeyEvent.KEYCODE_ENTER);
        assertSame(fixture.channel, host.played.get(0)[0]);
        assertNull(host.played.get(0)[1]);

        guide.setSelectedActionPosition(rowOf(guide, "Past"));
        shadowOf(Looper.getMainLooper()).idle();
        press(host, KeyEvent.KEYCODE_ENTER);
        assertEquals("Past", ((EpgEvent) host.played.get(1)[1]).getTitle());
    }

    @Test
    public void aLongPressOpensTheActionMenuWhoseWatchPlaysAndMainAndExitFinishWithTheirCodes() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        EpgChannelFragment guide = openGuide(host);
        guide.setSelectedActionPosition(rowOf(guide, "Past"));
        shadowOf(Looper.getMainLooper()).idle();
        ChannelActionsFragment menu = longPress(host, guide);
        assertEquals("[Actions, Watch, More, Search, General, Main screen, Exit]", titles(menu.getActions()).toString());
        menu.onGuidedActionClicked(action(menu, 4));
        GuideFixture.waitFor(() -> host.played.size() == 1);
        assertEquals("Past", ((EpgEvent) host.played.get(0)[1]).getTitle());
        GuideFixture.waitFor(() -> host.getSupportFragmentManager().findFragmentById(R.id.content) == guide);

        // the actions handed to the panel show their icons; its section titles take no focus
        menu = longPress(host, guide);
        View watch = menu.getActionItemView(menu.findActionPositionById(4));
        assertEquals(View.VISIBLE, watch.findViewById(R.id.guidedactions_item_icon).getVisibility());
        assertFalse(menu.getActionItemView(0).isFocusable());
        menu.onGuidedActionClicked(action(menu, 2));
        GuideFixture.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(ActivitySearch.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        GuideFixture.waitFor(() -> host.getSupportFragmentManager().findFragmentById(R.id.content) == guide);

        menu = longPress(host, guide);
        menu.onGuidedActionClicked(action(menu, 6));
        GuideFixture.waitFor(host::isFinishing);
        assertEquals(4444, shadowOf(host).getResultCode());

        Host other = Robolectric.buildActivity(Host.class).setup().get();
        EpgChannelFragment otherGuide = openGuide(other);
        ChannelActionsFragment otherMenu = longPress(other, otherGuide);
        otherMenu.onGuidedActionClicked(action(otherMenu, 5));
        GuideFixture.waitFor(other::isFinishing);
        assertEquals(3333, shadowOf(other).getResultCode());
    }

    @Test
    public void rightOnAProgrammeOpensItsDetailsWithTitleTimeDescriptionAndMoreOrLess() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        EpgChannelFragment guide = openGuide(host);
        GuideFixture.waitFor(() -> !guide.focusChanging);
        assertTrue(guide.handleKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
        GuideFixture.waitFor(() -> host.getSupportFragmentManager().findFragmentById(R.id.content) instanceof ProgramDetailsFragment);
        View details = host.getSupportFragmentManager().findFragmentById(R.id.content).getView();
        EpgEvent news = guide.getProgramAt(1);
        assertEquals("News", ((TextView) details.findViewById(R.id.title)).getText().toString());
        assertEquals(news.getArrowLabel().toString(), ((TextView) details.findViewById(R.id.details_overview_actions_background).findViewById(R.id.arrow_text)).getText().toString());
        assertEquals(GuideFixture.LONG_TEXT, ((TextView) details.findViewById(R.id.description)).getText().toString());
        // whether the text overflows needs real text measurement (not Robolectric's default graphics
        // mode), so the button is pressed as it is
        Button more = details.findViewById(R.id.more);
        TextView description = details.findViewById(R.id.description);
        assertEquals(host.getString(R.string.more), more.getText().toString());
        more.performClick();
        GuideFixture.waitFor(() -> more.getText().toString().equals(host.getString(R.string.less)));
        assertEquals(Integer.MAX_VALUE, description.getMaxLines());
        more.performClick();
        GuideFixture.waitFor(() -> more.getText().toString().equals(host.getString(R.string.more)));
        assertTrue(description.getMaxLines() < Integer.MAX_VALUE);

        // bound again (its row changed), the header still shows one age mark
        ProgramDetailsFragment fragment = (ProgramDetailsFragment) host.getSupportFragmentManager().findFragmentById(R.id.content);
        ((ArrayObjectAdapter) fragment.getAdapter()).notifyArrayItemRangeChanged(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup ageLimit = details.findViewById(R.id.agelimit_container);
        assertEquals(1, ageLimit.getChildCount());
        assertEquals("16+", ((TextView) ageLimit.getChildAt(0)).getText().toString());
    }
}
