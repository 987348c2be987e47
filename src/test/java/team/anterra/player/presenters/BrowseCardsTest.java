/*
 * Binds cards and rows through the Leanback presenters and checks the result through their views.
 * PresenterFactory picks and caches one presenter per ItemType of a ListItem. A row holding one
 * item of each type shows every title, and only some card types take the long-press listener,
 * which then receives the bound item. Without a listener, a long press runs a default per type:
 * opening the options screen of an app, starting an activity for a package, calling an item's
 * onClick or showing its dialog. The other tests cover TitledRowPresenter's title and description,
 * focus on setting cards, and the items a ContentRow takes from its RowData.
 */
package team.anterra.player.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.Presenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import team.anterra.player.browse.items.ActivityItem;
import team.anterra.player.browse.items.ChannelCard;
import team.anterra.player.browse.items.ChannelItem;
import team.anterra.player.browse.items.ClickableItem;
import team.anterra.player.browse.items.ClipItem;
import team.anterra.player.browse.items.DetailItem;
import team.anterra.player.browse.items.DialogItem;
import team.anterra.player.browse.items.EpgReviewItem;
import team.anterra.player.browse.items.EpisodeItem;
import team.anterra.player.browse.items.ExtraItem;
import team.anterra.player.browse.items.FeatureItem;
import team.anterra.player.browse.items.GridItem;
import team.anterra.player.browse.items.ListItem;
import team.anterra.player.browse.items.ListItem.ItemType;
import team.anterra.player.browse.items.MediaItem;
import team.anterra.player.browse.items.MiscItem;
import team.anterra.player.browse.items.NavItem;
import team.anterra.player.browse.items.PackageEntry;
import team.anterra.player.browse.items.PosterItem;
import team.anterra.player.browse.items.ProgramLinkItem;
import team.anterra.player.browse.items.ScreenshotItem;
import team.anterra.player.browse.items.SettingsAction;
import team.anterra.player.browse.items.TagItem;
import team.anterra.player.browse.items.ViewItem;
import team.anterra.player.browse.items.WebLinkItem;
import team.anterra.player.browse.items.WideItem;
import team.anterra.player.channels.model.Channel;
import team.anterra.player.channels.model.ChannelDetails;
import team.anterra.player.presenter.TileCardPresenter;
import team.anterra.player.rows.ContentRow;
import team.anterra.player.rows.RowData;
import team.anterra.player.ui.activities.ActivityOptions;
import team.halva.android.stb.tvplayerplus.test.R;

@RunWith(RobolectricTestRunner.class)
public class BrowseCardsTest {

    /**
     * One set-up activity serves as context and as the host whose started intents and fragments
     * the tests read.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Test
    public void aRowBindsEveryItemTypeToItsCardAndReportsLongPresses() {
        List<Object> pressed = new ArrayList<>();
        // The listener's second argument is the bound item, so pressed collects items in the order
        // their cards were long-pressed.
        ArrayObjectAdapter row = new ArrayObjectAdapter(new PresenterFactory(activity, (view, card) -> pressed.add(card)));
        List<ListItem> items = oneItemOfEachType();
        row.addAll(0, items);
        // oneItemOfEachType holds exactly one item per ItemType, so the adapter size equals the
        // number of types.
        assertEquals(ItemType.values().length, row.size());

        List<ListItem> longClickable = new ArrayList<>();
        for (ListItem item : items) {
            // row.getPresenter asks the factory for the item's presenter, the same path a Leanback
            // row takes.
            View card = bind(row.getPresenter(item), item);
            assertEquals(item.getTitle(), ((TextView) card.findViewById(R.id.title)).getText().toString());
            if (card.isLongClickable()) {
                longClickable.add(item);
                // performLongClick returns true only when a long-click listener handled the press.
                assertTrue(card.performLongClick());
            }
        }
        // Only CHANNEL_SHORT, CHANNEL, APP, APP_RECOMENDED, DEAL, FILM and URL cards take the listener.
        assertEquals(Arrays.asList(ItemType.CHANNEL_SHORT, ItemType.CHANNEL, ItemType.APP, ItemType.APP_RECOMENDED,
                ItemType.DEAL, ItemType.FILM, ItemType.URL), types(longClickable));
        // Each long-clickable card reported its item once, in binding order.
        assertEquals(longClickable, pressed);

        // The presenter without a PresenterFactory case still binds its clip cards.
        ClipItem clip = new ClipItem("Clip", "", "A clip", null);
        View clipCard = bind(new TileCardPresenter(activity), clip);
        assertEquals("Clip", ((TextView) clipCard.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void presentersAreCachedPerTypeAndOnlyListItemsAreAccepted() {
        PresenterFactory factory = new PresenterFactory(activity);
        Presenter movie = factory.getPresenter(new NavItem(ItemType.MOVIE, "A", "", null, null));
        // Two MOVIE items get the very same presenter instance, while MOVIE_MORE gets its own.
        assertSame(movie, factory.getPresenter(new NavItem(ItemType.MOVIE, "B", "", null, null)));
        assertNotSame(movie, factory.getPresenter(new NavItem(ItemType.MOVIE_MORE, "C", "", null, null)));
        try {
            // A non-ListItem must throw; any RuntimeException passes, so the exact type is not
            // pinned down.
            factory.getPresenter("not an item");
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void defaultLongPressOpensOptionsRunsClicksAndShowsDialogs() {
        // No listener is given, so each card falls back to its default long press.
        PresenterFactory factory = new PresenterFactory(activity);

        PackageEntry app = packageEntry("com.example.clock", "Clock");
        // An app's long press starts ActivityOptions rather than the app itself.
        bind(factory.getPresenter(app), app).performLongClick();
        Intent options = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityOptions.class.getName(), options.getComponent().getClassName());

        // The options screen is built from the intent the long press sent, and the looper is idled
        // so its guided step is added.
        ActivityOptions screen = Robolectric.buildActivity(ActivityOptions.class, options).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GuidedStepSupportFragment step = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(screen.getSupportFragmentManager());
        assertEquals("Clock", step.getGuidanceStylist().getTitleView().getText().toString());
        List<String> titles = new ArrayList<>();
        for (GuidedAction action : step.getActions()) {
            titles.add(action.getTitle().toString());
        }
        assertEquals(Arrays.asList(screen.getString(R.string.options_open), screen.getString(R.string.options_settings)), titles);
        // The second action, options_settings, opens the system details page of the package, whose
        // package URI carries the package name as its scheme-specific part.
        step.onGuidedActionClicked(step.getActions().get(1));
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("com.example.clock", settings.getData().getSchemeSpecificPart());

        ActivityItem recommended = new ActivityItem("Radio", null, "com.example.radio", null);
        bind(factory.getPresenter(recommended), recommended).performLongClick();
        // A recommended activity item is passed on as the package extra of the started intent.
        assertEquals("com.example.radio", shadowOf(activity).getNextStartedActivity().getStringExtra("package"));

        List<Activity> clicked = new ArrayList<>();
        ClickableItem deal = new ClickableItem("Deal", "", null) {
            @Override
            public void onClick(Activity activity) {
                clicked.add(activity);
            }
        };
        // A ClickableItem's long press calls its onClick with the host activity.
        bind(factory.getPresenter(deal), deal).performLongClick();
        assertEquals(Arrays.asList(activity), clicked);

        // dimmed is read at the press, not when the factory is made.
        DialogItem film = new DialogItem("Film", "", "About the film", null);
        View filmCard = bind(factory.getPresenter(film), film);
        filmCard.performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("About the film", shadowOf(dialog).getMessage().toString());
        // With dimmed left false, the dialog window has no FLAG_DIM_BEHIND.
        assertEquals(0, dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        factory.dimmed = true;
        filmCard.performLongClick();
        // Setting dimmed afterwards on the same factory and bound card makes the next dialog dim
        // what is behind it.
        assertTrue((ShadowAlertDialog.getLatestAlertDialog().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
    }

    @Test
    public void aTitledRowShowsItsTitleAndDescriptionWhileSelected() {
        RowsSupportFragment rows = new RowsSupportFragment();
        // commitNow attaches the fragment at once, and the idle below lets the grid lay out its
        // first row.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, rows).commitNow();
        TitledRowPresenter presenter = new TitledRowPresenter(false);
        ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(presenter);
        HeaderItem header = new HeaderItem("Description");
        header.setDescription("Evening news");
        rowsAdapter.add(new ListRow(header, new ArrayObjectAdapter()));
        rows.setAdapter(rowsAdapter);
        shadowOf(Looper.getMainLooper()).idle();

        View row = rows.getVerticalGridView().getChildAt(0);
        // The HeaderItem name and description show in the Leanback header views of the row.
        assertEquals("Description", ((TextView) row.findViewById(androidx.leanback.R.id.row_header)).getText().toString());
        assertEquals("Evening news", ((TextView) row.findViewById(androidx.leanback.R.id.row_header_description)).getText().toString());

        // The setters update the row_title and row_desc views of the row already bound, without
        // rebinding it.
        presenter.setRowTitle("News at eight");
        presenter.setRowDescription("The day's headlines");
        TextView title = row.findViewById(R.id.row_title);
        TextView description = row.findViewById(R.id.row_desc);
        assertEquals("News at eight", title.getText().toString());
        assertEquals("The day's headlines", description.getText().toString());
        // Deselecting hides both views with GONE, and selecting shows them again.
        presenter.setRowViewSelected(rows.getRowViewHolder(0), false);
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.GONE, description.getVisibility());
        presenter.setRowViewSelected(rows.getRowViewHolder(0), true);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(View.VISIBLE, description.getVisibility());
    }

    @Test
    public void settingCardsWithoutAnIconTakeAndLoseFocusAndTheActiveOneSelectsItsTitle() {
        // Both setting types are bound from an Action without an icon, unlike the one in
        // oneItemOfEachType.
        for (ItemType type : new ItemType[]{ItemType.SETTING, ItemType.SETTING_EXTENDED}) {
            SettingsAction item = new SettingsAction(type, new Action(1, "Sources"));
            View card = bind(new PresenterFactory(activity).getPresenter(item), item);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(card);
            // requestFocus returning true shows that an icon-less setting card is focusable.
            assertTrue(card.requestFocus());
            // the title is selected for its marquee while the card keeps the focus
            assertEquals(type == ItemType.SETTING, card.findViewById(R.id.title).isSelected());
            assertTrue(card.isFocused());
            // Focus is cleared before the card for the next type is added.
            card.clearFocus();
        }
    }

    @Test
    public void aContentRowHoldsTheItemsOfItsRowData() {
        List<ListItem> items = Arrays.asList(new WideItem("Films", "", null), new WideItem("Series", "", null));
        // The adapter passed in starts empty; ContentRow fills it from the RowData item list.
        ContentRow row = new ContentRow(new HeaderItem("Types"), new ArrayObjectAdapter(new PresenterFactory(activity)),
                new RowData(RowData.RowType.TYPE_DEFAULT, "Types", true, items));
        assertEquals(2, row.getAdapter().size());
        // The adapter holds the same item instances, in list order.
        assertSame(items.get(1), row.getAdapter().get(1));
    }

    private View bind(Presenter presenter, Object item) {
        // A FrameLayout stands in as the parent view group that onCreateViewHolder expects.
        Presenter.ViewHolder holder = presenter.onCreateViewHolder(new FrameLayout(activity));
        presenter.onBindViewHolder(holder, item);
        return holder.view;
    }

    private static List<ItemType> types(List<ListItem> items) {
        List<ItemType> types = new ArrayList<>();
        for (ListItem item : items) {
            types.add(item.getType());
        }
        return types;
    }

    /**
     * Builds a PackageEntry with no installed package behind it. The label is given as
     * nonLocalizedLabel, and the long-press test expects it as the options title.
     */
    private PackageEntry packageEntry(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        return new PackageEntry(info);
    }

    private List<ListItem> oneItemOfEachType() {
        // One channel named News 24 backs both the short and the full channel card.
        Channel source = new Channel(1, "1");
        source.setName("News 24");
        ChannelDetails channel = new ChannelDetails(source);
        // This setting action carries a drawable icon, so its cards are bound with an icon.
        Action setting = new Action(1, "Sources", null, new ColorDrawable(0xFFFFFFFF));
        // Items are listed in ItemType declaration order, one per type.
        List<ListItem> items = new ArrayList<>(Arrays.asList(
                new ChannelCard(channel),
                new ChannelItem(channel),
                new EpisodeItem("Episode 3", "Season 1", null),
                new NavItem(ItemType.MOVIE, "Movie", "", null, null),
                new NavItem(ItemType.MOVIE_MORE, "More movies", "", null, null),
                new ExtraItem("Person", "Actor", "Biography", null),
                new ViewItem("Trailer", "", "A trailer", null),
                new EpgReviewItem("r1", "Review", "Critic", null),
                new ScreenshotItem("Screenshot", null),
                new MiscItem("Series", "About the series", null, 2),
                new PosterItem(new ExtraItem("Poster", "", "", null)),
                new FeatureItem("Dossier", "", null),
                new WebLinkItem("Page", "Site", null, "http://127.0.0.1/"),
                new SettingsAction(ItemType.SETTING, setting),
                new SettingsAction(ItemType.SETTING_EXTENDED, setting),
                packageEntry("com.example.clock", "Clock"),
                new ActivityItem("Radio", null, "com.example.radio", null),
                new ClickableItem("Deal", "", null) {
                    // The long-press test overrides onClick to record the call; here it does
                    // nothing.
                    @Override
                    public void onClick(Activity activity) {
                    }
                },
                new DialogItem("Film", "", "About the film", null),
                new TagItem("Drama", null, TagItem.TagType.GENRE),
                new WideItem("Type", "", null),
                new DetailItem("Category", "", null),
                new GridItem("Sports", null, "sports"),
                new ProgramLinkItem("Website", null, "http://127.0.0.1/", "web"),
                new MediaItem("Label", "", null)));
        // Fails as soon as an ItemType is added, removed or reordered without a matching change to
        // this list, which keeps the first test covering every type.
        assertEquals(Arrays.asList(ItemType.values()), types(items));
        return items;
    }
}
