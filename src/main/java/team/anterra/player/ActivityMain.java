package team.anterra.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.LongSparseArray;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnItemViewClickedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;

import app.player.BasePlayer2;
import app.player.MediaInfo;
import app.player.PlayerType;
import app.player.TrackInfo;
import team.anterra.player.applications.model.AppInfo;
import team.anterra.player.applications.state.AppsRegistry;
import team.anterra.player.applications.state.InstalledPackages;
import team.anterra.player.browse.items.ActivityItem;
import team.anterra.player.browse.items.ChannelCard;
import team.anterra.player.browse.items.ListItem;
import team.anterra.player.browse.items.MediaItem;
import team.anterra.player.browse.items.NavItem;
import team.anterra.player.browse.items.PackageEntry;
import team.anterra.player.browse.items.SettingsAction;
import team.anterra.player.browse.items.SettingsItem;
import team.anterra.player.channelactions.ChannelActionsFragment;
import team.anterra.player.channelactions.ChannelControlListener;
import team.anterra.player.channelactions.EpgChannelFragment;
import team.anterra.player.channelactions.PlaybackOverlayFragment;
import team.anterra.player.channels.manager.ChannelManager;
import team.anterra.player.channels.model.ChannelDetails;
import team.anterra.player.epg.EpgEvent;
import team.anterra.player.live.SleepTimerData;
import team.anterra.player.mail.StartupChecks;
import team.anterra.player.menu.Section;
import team.anterra.player.menu.SectionsLiveData;
import team.anterra.player.movie.MovieLiveData;
import team.anterra.player.movie.card.MovieCard;
import team.anterra.player.movie.card.MovieSource;
import team.anterra.player.pages.PageCache;
import team.anterra.player.pages.model.PageData;
import team.anterra.player.presenters.ItemClickListener;
import team.anterra.player.presenters.PresenterFactory;
import team.anterra.player.presenters.TitledRowPresenter;
import team.anterra.player.ui.activities.ActivityGuidestepModes;
import team.anterra.player.ui.activities.ActivityPoster;
import team.anterra.player.widget.PlayerEngine;
import team.anterra.virtualmediaplayer.aspect.AspectMode;
import team.halva.android.stb.tvplayerplus.test.R;

/**
 * The player activity. It plays the chosen channel full screen on a VirtualAspectView through
 * PlayerEngine; over the picture it shows the main screen (the menu's sections as rows of cards)
 * or the channel list, in which choosing a channel plays it.
 */
public class ActivityMain extends FragmentActivity implements ChannelControlListener {

    /**
     * The ids of the menu's section tiles, in the order of Section; ItemClickListener hands them
     * back to openSection.
     */
    private static final int[] SECTION_IDS = {210, 220, 230, 240, 250, 260, 299};

    /**
     * How long a channel number may be typed before the channel is switched.
     */
    private static final int NUMBER_DELAY_MS = 1500;

    private static boolean playerMode;

    private PlayerEngine playerEngine;
    private View browseFrame;
    private RowsSupportFragment rowsFragment;
    private OnItemViewClickedListener clickListener;
    private final ArrayObjectAdapter mainRows = new ArrayObjectAdapter(new TitledRowPresenter(false));
    private final HashMap<Section, Integer> sectionRows = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean startPending = true;
    private String numberEntry = "";
    private ChannelActionsFragment sidePanel;
    private PlaybackOverlayFragment overlay;
    private boolean overlayOpen;

    /**
     * SleepTimerData is the app's minute tick; it posts only when the minute changes.
     */
    private final Runnable clockTick = new Runnable() {
        @Override
        public void run() {
            SleepTimerData.getInstance().setMinutes(ApplicationBase.getCurrentTime());
            handler.postDelayed(this, 1000);
        }
    };

    private final Runnable numberEntered = () -> {
        for (ChannelDetails channel : ChannelManager.getInstance().getChannels()) {
            if (numberEntry.equals(channel.getNumber())) {
                selectChannel(channel);
                break;
            }
        }
        numberEntry = "";
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        browseFrame = findViewById(R.id.browse_frame);
        playerEngine = new PlayerEngine(this, findViewById(R.id.aspect_view)) {
            /**
             * The engines send the host's player name as their user agent: the playing channel's,
             * which ChannelDetails gives under getUserAgent(Context).
             */
            @Override
            public String getPlayerName() {
                ChannelDetails channel = ChannelManager.getInstance().getCurrentChannel();
                return channel != null ? channel.getUserAgent(ActivityMain.this) : super.getPlayerName();
            }
        };
        // The overlay follows the player: a new state ends its pending seek.
        playerEngine.setListener(() -> {
            if (overlay != null) {
                overlay.onPlayerStateChanged();
            }
        });
        rowsFragment = new RowsSupportFragment();
        // The fragment takes its listener before its views exist; clicks go to the shown rows'.
        rowsFragment.setOnItemViewClickedListener((OnItemViewClickedListener) (itemViewHolder, item, rowViewHolder, row) -> {
            if (clickListener != null) {
                clickListener.onItemClicked(itemViewHolder, item, rowViewHolder, row);
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.browse_frame, rowsFragment).commitNow();

        SectionsLiveData.getInstance().add(Section.settings);
        SectionsLiveData.getInstance().observe(this, sections -> refreshMainScreen());
        MovieLiveData.getInstance(this).observe(this, movies -> refreshMainScreen());
        PageCache.getInstance(this).observe(this, pages -> refreshMainScreen());
        AppsRegistry.getInstance(this).observe(this, apps -> refreshMainScreen());
        InstalledPackages.getInstance(this).observe(this, packages -> refreshMainScreen());
        ChannelManager.getInstance().observe(this, this::onChannels);
        if (savedInstanceState == null) {
            AppSettings.setAppStartTime(this, ApplicationBase.getCurrentTime());
            StartupChecks.runStartupChecks(this);
            StartupChecks.showNoAdapterDialog(this);
            // The catalogues are held in memory only: each start loads their sources again.
            for (String[] types : new String[][]{{"FO", "F"}, {"DO", "D"}, {"AO", "AU"}}) {
                for (Pair<String, String> source : BaseDbHelper.getUrlAndTypeByTwoTypes(this, types[0], types[1])) {
                    BaseDbHelper.resetContentLength(this, source.first);
                }
            }
            MovieLiveData.getInstance(this).reloadAll();
            PageCache.getInstance(this).reloadAll();
            AppsRegistry.getInstance(this).loadAll();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(clockTick);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(clockTick);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        playerEngine.releasePlayer();
        playerMode = false;
        super.onDestroy();
    }

    /**
     * The first list of channels decides the start: the last channel plays again when
     * play_last_channel says so, else the main screen opens.
     */
    private void onChannels(ArrayList<ChannelDetails> channels) {
        if (channels.isEmpty()) {
            SectionsLiveData.getInstance().remove(Section.channels);
        } else {
            SectionsLiveData.getInstance().add(Section.channels);
        }
        if (startPending) {
            startPending = false;
            ChannelDetails last = ChannelManager.getInstance().findChannel(AppSettings.getLastChannel(this));
            if (AppSettings.isPlayLastChannel(this) && last != null) {
                playChannel(last, true);
            } else {
                openMainScreen();
            }
        }
    }

    /**
     * The menu row of the sections' tiles, then each section's rows, in the order of Section.
     */
    private void refreshMainScreen() {
        ArrayList<Section> shown = SectionsLiveData.getInstance().getValue();
        ArrayList<Section> sections = shown != null ? new ArrayList<>(shown) : new ArrayList<>();
        Collections.sort(sections);
        ArrayObjectAdapter menu = new ArrayObjectAdapter(new PresenterFactory(this));
        String[] titles = getResources().getStringArray(R.array.menu_sections);
        mainRows.clear();
        mainRows.add(new ListRow(menu));
        sectionRows.clear();
        for (Section section : sections) {
            int first = mainRows.size();
            if (section == Section.channels) {
                addChannelRows(mainRows);
            } else if (section == Section.movies) {
                for (MovieSource source : MovieLiveData.sortedMovies(this, MovieLiveData.getInstance(this).getValue())) {
                    ArrayObjectAdapter cards = new ArrayObjectAdapter(new PresenterFactory(this));
                    for (MovieCard card : source.cards) {
                        cards.add(new NavItem(ListItem.ItemType.MOVIE, card.getTitle(), card.getMetaLine(), card.getPosterUrl(), card));
                    }
                    mainRows.add(new ListRow(new HeaderItem(source.title), cards));
                }
            } else if (section == Section.pages) {
                ArrayObjectAdapter pages = new ArrayObjectAdapter(new PresenterFactory(this));
                for (PageData page : PageCache.sortedPages(this, PageCache.getInstance(this).getValue())) {
                    pages.add(new MediaItem(page.name, null, page.logo));
                }
                if (pages.size() > 0) {
                    mainRows.add(new ListRow(new HeaderItem(titles[section.ordinal()]), pages));
                }
            } else if (section == Section.app) {
                // The recommended apps of each source, then the installed ones by group.
                for (AppInfo info : AppsRegistry.toSortedList(this, AppsRegistry.getInstance(this).getValue())) {
                    ArrayObjectAdapter apps = new ArrayObjectAdapter(new PresenterFactory(this));
                    for (AppInfo.App app : info.apps) {
                        apps.add(new ActivityItem(app.title, app.iconUrl, app.packageName, app.url));
                    }
                    mainRows.add(new ListRow(new HeaderItem(info.name), apps));
                }
                LongSparseArray<Pair<String, ArrayList<PackageEntry>>> groups = InstalledPackages.getInstance(this).getValue();
                for (int i = 0; groups != null && i < groups.size(); i++) {
                    ArrayObjectAdapter apps = new ArrayObjectAdapter(new PresenterFactory(this));
                    apps.addAll(0, groups.valueAt(i).second);
                    mainRows.add(new ListRow(new HeaderItem(groups.valueAt(i).first), apps));
                }
            } else if (section == Section.settings) {
                // The general tiles and each settings screen; the sources by type; the system's
                // screens, the log, the contact and the accounts.
                ArrayObjectAdapter tiles = new ArrayObjectAdapter(new PresenterFactory(this));
                tiles.add(tile(5, getString(R.string.main_sources), R.drawable.ic_card_setting));
                tiles.add(tile(100, getString(R.string.main_settings), R.drawable.ic_card_setting));
                tiles.add(tile(4, getString(R.string.main_info), R.drawable.ic_card_setting));
                tiles.add(tile(10, getString(R.string.setting_system_exit), R.drawable.ic_card_setting_exit));
                tiles.add(tile(101, getString(R.string.setting_text_title), R.drawable.ic_card_setting));
                tiles.add(tile(102, getString(R.string.setting_player_title), R.drawable.ic_card_setting));
                tiles.add(tile(103, getString(R.string.setting_epg_title), R.drawable.ic_card_setting));
                tiles.add(tile(104, getString(R.string.setting_navigation_title), R.drawable.ic_card_setting));
                tiles.add(tile(107, getString(R.string.setting_channels_title), R.drawable.ic_card_setting));
                tiles.add(tile(109, getString(R.string.setting_partitions_title), R.drawable.ic_card_setting));
                tiles.add(tile(110, getString(R.string.setting_system_title), R.drawable.ic_card_setting));
                tiles.add(tile(3, getString(R.string.mode_default_decoder), R.drawable.ic_card_setting));
                tiles.add(tile(270, getString(R.string.setting_base_webbrowser_title), R.drawable.ic_card_setting));
                mainRows.add(new ListRow(new HeaderItem(titles[section.ordinal()]), tiles));
                ArrayObjectAdapter sources = new ArrayObjectAdapter(new PresenterFactory(this));
                sources.add(new SettingsItem(100, getString(R.string.main_sources_playlists)));
                sources.add(new SettingsItem(200, getString(R.string.main_sources_epg)));
                sources.add(new SettingsItem(300, getString(R.string.main_sources_catalogues)));
                sources.add(new SettingsItem(108, getString(R.string.setting_data_title)));
                sources.add(new SettingsItem(90, getString(R.string.main_reload_channels)));
                mainRows.add(new ListRow(new HeaderItem(getString(R.string.main_sources)), sources));
                ArrayObjectAdapter service = new ArrayObjectAdapter(new PresenterFactory(this));
                service.add(tile(2, getString(R.string.main_network_interfaces), R.drawable.ic_card_setting));
                service.add(tile(11, getString(R.string.setting_system_settings), R.drawable.ic_card_setting));
                service.add(tile(13, getString(R.string.main_home_settings), R.drawable.ic_card_setting));
                service.add(tile(12, getString(R.string.main_device_settings), R.drawable.ic_card_setting));
                service.add(tile(105, getString(R.string.setting_debug_title), R.drawable.ic_card_setting));
                service.add(tile(133, getString(R.string.setting_contact_title), R.drawable.ic_card_setting));
                service.add(tile(6, getString(R.string.main_account, 1), R.drawable.ic_card_setting));
                service.add(tile(7, getString(R.string.main_account, 2), R.drawable.ic_card_setting));
                mainRows.add(new ListRow(new HeaderItem(getString(R.string.main_service)), service));
            }
            if (mainRows.size() > first) {
                sectionRows.put(section, first);
                menu.add(tile(SECTION_IDS[section.ordinal()], titles[section.ordinal()], R.drawable.ic_card_section));
            }
        }
    }

    private SettingsAction tile(int id, String title, int icon) {
        return new SettingsAction(ListItem.ItemType.SETTING, new Action(id, title, null, AppCompatResources.getDrawable(this, icon)));
    }

    /**
     * One row of channel cards per group, in the order of the channels.
     */
    private void addChannelRows(ArrayObjectAdapter rows) {
        LinkedHashMap<String, ArrayObjectAdapter> groups = new LinkedHashMap<>();
        for (ChannelDetails channel : ChannelManager.getInstance().getChannels()) {
            ArrayObjectAdapter cards = groups.get(channel.getGroupKey());
            if (cards == null) {
                cards = new ArrayObjectAdapter(new PresenterFactory(this));
                groups.put(channel.getGroupKey(), cards);
                rows.add(new ListRow(new HeaderItem(channel.getGroupKey()), cards));
            }
            cards.add(new ChannelCard(channel));
        }
    }

    private void showRows(ArrayObjectAdapter rows, OnItemViewClickedListener listener) {
        playerMode = false;
        rowsFragment.setAdapter(rows);
        clickListener = listener;
        browseFrame.setVisibility(View.VISIBLE);
    }

    private void showPlayer() {
        playerMode = true;
        browseFrame.setVisibility(View.GONE);
    }

    public void openMainScreen() {
        showRows(mainRows, new ItemClickListener(this));
    }

    /**
     * Opens the main screen at the rows of a menu section, named by its tile's id; the Channels
     * tile shows the channel list, in which choosing plays.
     */
    public void openSection(int id) {
        if (id == SECTION_IDS[Section.channels.ordinal()]) {
            showChannelList();
            return;
        }
        openMainScreen();
        for (Section section : Section.values()) {
            Integer row = sectionRows.get(section);
            if (SECTION_IDS[section.ordinal()] == id && row != null) {
                rowsFragment.setSelectedPosition(row);
            }
        }
    }

    public void showChannelList() {
        ArrayObjectAdapter rows = new ArrayObjectAdapter(new TitledRowPresenter(false));
        addChannelRows(rows);
        showRows(rows, (itemViewHolder, item, rowViewHolder, row) -> {
            if (item instanceof ChannelCard) {
                selectChannel(((ChannelCard) item).getChannel());
            }
        });
    }

    /**
     * Back over the picture does what its remote key setting names, and leaves a screen over a
     * playing channel for the picture.
     */
    @Override
    public void onBackPressed() {
        if (overlayOpen && overlay != null) {
            if (!overlay.handleBackKey()) {
                closeOverlay(this);
            }
        } else if (playerMode && ChannelManager.getInstance().getCurrentChannel() != null) {
            navigate(AppSettings.getNavigationBack(this).getKey());
        } else if (getPlayer() != null) {
            showPlayer();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Number keys type a channel number, which plays after a pause; channel up and down play the
     * next and the previous channel. Over the playing channel, with no overlay or side panel, the
     * arrows, OK and MENU do what their remote key settings name.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        String action = getNavigationAction(keyCode);
        if (action != null && playerMode && !overlayOpen && sidePanel == null && ChannelManager.getInstance().getCurrentChannel() != null) {
            navigate(action);
            return true;
        }
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            numberEntry += keyCode - KeyEvent.KEYCODE_0;
            handler.removeCallbacks(numberEntered);
            handler.postDelayed(numberEntered, NUMBER_DELAY_MS);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_CHANNEL_UP || keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN) {
            switchChannel(keyCode == KeyEvent.KEYCODE_CHANNEL_UP ? 1 : -1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The remote key setting (screen 104) of the key, or null for a key without one.
     */
    private String getNavigationAction(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return AppSettings.getNavigationUp(this).getKey();
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return AppSettings.getNavigationDown(this).getKey();
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return AppSettings.getNavigationLeft(this).getKey();
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return AppSettings.getNavigationRight(this).getKey();
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                return AppSettings.getNavigationOk(this).getKey();
            case KeyEvent.KEYCODE_MENU:
                return AppSettings.getNavigationMenu(this).getKey();
            default:
                return null;
        }
    }

    /**
     * A remote key's action over the playing channel: a step of the volume, the next or previous
     * channel, the channel list, the channel's programme guide, or the overlay.
     */
    private void navigate(String action) {
        switch (action) {
            case "volumeup":
            case "volumedown":
                playerEngine.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        action.equals("volumeup") ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                break;
            case "channelnext":
                switchChannel(1);
                break;
            case "channelprev":
                switchChannel(-1);
                break;
            case "channelslist":
                showChannelList();
                break;
            case "programslist":
                prepareForPoster();
                ActivityPoster.setCategory(AppSettings.getLastChannelTypeId(this), AppSettings.getLastChannelTypeNames(this), AppSettings.getLastChannelSubtypes(this));
                ActivityPoster.openChannelScreen(this, ChannelManager.getInstance().getCurrentChannel(), true, 100, 1006);
                break;
            default:
                removeOverlay();
                overlay = new PlaybackOverlayFragment();
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, overlay).commitAllowingStateLoss();
        }
    }

    /**
     * A player-mode screen finishes with its caller's request code once it stored a choice for
     * the playing channel; the choice is applied here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The posters and the search hand back what to play, or the Exit (3333) and Main (4444)
        // of their menus.
        if (resultCode == RESULT_OK && data != null && data.hasExtra(ActivityPoster.EXTRA_CHANNEL)) {
            ChannelDetails chosen = (ChannelDetails) data.getSerializableExtra(ActivityPoster.EXTRA_CHANNEL);
            EpgEvent event = (EpgEvent) data.getSerializableExtra(ActivityPoster.EXTRA_EVENT);
            if (event != null) {
                playArchive(chosen, event);
            } else {
                playChannel(chosen);
            }
            return;
        } else if (resultCode == 3333) {
            exitApp();
            return;
        } else if (resultCode == 4444) {
            openMainScreen();
            return;
        }
        ChannelDetails channel = ChannelManager.getInstance().getCurrentChannel();
        BasePlayer2 player = getPlayer();
        if ((resultCode != 1001 && resultCode != 1006) || channel == null || player == null) {
            return;
        }
        PlayerType type = channel.getPlayer(this);
        if (type != getPlayerType()) {
            player = playerEngine.changeMode(type);
        } else if (data != null && data.getIntExtra(ActivityGuidestepModes.EXTRA_MODE, 0) == ActivityGuidestepModes.MODE_USER_AGENT) {
            player.playUrl(player.url);
        }
        player.layoutAspect(AspectMode.getAspectMode(getChannelAspect(this, channel)), 0, 0, 0, 0);
        int track = AppSettings.getAudioTrackSetting(this, channel, type.getKey());
        ArrayList<TrackInfo> tracks = player.getTracksByType(2);
        if (track >= 0 && track < tracks.size()) {
            player.addTrack(tracks.get(track));
        }
    }

    private BasePlayer2 getPlayer() {
        return playerEngine.getPlayerManager() != null ? playerEngine.getPlayerManager().getPlayer() : null;
    }

    /**
     * Plays the channel's primary stream live. select makes it the current channel, which
     * switches to live and records it in the last channels.
     */
    public void playChannel(ChannelDetails channel, boolean select) {
        if (channel == null) {
            return;
        }
        if (select) {
            ChannelManager.getInstance().setCurrentChannel(channel);
        }
        play(channel, channel.getUrl());
    }

    /**
     * Plays the channel's archive from the position (milliseconds).
     */
    public void playChannelAt(ChannelDetails channel, long position, boolean select) {
        if (select) {
            ChannelManager.getInstance().setCurrentChannel(channel);
        }
        ChannelManager.getInstance().setArchivePosition(position);
        play(channel, channel.buildUrl(position, null));
    }

    /**
     * The channel's player type and aspect; the engine switches when another type plays.
     */
    private void play(ChannelDetails channel, String url) {
        BasePlayer2 player = playerEngine.play(url, channel.getPlayer(this));
        player.layoutAspect(AspectMode.getAspectMode(getChannelAspect(this, channel)), 0, 0, 0, 0);
        showPlayer();
    }

    @Override
    public void playChannel(ChannelDetails channel) {
        playChannel(channel, true);
    }

    @Override
    public void playArchive(ChannelDetails channel, EpgEvent event) {
        playChannelAt(channel, event.getStart(), true);
    }

    /**
     * The side panel slides in over the screen and takes the keys until it closes.
     */
    public void showActions(ChannelActionsFragment panel) {
        sidePanel = panel;
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (sidePanel != null && event.getAction() == KeyEvent.ACTION_DOWN && sidePanel.handleKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void onSidePanelClosed() {
        sidePanel = null;
    }

    /**
     * The screen under the closed panel takes the focus back.
     */
    public void resetPanelState() {
        if (browseFrame.getVisibility() == View.VISIBLE && rowsFragment.getView() != null) {
            rowsFragment.getView().requestFocus();
        }
    }

    /**
     * The rows of the main screen are built again, as a panel's action may have changed them.
     */
    public void refreshPanels() {
        refreshMainScreen();
    }

    /**
     * The overlay fades out; once its controls have faded it is removed (onControlsFadedOut).
     */
    public static void closeOverlay(Context context) {
        if (context instanceof ActivityMain && ((ActivityMain) context).overlay != null) {
            ((ActivityMain) context).overlay.hideControlsOverlay(true);
        }
    }

    /**
     * The overlay goes at once, as the playback under it changed: the next one shows what plays.
     */
    public static void resetOverlay(Context context) {
        if (context instanceof ActivityMain) {
            ((ActivityMain) context).removeOverlay();
        }
    }

    public void hideOverlayDelayed(int delayMs) {
        handler.postDelayed(() -> closeOverlay(this), delayMs);
    }

    public void onOverlayOpened() {
        overlayOpen = true;
    }

    public void onOverlayClosed() {
        overlayOpen = false;
    }

    /**
     * An overlay whose controls faded out is not shown again.
     */
    public void onControlsFadedOut() {
        removeOverlay();
    }

    /**
     * A poster screen opens over the picture, without the overlay.
     */
    public void prepareForPoster() {
        removeOverlay();
    }

    private void removeOverlay() {
        if (overlay != null) {
            getSupportFragmentManager().beginTransaction().remove(overlay).commitAllowingStateLoss();
            overlay = null;
        }
        overlayOpen = false;
    }

    /**
     * The player-mode screen of the audio tracks, and what it lists: the playing stream's.
     */
    public int getTrackSelectionMode() {
        return ActivityGuidestepModes.MODE_AUDIO_TRACK;
    }

    public MediaInfo getTrackMediaInfo() {
        return getMediaInfo();
    }

    public void selectChannel(ChannelDetails channel) {
        // The programme chosen in the guide belongs to the channel played from there.
        EpgChannelFragment.selectedEvent = null;
        playChannel(channel, true);
    }

    public void playNext() {
        switchChannel(1);
    }

    private void switchChannel(int step) {
        ArrayList<ChannelDetails> channels = ChannelManager.getInstance().getChannels();
        ChannelDetails current = ChannelManager.getInstance().getCurrentChannel();
        int index = -1;
        for (int i = 0; i < channels.size(); i++) {
            if (current != null && channels.get(i).buildKey().equals(current.buildKey())) {
                index = i;
            }
        }
        if (!channels.isEmpty()) {
            selectChannel(channels.get(index < 0 ? 0 : (index + step + channels.size()) % channels.size()));
        }
    }

    /**
     * Back to the channel watched before this one, or on to the next one.
     */
    public void swapChannel() {
        ArrayList<String> last = AppSettings.getLastChannels(this);
        ChannelDetails previous = last.size() > 1 ? ChannelManager.getInstance().findChannel(last.get(1)) : null;
        if (previous != null) {
            selectChannel(previous);
        } else {
            playNext();
        }
    }

    public PlayerEngine getPlayerEngine() {
        return playerEngine;
    }

    public boolean isPlaying() {
        BasePlayer2 player = getPlayer();
        return player != null && player.isPlaying();
    }

    public PlayerType getPlayerType() {
        return playerEngine.getPlayerManager() != null ? playerEngine.getPlayerManager().getMode() : null;
    }

    public MediaInfo getMediaInfo() {
        return playerEngine.getMediaInfo();
    }

    /**
     * Whether the playing stream has audio tracks to choose from.
     */
    public boolean hasAudioTracks() {
        BasePlayer2 player = getPlayer();
        int count = 0;
        if (player != null) {
            for (TrackInfo track : player.getTracks()) {
                if (track.getTrackType() == 2) {
                    count++;
                }
            }
        }
        return count > 1;
    }

    /**
     * The settings row's Exit tile.
     */
    public void handleSettingAction() {
        exitApp();
    }

    public void exitApp() {
        finish();
    }

    /**
     * Whether the picture shows without the main screen or the channel list over it.
     */
    public static boolean isPlayerMode() {
        return playerMode;
    }

    /**
     * Live TV stops and plays again; the engine keeps its URL.
     */
    public static void togglePlayPause(Context context) {
        BasePlayer2 player = context instanceof ActivityMain ? ((ActivityMain) context).getPlayer() : null;
        if (player != null && player.isPlaying()) {
            player.release();
        } else if (player != null) {
            player.playUrl(player.url);
        }
    }

    /**
     * The aspect ordinal kept for the channel, else the default aspect's.
     */
    public static Integer getChannelAspect(Context context, ChannelDetails channel) {
        if (AppSettings.hasAspectSetting(context, channel)) {
            return AppSettings.getAspectSetting(context, channel);
        }
        return AppSettings.getAspectMode(context).ordinal();
    }

    /**
     * Another app is opened next: the player lets the decoder go, and the main screen is there
     * on return.
     */
    public static void preparePlaylistSwitch(Activity activity) {
        if (activity instanceof ActivityMain) {
            ((ActivityMain) activity).playerEngine.releasePlayer();
            ((ActivityMain) activity).openMainScreen();
        }
    }

    /**
     * The system's home settings are opened next, as another app is.
     */
    public static void prepareHomeSettings(Activity activity) {
        preparePlaylistSwitch(activity);
    }
}
