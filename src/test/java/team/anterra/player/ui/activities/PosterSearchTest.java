package team.anterra.player.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ShadowOverlayContainer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import team.anterra.player.ActivityMain;
import team.anterra.player.browse.items.ChannelCard;
import team.anterra.player.browse.items.ListItem;
import team.anterra.player.browse.items.PosterItem;
import team.anterra.player.browse.items.SettingsAction;
import team.anterra.player.browse.items.WebLinkItem;
import team.anterra.player.channelactions.GuideFixture;
import team.anterra.player.channelactions.ProgramDetailsFragment;
import team.anterra.player.channels.model.ChannelDetails;
import team.anterra.player.movie.card.MovieCard;
import team.anterra.player.presenters.ItemClickListener;
import team.halva.android.stb.tvplayerplus.test.R;

@RunWith(RobolectricTestRunner.class)
public class PosterSearchTest {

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
        MovieCard movie = MovieCard.fromJson(fixture.app, new JSONObject("{\"movie-card_title\":{\"lang-en\":\"Heat\"},"
                + "\"movie-card_content\":{\"lang-en\":\"A heist\"},\"movie-card_rating-kp\":\"7,84\","
                + "\"movie-card_badge\":{\"movie-card_badge_color\":\"#112233\",\"movie-card_badge_text_color\":\"#FFFFFF\"},"
                + "\"movie-card_badge_text\":{\"lang-en\":\"New\"},\"movie-card_age-limits\":{\"lang-en\":\"16+\"}}"));
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ActivityPoster.openItem(main, new PosterItem(movie), false, ActivityPoster.Screen.THOROUGH, 1006);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityPoster poster = Robolectric.buildActivity(ActivityPoster.class, intent).setup().get();
        GuideFixture.waitFor(() -> poster.getSupportFragmentManager().findFragmentById(android.R.id.content).getView() != null
                && poster.findViewById(R.id.kinopoisk) != null);
        assertEquals("7.8", ((TextView) poster.findViewById(R.id.kinopoisk)).getText().toString());
        TextView badge = poster.findViewById(R.id.type_live);
        assertEquals("New", badge.getText().toString());
        assertEquals(Color.parseColor("#112233"), ((ColorDrawable) badge.getBackground()).getColor());
        assertEquals(Color.parseColor("#FFFFFF"), badge.getCurrentTextColor());

        // bound again (its row changed), the header still shows one age mark
        ProgramDetailsFragment details = (ProgramDetailsFragment) poster.getSupportFragmentManager().findFragmentById(android.R.id.content);
        ((ArrayObjectAdapter) details.getAdapter()).notifyArrayItemRangeChanged(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup ageLimit = poster.findViewById(R.id.agelimit_container);
        assertEquals(1, ageLimit.getChildCount());
        assertEquals("16+", ((TextView) ageLimit.getChildAt(0)).getText().toString());
    }

    @Test
    public void cardClicksOpenTheSettingsScreenThePosterOfAChannelAndTheBrowser() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ItemClickListener clicks = new ItemClickListener(main);
        clicks.onItemClicked(null, new SettingsAction(ListItem.ItemType.SETTING, new Action(4, "Info")), null, null);
        assertEquals(ActivitySettingsInfo.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        clicks.onItemClicked(null, new ChannelCard(fixture.channel), null, null);
        Intent poster = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityPoster.class.getName(), poster.getComponent().getClassName());
        assertEquals(fixture.channel.buildKey(), ((ChannelDetails) poster.getSerializableExtra(ActivityPoster.EXTRA_CHANNEL)).buildKey());

        clicks.onItemClicked(null, new WebLinkItem("Page", null, null, "http://127.0.0.1/page.html"), null, null);
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/page.html", browser.getDataString());
    }

    @Test
    public void typingPartOfAChannelsNameListsItAndChoosingItHandsItBackToPlay() throws Exception {
        ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        ActivitySearch.SearchFragment fragment = (ActivitySearch.SearchFragment) search.getSupportFragmentManager().findFragmentById(android.R.id.content);
        fragment.setSearchQuery("irs", false);
        shadowOf(Looper.getMainLooper()).idle();
        ListRow channels = (ListRow) fragment.getResultsAdapter().get(0);
        assertEquals(search.getString(R.string.channels), channels.getHeaderItem().getName());
        assertEquals("First", ((ChannelCard) channels.getAdapter().get(0)).getChannel().getName());

        GuideFixture.waitFor(() -> fragment.getRowsSupportFragment().getRowViewHolder(0) != null);
        ListRowPresenter.ViewHolder row = (ListRowPresenter.ViewHolder) fragment.getRowsSupportFragment().getRowViewHolder(0);
        ((ShadowOverlayContainer) row.getGridView().getChildAt(0)).getWrappedView().performClick();
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals(fixture.channel.buildKey(), ((ChannelDetails) shadowOf(search).getResultIntent().getSerializableExtra(ActivitySearch.EXTRA_CHANNEL)).buildKey());
    }
}
