/*
 * Robolectric tests of the poster, main-screen and search activities, run around a guide fixture
 * that is loaded before each test and shut down after it. Each test builds ActivityMain and causes
 * a navigation. It then takes the intent the shadow recorded and either checks its target and
 * extras or builds the next activity from it. The search test also feeds the search result back to
 * main to check what plays.
 */
package team.anterra.player.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ShadowOverlayContainer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import team.anterra.player.PlaybackTest;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import team.anterra.player.ActivityMain;
import team.anterra.player.browse.items.ChannelCard;
import team.anterra.player.browse.items.PosterItem;
import team.anterra.player.browse.items.WebLinkItem;
import team.anterra.player.channelactions.GuideFixture;
import team.anterra.player.channelactions.ProgramDetailsFragment;
import team.anterra.player.channels.model.ChannelDetails;
import team.anterra.player.movie.card.MovieCard;
import team.halva.android.stb.tvplayerplus.test.R;

@RunWith(RobolectricTestRunner.class)
public class PosterSearchTest {

    /**
     * Holds the app and the channel that the tests compare keys and URLs against; setUp loads it
     * anew for each test.
     */
    private GuideFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new GuideFixture().load();
    }

    @After
    public void tearDown() throws Exception {
        fixture.shutdown();
    }

    @Test
    public void aMovieCardsDetailsShowItsRatingAndBadge() throws Exception {
        // The rating arrives with a decimal comma, "7,84", and the details show it as "7.8"; the
        // age limit "16+" is checked again after a rebind below.
        MovieCard movie = MovieCard.fromJson(fixture.app, new JSONObject("{\"movie-card_title\":{\"lang-en\":\"Heat\"},"
                + "\"movie-card_content\":{\"lang-en\":\"A heist\"},\"movie-card_rating-kp\":\"7,84\","
                + "\"movie-card_badge\":{\"movie-card_badge_color\":\"#112233\",\"movie-card_badge_text_color\":\"#FFFFFF\","
                + "\"movie-card_badge_text\":{\"lang-en\":\"New\"}},\"movie-card_age-limits\":{\"lang-en\":\"16+\"}}"));
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // openItem starts the poster from main; the shadow keeps that intent, so the poster
        // activity is built from it with its extras.
        ActivityPoster.openItem(main, new PosterItem(movie), false, ActivityPoster.Screen.THOROUGH, 1006);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityPoster poster = Robolectric.buildActivity(ActivityPoster.class, intent).setup().get();
        // The details fragment's view and the rating view exist only once the screen has been set
        // up, so the test polls for both before reading them.
        GuideFixture.waitFor(() -> poster.getSupportFragmentManager().findFragmentById(R.id.content).getView() != null
                && poster.findViewById(R.id.kinopoisk) != null);
        assertEquals("7.8", ((TextView) poster.findViewById(R.id.kinopoisk)).getText().toString());
        TextView badge = poster.findViewById(R.id.type_live);
        assertEquals("New", badge.getText().toString());
        // The badge background must be a plain ColorDrawable for this cast; it takes the badge
        // color, and the text takes the badge text color.
        assertEquals(Color.parseColor("#112233"), ((ColorDrawable) badge.getBackground()).getColor());
        assertEquals(Color.parseColor("#FFFFFF"), badge.getCurrentTextColor());

        // bound again (its row changed), the header still shows one age mark
        ProgramDetailsFragment details = (ProgramDetailsFragment) poster.getSupportFragmentManager().findFragmentById(R.id.content);
        ((ArrayObjectAdapter) details.getAdapter()).notifyArrayItemRangeChanged(0, 1);
        // Idling the main looper lets the rebind queued by the change notification run before the
        // header is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup ageLimit = poster.findViewById(R.id.agelimit_container);
        // Binding twice must replace the age mark rather than add to it: one child, showing "16+".
        assertEquals(1, ageLimit.getChildCount());
        assertEquals("16+", ((TextView) ageLimit.getChildAt(0)).getText().toString());
    }

    /** Clicks the card of the main screen that shows the text. */
    private static void click(ActivityMain main, String text) {
        // find returns the view that shows the text, which may be a label inside the card; the
        // loop climbs its parents to the first view with a click listener, so some ancestor must
        // have one.
        View card = PlaybackTest.find(main.getWindow().getDecorView(), text);
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
    }

    @Test
    public void cardClicksOpenTheSettingsScreenThePosterOfAChannelAndTheBrowser() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        click(main, main.getString(R.string.main_info));
        // getNextStartedActivity removes the intent it returns, so the next check sees only what
        // the next click starts.
        assertEquals(ActivitySettingsInfo.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        click(main, "First");
        Intent poster = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityPoster.class.getName(), poster.getComponent().getClassName());
        // The channel travels as a serializable extra; comparing buildKey values checks that it is
        // the fixture's channel without relying on equals.
        assertEquals(fixture.channel.buildKey(), ((ChannelDetails) poster.getSerializableExtra(ActivityPoster.EXTRA_CHANNEL)).buildKey());

        // no row of the main screen holds a web link yet: one is handed to its click listener
        RowsSupportFragment rows = (RowsSupportFragment) main.getSupportFragmentManager().findFragmentById(R.id.browse_frame);
        // The view holders and the row are null, so the listener must handle a web link from its
        // item alone; it answers with an ACTION_VIEW intent whose data is the link.
        rows.getOnItemViewClickedListener().onItemClicked(null, new WebLinkItem("Page", null, null, "http://127.0.0.1/page.html"), null, null);
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/page.html", browser.getDataString());
    }

    @Test
    public void typingPartOfAChannelsNameListsItAndChoosingItPlaysIt() throws Exception {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ActivitySearch.start(main);
        Intent opened = shadowOf(main).getNextStartedActivity();
        ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class, opened).setup().get();
        ActivitySearch.SearchFragment fragment = (ActivitySearch.SearchFragment) search.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // "irs" lies in the middle of "First", so the match is by substring, not by prefix.
        fragment.setSearchQuery("irs", false);
        shadowOf(Looper.getMainLooper()).idle();
        ListRow channels = (ListRow) fragment.getResultsAdapter().get(0);
        assertEquals(search.getString(R.string.channels), channels.getHeaderItem().getName());
        assertEquals("First", ((ChannelCard) channels.getAdapter().get(0)).getChannel().getName());

        // Result rows are laid out after the query runs, so the test polls for the view holder of
        // row 0 before clicking.
        GuideFixture.waitFor(() -> fragment.getRowsSupportFragment().getRowViewHolder(0) != null);
        ListRowPresenter.ViewHolder row = (ListRowPresenter.ViewHolder) fragment.getRowsSupportFragment().getRowViewHolder(0);
        ((ShadowOverlayContainer) row.getGridView().getChildAt(0)).getWrappedView().performClick();
        // Clicking a result finishes search with a result; receiveResult delivers it to main as
        // the answer to the opening intent, after which main's player holds the fixture channel's
        // URL.
        assertTrue(search.isFinishing());
        shadowOf(main).receiveResult(opened, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals(fixture.channel.getUrl(), main.getPlayerEngine().getPlayerManager().getPlayer().url);
    }
}
