package team.anterra.player.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.VerticalGridPresenter;

import java.io.Serializable;
import java.util.ArrayList;

import team.anterra.player.ApplicationBase;
import team.anterra.player.browse.items.ChannelCard;
import team.anterra.player.browse.items.PosterItem;
import team.anterra.player.channelactions.ChannelActionsFragment;
import team.anterra.player.channelactions.ChannelControlListener;
import team.anterra.player.channelactions.EpgChannelFragment;
import team.anterra.player.channelactions.ProgramDetailsFragment;
import team.anterra.player.channels.manager.ChannelManager;
import team.anterra.player.channels.model.ChannelDetails;
import team.anterra.player.epg.EpgEvent;
import team.anterra.player.mail.ImageLoaderManager;
import team.anterra.player.presenters.ItemClickListener;
import team.anterra.player.presenters.PresenterFactory;
import team.halva.android.stb.tvplayerplus.test.R;

/**
 * The poster screens: a channel's programme guide (the poster card, screen 100), the details of
 * a channel's programme on air, of a programme or of an item (a movie card, a series, a person, a
 * clip), a programme's screenshots from the one at lastItem, and the grid of the channels of a
 * group. What the guide chooses to play goes back to the caller as the result (EXTRA_CHANNEL, and
 * EXTRA_EVENT for a programme of the archive). What it shows last is kept in lastScreen, lastGroup
 * (the category it was opened from) and lastItem.
 */
public class ActivityPoster extends FragmentActivity implements ChannelControlListener {

    public enum Screen {
        EPGDETAIL, SCREENSHOT, THOROUGH, EPISODE, REVIEW
    }

    public enum Mode {
        GRID_CHANNEL
    }

    public static final int REQUEST_POSTER = 1006;
    public static final String EXTRA_CHANNEL = "channel";
    public static final String EXTRA_EVENT = "event";
    static final String EXTRA_ITEM = "item";
    static final String EXTRA_COMPACT = "compact";
    static final String EXTRA_GRID = "grid";
    static final String EXTRA_GUIDE = "guide";
    private static final int SCREEN_GUIDE = 100;
    /** How long a channel number may be typed in the guide before the channel plays. */
    private static final int NUMBER_DELAY_MS = 1500;

    public static Screen lastScreen = Screen.EPGDETAIL;
    public static int lastGroup;
    public static String lastItem = "";
    /** The name of the category, the details' title. */
    static String categoryName = "";

    private final Handler handler = new Handler();
    private String numberEntry = "";
    /** The programme's screenshots on the SCREENSHOT screen, the one shown and its view. */
    private ArrayList<String> screenshots;
    private int screenshotPosition;
    private ImageView screenshot;

    private final Runnable numberEntered = () -> {
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.content);
        if (top instanceof EpgChannelFragment) {
            ((EpgChannelFragment) top).hideNumber();
        }
        for (ChannelDetails channel : ChannelManager.getInstance().getChannels()) {
            if (numberEntry.equals(channel.getNumber())) {
                playChannel(channel);
                break;
            }
        }
        numberEntry = "";
    };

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
        activity.startActivityForResult(new Intent(activity, ActivityPoster.class).putExtra(EXTRA_GRID, key), REQUEST_POSTER);
    }

    /**
     * The channel's poster card, its guide; compact when opened over the playing picture.
     */
    public static void start(Activity activity, ChannelDetails channel, boolean compact) {
        openChannelScreen(activity, channel, compact, SCREEN_GUIDE, REQUEST_POSTER);
    }

    /**
     * The details of the channel's programme on air.
     */
    public static void openChannel(Activity activity, ChannelDetails channel, boolean compact, Screen screen, int requestCode) {
        open(activity, channel, null, compact, screen, requestCode);
    }

    /**
     * Screen 100 is the channel's guide, others the details of its programme on air.
     */
    public static void openChannelScreen(Activity activity, ChannelDetails channel, boolean compact, int screenId, int requestCode) {
        lastScreen = Screen.EPGDETAIL;
        activity.startActivityForResult(new Intent(activity, ActivityPoster.class)
                .putExtra(EXTRA_CHANNEL, channel)
                .putExtra(EXTRA_COMPACT, compact)
                .putExtra(EXTRA_GUIDE, screenId == SCREEN_GUIDE), requestCode);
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
        activity.startActivityForResult(new Intent(activity, ActivityPoster.class)
                .putExtra(EXTRA_CHANNEL, channel)
                .putExtra(EXTRA_ITEM, item)
                .putExtra(EXTRA_COMPACT, compact), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.content);
        setContentView(content);
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        String grid = intent.getStringExtra(EXTRA_GRID);
        ChannelDetails channel = (ChannelDetails) intent.getSerializableExtra(EXTRA_CHANNEL);
        Serializable item = intent.getSerializableExtra(EXTRA_ITEM);
        boolean compact = intent.getBooleanExtra(EXTRA_COMPACT, false);
        Fragment fragment;
        if (lastScreen == Screen.SCREENSHOT && item instanceof EpgEvent) {
            screenshots = new ArrayList<>(((EpgEvent) item).getScreenshots());
            screenshot = new ImageView(this);
            content.addView(screenshot);
            showScreenshot(Integer.parseInt(lastItem));
            return;
        } else if (grid != null) {
            fragment = createGrid(grid);
        } else if (intent.getBooleanExtra(EXTRA_GUIDE, false)) {
            lastItem = channel.buildKey();
            fragment = EpgChannelFragment.newInstance(this, channel, compact);
        } else {
            if (channel != null) {
                lastItem = channel.buildKey();
                item = ChannelManager.getInstance().getEventAt(channel, ApplicationBase.getCurrentTime());
            }
            fragment = ProgramDetailsFragment.newInstance(channel, item, compact);
            ((ProgramDetailsFragment) fragment).setTitle(categoryName);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

    /**
     * The screenshot at position, when the programme has one there.
     */
    private void showScreenshot(int position) {
        if (position >= 0 && position < screenshots.size()) {
            screenshotPosition = position;
            ImageLoaderManager.getInstance().displayImage(screenshot, screenshots.get(position));
        }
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

    /**
     * LEFT and RIGHT move between the screenshots. The side panel over the guide, then the
     * guide, take the keys first. Number keys type a channel number in the guide, which plays
     * after a pause.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.content);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (screenshots != null && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                showScreenshot(screenshotPosition + (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : 1));
                return true;
            }
            if (top instanceof ChannelActionsFragment && ((ChannelActionsFragment) top).handleKeyEvent(event)) {
                return true;
            }
            if (top instanceof EpgChannelFragment) {
                EpgChannelFragment guide = (EpgChannelFragment) top;
                if (event.getKeyCode() >= KeyEvent.KEYCODE_0 && event.getKeyCode() <= KeyEvent.KEYCODE_9) {
                    numberEntry += event.getKeyCode() - KeyEvent.KEYCODE_0;
                    guide.showNumber(numberEntry);
                    handler.removeCallbacks(numberEntered);
                    handler.postDelayed(numberEntered, NUMBER_DELAY_MS);
                    return true;
                }
                if (guide.handleKey(event)) {
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void playChannel(ChannelDetails channel) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_CHANNEL, channel));
        finish();
    }

    @Override
    public void playArchive(ChannelDetails channel, EpgEvent event) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_CHANNEL, channel).putExtra(EXTRA_EVENT, event));
        finish();
    }

    /**
     * What a poster or the search opened from here chose, or how it closed, goes on to this
     * poster's caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_CANCELED) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
