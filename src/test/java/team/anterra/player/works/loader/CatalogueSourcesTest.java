/*
 * Runs movie, page and app sources end to end. Each test inserts a row into the sources table,
 * serves its JSON from a local server and enqueues SourceCheckerWork with its URL and type. It
 * then waits on WorkManager tags, LiveData caches or main-screen rows. It checks what the caches
 * and the sections list hold, which source files are written or kept, and how the main, details
 * and sources screens show them. Tables and process state are reset before and after each test,
 * and connection state before it.
 */
package team.anterra.player.works.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.ListRow;
import androidx.lifecycle.Observer;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import team.anterra.player.ActivityMain;
import team.anterra.player.AppFileManager;
import team.anterra.player.AppStartTest;
import team.anterra.player.PlaybackTest;
import team.anterra.player.ApplicationBase;
import team.anterra.player.BaseDbHelper;
import team.anterra.player.ChannelSettings;
import team.anterra.player.applications.ApplicationsTest;
import team.anterra.player.applications.model.AppInfo;
import team.anterra.player.applications.state.AppsRegistry;
import team.anterra.player.badge.Badge;
import team.anterra.player.channelactions.ProgramDetailsFragment;
import team.anterra.player.channels.PlaylistsTest;
import team.anterra.player.mail.TimeFormatter;
import team.anterra.player.menu.Section;
import team.anterra.player.menu.SectionsLiveData;
import team.anterra.player.model.AdapterStatus;
import team.anterra.player.movie.MovieLiveData;
import team.anterra.player.movie.MovieWork;
import team.anterra.player.movie.card.MovieCard;
import team.anterra.player.movie.card.MovieSource;
import team.anterra.player.pages.PageCache;
import team.anterra.player.pages.PageWork;
import team.anterra.player.pages.model.PageData;
import team.anterra.player.ui.activities.ActivityPoster;
import team.anterra.player.ui.activities.ActivitySettingsTest;
import team.anterra.player.works.connection.ConnectionState;
import team.halva.android.stb.tvplayerplus.test.R;

/**
 * Movie, page and app sources as the source checker hands them to their loaders, each from a local
 * server, in a process whose caches are created by the loaders.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueSourcesTest {

    /**
     * An end of show dates, in milliseconds; the first card must show it as
     * TimeFormatter.formatDate formats it.
     */
    private static final long END = 1700000000000L;
    /**
     * Two cards. The first has Russian and German titles, content, two genres, a season, a show
     * end, an announcement, a badge, two ratings and two awards, one of whose titles is a plain
     * string. The second has only a title and one genre.
     */
    private static final String MOVIES = "{\"block_main\":{\"movie-source_title\":\"Cinema\",\"movie-source_cards\":[{"
            + "\"movie-card_title\":{\"lang-ru\":\"Heat\",\"lang-de\":\"Hitze\"},"
            + "\"movie-card_content\":{\"lang-ru\":\"A heist\"},"
            + "\"movie-card_genre\":{\"lang-ru\":\"Crime,Drama\"},\"movie-card_season\":{\"lang-ru\":\"Season 2\"},"
            + "\"movie-card_showdate_end\":" + END + ",\"movie-card_announcement_title\":{\"lang-ru\":\"Soon\"},"
            + "\"movie-card_badge\":{\"movie-card_badge_color\":\"#112233\",\"movie-card_badge_text_color\":\"#FFFFFF\","
            + "\"movie-card_badge_text\":{\"lang-ru\":\"New\"}},"
            + "\"movie-card_rating-kp\":\"7,84\",\"movie-card_rating-star\":\"3.5\","
            + "\"movie-card_awards\":[{\"movie-award_title\":{\"lang-ru\":\"Oscar\"},\"movie-award_value\":\"1996\"},"
            + "{\"movie-award_title\":\"Unknown prize\",\"movie-award_value\":\"1\"}]},"
            + "{\"movie-card_title\":{\"lang-ru\":\"Ronin\"},\"movie-card_genre\":{\"lang-ru\":\"Thriller\"}}]}}";

    private final ApplicationBase app = (ApplicationBase) RuntimeEnvironment.getApplication();
    private final SQLiteDatabase db = BaseDbHelper.getInstance(app).getWritableDatabase();
    private final MockWebServer server = new MockWebServer();
    /**
     * A concurrent map, since the dispatcher reads it on the server's threads while tests remove
     * bodies to make reloads fail.
     */
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    /**
     * Activities launched through start, which stop stops; a test that destroys one itself removes
     * it from this list first.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    private void clear() {
        // Both tables are emptied before and after each test, so no rows carry over between tests.
        for (String table : new String[]{"sources", "download_checker"}) db.delete(table, null, null);
    }

    @Before
    public void serve() throws Exception {
        clear();
        // a fresh process: no cache made yet, no section shown
        PlaybackTest.fresh();
        // the connection as another test's checks left it is not this one's
        ConnectionState.getInstance().setAdapterState(AdapterStatus.State.enable);
        ConnectionState.getInstance().setLinkReachable(true);
        // Bodies are looked up by path; a removed or unknown path gets 404.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = bodies.get(request.getPath());
                if (body == null) return new MockResponse().setResponseCode(404);
                // HEAD gets only a Content-Length equal to the body's length in chars, which
                // matches its bytes for ASCII text; any other method gets the body.
                return request.getMethod().equals("HEAD")
                        ? new MockResponse().setHeader("Content-Length", body.length())
                        : new MockResponse().setBody(body);
            }
        });
        server.start();
    }

    @After
    public void stop() throws Exception {
        AppStartTest.stop(app, started);
        server.shutdown();
        clear();
        PlaybackTest.fresh();
    }

    /** The app started from the launcher, its main screen listing what was loaded. */
    private ActivityMain start() {
        ActivityController<ActivityMain> main = AppStartTest.launch(app);
        started.add(main);
        return main.get();
    }

    /** The titles of the main screen's rows; none before the first channel list opens it. */
    private static List<String> rows(ActivityMain main) {
        // The main screen's first fragment is taken to be its rows fragment.
        RowsSupportFragment rows = (RowsSupportFragment) main.getSupportFragmentManager().getFragments().get(0);
        List<String> titles = new ArrayList<>();
        if (rows.getAdapter() == null) return titles;
        // Counting starts at 1, which skips the first row, so only the rows after it are listed.
        for (int r = 1; r < rows.getAdapter().size(); r++) titles.add(((ListRow) rows.getAdapter().get(r)).getHeaderItem().getName());
        return titles;
    }

    /** Stores a source of the type and order that serves the body, and has it checked. */
    private void load(long id, String type, int priority, String body) {
        // Each source gets its own path; id 7, for example, is served at "/7.json".
        String url = server.url("/" + id + ".json").toString();
        bodies.put("/" + id + ".json", body);
        db.execSQL("INSERT INTO sources (id_source, type, enable, name, url, priority) VALUES (?, ?, 1, 'Mine', ?, ?)",
                new Object[]{id, type, url, priority});
        // Loads are then tagged by kind and id: "film7" for the type-F source 7, "page8" for the
        // type-D source 8.
        SourceCheckerWork.enqueue(Pair.create(url, type));
    }

    /** The loads tagged so have run. */
    private boolean finished(String tag) {
        try {
            List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosByTag(tag).get();
            // An empty list counts as not finished, so a wait begun before the work is enqueued
            // keeps polling.
            return !infos.isEmpty() && infos.stream().allMatch(info -> info.getState().isFinished());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean shown(Section section) {
        ArrayList<Section> sections = SectionsLiveData.getInstance().getValue();
        // The sections value is null until some section has been published.
        return sections != null && sections.contains(section);
    }

    @Test
    public void movieSourceLoadsItsCardsAndShowsTheMoviesSection() throws Exception {
        load(7, "F", 3, MOVIES);
        PlaylistsTest.waitFor(() -> finished("film7"));
        MovieLiveData movies = MovieLiveData.getInstance(app);
        assertTrue(shown(Section.movies));

        // The cache is keyed by source id, and the priority 3 passed to load comes back as the
        // order.
        MovieSource source = movies.getValue().get(7L);
        assertEquals("Cinema", source.title);
        assertEquals(Integer.valueOf(3), source.order);
        MovieCard card = source.cards.get(0);
        // The title is the Russian text, marked "[ru]".
        assertEquals("[ru] Heat", card.getTitle());
        assertEquals(Arrays.asList("Crime", "Drama"), card.getGenres());
        assertEquals(Arrays.asList("Thriller"), source.cards.get(1).getGenres());
        assertEquals("Season 2", card.getSeasonEpisodeInfo());
        // The keywords are the lower-cased titles in every language plus the content: "heat",
        // "hitze" and "a heist"; genres are not among them.
        assertEquals(new HashSet<>(Arrays.asList("heat", "hitze", "a heist")), new HashSet<>(card.getKeywords()));
        assertEquals(TimeFormatter.formatDate(END), card.getShowDates());

        Badge badge = card.buildBadge(app);
        // The badge text "New" comes out upper-cased, and both colors come out as ARGB with full
        // alpha: "#112233" becomes 0xFF112233.
        assertEquals("NEW", badge.getText());
        assertEquals(0xFFFFFFFF, badge.getColor());
        assertEquals(0xFF112233, badge.getBackground());

        View rating = card.createRatingView(app);
        assertEquals(View.VISIBLE, rating.findViewById(R.id.kinopoisk_container).getVisibility());
        // The rating "7,84", written with a decimal comma, reads as 7.84 and is shown with one
        // decimal as "7.8"; the card has no IMDb rating, so that container is gone.
        assertEquals("7.8", ((TextView) rating.findViewById(R.id.kinopoisk)).getText().toString());
        assertEquals(View.GONE, rating.findViewById(R.id.imdb_container).getVisibility());
        assertEquals(5, ((LinearLayout) rating.findViewById(R.id.rating_linear_layout)).getChildCount());
        // one row of awards, with a cell for the known one only
        LinearLayout awards = rating.findViewById(R.id.awards_container);
        assertEquals(1, awards.getChildCount());
        LinearLayout row = (LinearLayout) awards.getChildAt(0);
        assertEquals(1, row.getChildCount());
        // A known award shows as its title, a space and its value; the award whose title is a
        // plain string gets no cell.
        assertEquals("Oscar 1996", ((TextView) row.getChildAt(0)).getText().toString());

        // a reload that the server refuses keeps the last good copy
        bodies.remove("/7.json");
        // The reload uses the settings stored for source 7; with its body removed, the server
        // answers 404.
        MovieWork.enqueueLoad(ChannelSettings.load(app, 7L));
        PlaylistsTest.waitFor(() -> finished("film7"));
        // The stored file is the last good body plus a trailing newline.
        assertEquals(MOVIES + "\n", AppFileManager.loadSourceFile("movies_7.json"));

        // a clear, then a load of another source, both before the main thread runs: that one alone stays
        load(8, "F", 1, MOVIES);
        PlaylistsTest.waitFor(() -> finished("film8"));
        MovieSource eight = movies.getValue().get(8L);
        MovieLiveData.clearAll(app);
        // The clear and the put are both queued for the main thread; after it runs only source 8
        // must remain, so the clear cannot wipe a put made after it.
        movies.putMovie(ChannelSettings.load(app, 8L), eight);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singleton(8L), movies.getValue().keySet());
    }

    @Test
    public void pageSourceLoadsShowsThePagesSectionAndIsRemovedWithItsFile() throws Exception {
        // A type-D source; its load is tagged "page8" and writes pages_8.json.
        load(8, "D", 1, PAGE);
        PlaylistsTest.waitFor(() -> finished("page8"));
        PageCache pages = PageCache.getInstance(app);
        assertTrue(shown(Section.pages));
        PageData page = pages.getValue().get(8L);
        assertEquals("Deals", page.name);
        assertEquals("http://logo/deals.png", page.logo);
        assertTrue(AppFileManager.sourceFileExists("pages_8.json"));
        // a reload that the server refuses keeps the last good copy
        bodies.remove("/8.json");
        PageWork.schedule(ChannelSettings.load(app, 8L));
        PlaylistsTest.waitFor(() -> finished("page8"));
        assertEquals(PAGE + "\n", AppFileManager.loadSourceFile("pages_8.json"));

        // a page of type D stays when the cache is checked against the stored sources
        pages.reloadFromDatabase();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pages.getValue().containsKey(8L));

        // Removing the page drops it from the cache and deletes its file.
        pages.remove(8L);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pages.getValue().containsKey(8L));
        assertFalse(AppFileManager.sourceFileExists("pages_8.json"));
    }

    private static final String PAGE = "{\"block_main\":{\"page-source_title\":{\"lang-ru\":\"Deals\"},\"page-source_icon_url\":\"http://logo/deals.png\"}}";

    /**
     * An app source with one item, whose package is made from the title: "First" gives
     * "team.example.first".
     */
    private static String apps(String title, String apk) {
        return "{\"block_main\":{\"app-source_title\":\"" + title + "\",\"app-source_items\":["
                + "{\"app-item_title\":\"Player\",\"app-item_package\":\"team.example." + title.toLowerCase() + "\",\"app-item_url\":\"" + apk + "\"}]}}";
    }

    @Test
    public void appSourcesLoadIntoTheRegistrySortedByRank() throws Exception {
        AppsRegistry registry = AppsRegistry.getInstance(app);
        // The no-op observer keeps the registry active while the sources load; removing it in
        // finally means later tests start without it.
        Observer<HashMap<Long, AppInfo>> screen = apps -> { };
        registry.observeForever(screen);
        try {
            // Source 9 has priority 2 and source 10 priority 1; although 9 is loaded first, the
            // sorted list puts "First", from source 10, ahead of it.
            load(9, "AO", 2, apps("Second", "http://apps/a.apk"));
            load(10, "AU", 1, apps("First", "http://apps/a.apk"));
            PlaylistsTest.waitFor(() -> registry.getValue() != null && registry.getValue().size() == 2);

            ArrayList<AppInfo> sorted = AppsRegistry.toSortedList(app, registry.getValue());
            assertEquals("First", sorted.get(0).name);
            assertEquals("Second", sorted.get(1).name);
            assertEquals("team.example.first", sorted.get(0).apps.get(0).packageName);
            assertTrue(shown(Section.app));

            // Removing source 9 drops its entry and deletes its file app_recomended_9.json.
            registry.removeApp(9L);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(registry.getValue().containsKey(9L));
            assertFalse(AppFileManager.sourceFileExists("app_recomended_9.json"));
        } finally {
            registry.removeObserver(screen);
        }
    }

    @Test
    public void sourcesWithNothingToListShowNoSection() throws Exception {
        // a page without a title and apps without a package are loaded but not listed
        load(11, "DO", 1, "{\"block_main\":{\"page-source_icon_url\":\"http://logo/p.png\"}}");
        load(12, "AU", 1, "{\"block_main\":{\"app-source_title\":\"None\",\"app-source_items\":[{\"app-item_url\":\"http://apps/a.apk\"}]}}");
        // The page's file is still written, yet neither cache gets a value and neither section is
        // shown.
        PlaylistsTest.waitFor(() -> finished("page11") && finished("film12"));
        assertTrue(AppFileManager.sourceFileExists("pages_11.json"));
        assertNull(PageCache.getInstance(app).getValue());
        assertNull(AppsRegistry.getInstance(app).getValue());
        assertFalse(shown(Section.pages));
        assertFalse(shown(Section.app));
    }

    @Test
    public void theMoviePageAndAppRowsComeBackAtTheNextStart() throws Exception {
        load(17, "F", 3, MOVIES);
        load(18, "D", 1, PAGE);
        load(20, "AU", 1, apps("First", "http://apps/a.apk"));
        // The expected row titles: the movie source's title, the pages section's name taken from
        // the menu_sections array at the index of Section.pages, and the app source's title.
        List<String> shown = List.of("Cinema", app.getResources().getStringArray(R.array.menu_sections)[Section.pages.ordinal()], "First");
        ActivityMain main = start();
        PlaylistsTest.waitFor(() -> rows(main).containsAll(shown));

        // The first activity is destroyed and removed from the list, so stop won't stop it again;
        // fresh then clears process state, so the second start must rebuild the rows from what was
        // stored.
        started.remove(0).pause().stop().destroy();
        PlaybackTest.fresh();
        ActivityMain again = start();
        PlaylistsTest.waitFor(() -> rows(again).containsAll(shown));
    }

    @Test
    public void removingAMovieSourceOnTheSourcesScreenDropsItsRow() throws Exception {
        load(17, "F", 3, MOVIES);
        ActivityMain main = start();
        PlaylistsTest.waitFor(() -> rows(main).contains("Cinema"));

        AppStartTest.clickTile(main, main.getString(R.string.main_sources_catalogues));
        // The sources tile opens a guided step listing the sources; its first action is the movie
        // source, and choosing that action's second sub-action removes it.
        GuidedStepSupportFragment step = ActivitySettingsTest.opened(shadowOf(main).getNextStartedActivity());
        GuidedAction source = step.getActions().get(0);
        assertEquals("Cinema", source.getTitle().toString());
        step.onSubGuidedActionClicked(source.getSubActions().get(1));
        PlaylistsTest.waitFor(() -> !rows(main).contains("Cinema"));
    }

    @Test
    public void aRecommendedAppThatIsNotInstalledIsDownloadedAndItsInstallStarts() throws Exception {
        ApplicationsTest.clearFileProviderRoots();
        // A second server hands out the APK once; takeRequest then shows that the download asked
        // for its path.
        try (MockWebServer files = new MockWebServer()) {
            files.enqueue(new MockResponse().setBody(new Buffer().write(ApplicationsTest.apk("team.example.first"))));
            load(20, "AU", 1, apps("First", files.url("/player.apk").toString()));
            ActivityMain main = start();
            PlaylistsTest.waitFor(() -> rows(main).contains("First"));

            // "Player" is the title of the recommended app's item; its package isn't installed, so
            // the click downloads the APK and starts an install intent.
            AppStartTest.clickTile(main, "Player");
            PlaylistsTest.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("/player.apk", files.takeRequest().getPath());
        }
    }

    @Test
    public void aMovieCardOpensItsDetailsWithItsTitleAndDescription() throws Exception {
        load(17, "F", 3, MOVIES);
        ActivityMain main = start();
        PlaylistsTest.waitFor(() -> rows(main).contains("Cinema"));

        AppStartTest.clickTile(main, "[ru] Heat");
        // The poster is built from the intent the click started; idling then lets its details
        // fragment bind.
        ActivityPoster poster = Robolectric.buildActivity(ActivityPoster.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View details = poster.getSupportFragmentManager().findFragmentById(R.id.content).getView();
        assertEquals("[ru] Heat", ((TextView) details.findViewById(R.id.title)).getText().toString());
        assertEquals("[ru] A heist", ((TextView) details.findViewById(R.id.description)).getText().toString());
        // The first card has a badge and an announcement, so the badge view and the bottom text
        // line are both visible.
        assertEquals(View.VISIBLE, details.findViewById(R.id.type_live).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.bottom_textline_view).getVisibility());

        // the same details bound to a movie with no badge and no announcement show neither
        ProgramDetailsFragment fragment = (ProgramDetailsFragment) poster.getSupportFragmentManager().findFragmentById(R.id.content);
        ((DetailsOverviewRow) fragment.getAdapter().get(0)).setItem(MovieLiveData.getInstance(app).getValue().get(17L).cards.get(1));
        shadowOf(Looper.getMainLooper()).idle();
        // After the rebind with the second card, the title changes and both views are hidden,
        // since that card has neither.
        assertEquals("[ru] Ronin", ((TextView) details.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, details.findViewById(R.id.type_live).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.bottom_textline_view).getVisibility());
    }
}
