package team.anterra.player.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.VerticalGridPresenter;

import java.io.Serializable;

import team.anterra.player.ApplicationBase;
import team.anterra.player.channelactions.ProgramDetailsFragment;
import team.anterra.player.channels.manager.ChannelManager;
import team.anterra.player.channels.model.ChannelDetails;
import team.anterra.player.browse.items.ChannelCard;
import team.anterra.player.browse.items.PosterItem;
import team.anterra.player.epg.EpgEvent;
import team.anterra.player.presenters.ItemClickListener;
import team.anterra.player.presenters.PresenterFactory;

/**
 * The poster screens: the details of a channel's programme on air, of a programme or of an item
 * (a movie card, a series, a person, a clip), and the grid of the channels of a group. What it
 * shows last is kept in lastScreen, lastGroup (the category it was opened from) and lastItem.
 */
public class ActivityPoster extends FragmentActivity {

    public enum Screen {
        EPGDETAIL, SCREENSHOT, THOROUGH, EPISODE, REVIEW
    }

    public enum Mode {
        GRID_CHANNEL
    }

    public static Screen lastScreen = Screen.EPGDETAIL;
    public static int lastGroup;
    public static String lastItem = "";
    /** The name of the category, the poster's title. */
    static String categoryName = "";

    static final String EXTRA_CHANNEL = "channel";
    static final String EXTRA_ITEM = "item";
    static final String EXTRA_COMPACT = "compact";
    static final String EXTRA_GRID = "grid";

    /**
     * The channel category the next poster is opened from: its id, name and the filter of its
     * channel types, of which the poster keeps the id and the name.
     */
    public static void setCategory(int id, String name, String filter) {
        lastGroup = id;
        categoryName = name;
    }

    /**
     * The grid of the channels whose group key is key.
     */
    public static void start(Activity activity, Mode mode, String key) {
        activity.startActivity(new Intent(activity, ActivityPoster.class).putExtra(EXTRA_GRID, key));
    }

    public static void start(Activity activity, ChannelDetails channel, boolean compact) {
        open(activity, channel, null, compact, Screen.EPGDETAIL, -1);
    }

    /**
     * The details of the channel's programme on air.
     */
    public static void openChannel(Activity activity, ChannelDetails channel, boolean compact, Screen screen, int requestCode) {
        open(activity, channel, null, compact, screen, requestCode);
    }

    /**
     * Screen 100, the first, is the details of the channel's programme on air.
     */
    public static void openChannelScreen(Activity activity, ChannelDetails channel, boolean compact, int screenId, int requestCode) {
        open(activity, channel, null, compact, Screen.EPGDETAIL, requestCode);
    }

    /**
     * The poster of the programme, opened from the item at position of one of its rows (a
     * screenshot, a review), which becomes lastItem.
     */
    public static void openEvent(Activity activity, EpgEvent event, int position, Screen screen, int requestCode) {
        lastItem = String.valueOf(position);
        open(activity, null, event, false, screen, requestCode);
    }

    public static void openItem(Activity activity, PosterItem item, boolean compact, Screen screen, int requestCode) {
        open(activity, null, (Serializable) item.getContent(), compact, screen, requestCode);
    }

    private static void open(Activity activity, ChannelDetails channel, Serializable item, boolean compact, Screen screen, int requestCode) {
        lastScreen = screen;
        Intent intent = new Intent(activity, ActivityPoster.class)
                .putExtra(EXTRA_CHANNEL, channel)
                .putExtra(EXTRA_ITEM, item)
                .putExtra(EXTRA_COMPACT, compact);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        String grid = intent.getStringExtra(EXTRA_GRID);
        ChannelDetails channel = (ChannelDetails) intent.getSerializableExtra(EXTRA_CHANNEL);
        Serializable item = intent.getSerializableExtra(EXTRA_ITEM);
        Fragment fragment;
        if (grid != null) {
            fragment = createGrid(grid);
        } else {
            if (channel != null) {
                lastItem = channel.buildKey();
                item = ChannelManager.getInstance().getEventAt(channel, ApplicationBase.getCurrentTime());
            }
            fragment = ProgramDetailsFragment.newInstance(channel, item, intent.getBooleanExtra(EXTRA_COMPACT, false));
            ((ProgramDetailsFragment) fragment).setTitle(categoryName);
        }
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    private Fragment createGrid(String key) {
        lastItem = key;
        VerticalGridSupportFragment fragment = new VerticalGridSupportFragment();
        VerticalGridPresenter presenter = new VerticalGridPresenter();
        presenter.setNumberOfColumns(4);
        fragment.setGridPresenter(presenter);
        ArrayObjectAdapter channels = new ArrayObjectAdapter(new PresenterFactory(this));
        for (ChannelDetails channel : ChannelManager.getInstance().getChannels()) {
            if (key.equals(channel.getGroupKey())) {
                channels.add(new ChannelCard(channel));
            }
        }
        fragment.setAdapter(channels);
        fragment.setOnItemViewClickedListener(new ItemClickListener(this));
        return fragment;
    }
}
