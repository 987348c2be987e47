/*
 * Builds the leanback overlay shown over the player, made of a controls row with transport and
 * channel buttons, secondary setting buttons, an orb bar, and previous/next programme boxes, with
 * EPG-derived content rows stacked below. onViewCreated resolves the current programme and its
 * neighbours through updateProgramWindow. It then calls setupPresenters, which builds the
 * presenters, actions and rows adapter, and populateRows, which fills the content rows, and
 * finally starts an EpgLoader whose results rerun updateProgramWindow and schedule another
 * populateRows. Action ids carry state: the update methods set an id to -1 to take a button out of
 * the focus edge lookups, or restore its real id, and then notify the adapter. Three Handlers
 * drive the once-a-second progress ticker, the debounced seek, and the overlay hide and refresh
 * tasks.
 */
package team.anterra.player.channelactions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.app.PlaybackSupportFragment;
import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.PlaybackControlsRow;
import androidx.leanback.widget.PlaybackControlsRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import app.player.MediaInfo;
import app.player.PlayerType;
import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.anterra.player.AppSettings;
import team.anterra.player.PlayerConfig;
import team.anterra.player.AppConstants;
import team.anterra.player.ThemeManager;
import team.anterra.player.channels.manager.ChannelLiveData;
import team.anterra.player.channels.manager.ChannelManager;
import team.anterra.player.channels.model.ChannelDetails;
import team.anterra.player.epg.EpgEvent;
import team.anterra.player.epg.EpgHelper;
import team.anterra.player.epg.EpgLoader;
import team.anterra.player.epg.EpgLookup;
import team.anterra.player.graphics.BitmapUtils;
import team.anterra.player.mail.DeviceUtils;
import team.anterra.player.mail.FontHelper;
import team.anterra.player.mail.Navigator;
import team.anterra.player.mail.ResourceUtils;
import team.anterra.player.mail.TimeFormatter;
import team.anterra.player.mail.UrlUtils;
import team.anterra.player.presenter.CardPresenter;
import team.anterra.player.presenter.DetailsOverviewPresenter;
import team.anterra.player.presenters.ActionButtonPresenter;
import team.anterra.player.presenters.DetailsDescriptionPresenter;
import team.anterra.player.presenters.PresenterFactory;
import team.anterra.player.presenters.SecondaryButtonPresenter;
import team.anterra.player.presenters.TitledRowPresenter;
import team.anterra.player.widget.ChannelLogoLoader;
import team.anterra.player.widget.DetailsViewFactory;
import team.anterra.player.widget.EpgDescriptionRow;
import team.anterra.player.widget.ImageUtils;
import team.anterra.player.widget.MarqueeText;
import team.anterra.player.widget.OrbBar;
import team.anterra.player.widget.PlayerEngine;
import team.anterra.player.ui.activities.ActivityGuidestepModes;
import team.anterra.player.ui.activities.ActivityPoster;
import team.anterra.player.ui.activities.ActivitySearch;
import team.anterra.player.browse.items.ChannelCard;
import team.anterra.player.browse.items.ChannelItem;
import team.anterra.player.browse.items.ClipItem;
import team.anterra.player.browse.items.DescriptionItem;
import team.anterra.player.browse.items.EpgReviewItem;
import team.anterra.player.browse.items.EpisodeItem;
import team.anterra.player.browse.items.ExtraItem;
import team.anterra.player.browse.items.MiscItem;
import team.anterra.player.browse.items.PosterItem;
import team.anterra.player.browse.items.ProgramLinkItem;
import team.anterra.player.browse.items.ScreenshotItem;
import team.anterra.virtualmediaplayer.aspect.AspectMode;
import team.halva.android.stb.tvplayerplus.test.R;

public class PlaybackOverlayFragment extends PlaybackSupportFragment {

    /**
     * Repost interval in milliseconds for progressTicker. The ticker only reposts itself while
     * epgLoader reports it is running, so pausing the loader also ends the ticking.
     */
    private static final int UPDATE_PERIOD = 1000;
    /**
     * Set just before a secondary action opens ActivityGuidestepModes. onDestroyView reads it to
     * skip one onOverlayClosed call and then clears it, so a launched screen does not count as the
     * overlay closing.
     */
    boolean launchedActivity = false;
    /**
     * Last Action reported by the selection listener, or null when the selection is not an Action.
     * The key interceptor compares its id with the first and last focusable actions to stop focus
     * leaving the row, and uses ids 106 and 102 to start a seek.
     */
    Action focusedAction;
    private ArrayObjectAdapter rowsAdapter;
    private ArrayObjectAdapter primaryActions;
    private ArrayObjectAdapter secondaryActions;
    private PlaybackControlsRow controlsRow;
    private PlaybackControlsRowPresenter controlsPresenter;
    private DetailsDescriptionPresenter detailsDescriptor;
    private DescriptionPresenter descriptionPresenter;
    private ActionButtonPresenter primaryActionPresenter;
    /**
     * Runs progressTicker. It is separate from seekHandler and overlayHandler so that
     * removeCallbacks on one task cannot cancel another.
     */
    private Handler timerHandler;
    /**
     * True when the channel is not in catch-up range at offset 0, as decided in onViewCreated. In
     * that state the position comes from the wall clock, the pause slot of the play/pause button
     * shows a stop icon, and refreshState keeps the EPG loader running even when nothing is
     * playing.
     */
    private boolean isStopMode;
    /**
     * Programme that contains the playback time. After updateProgramWindow runs it is never null,
     * because a stub is created when no real event covers the time.
     */
    private EpgEvent currentProgram;

    // Play / Pause
    private PlaybackControlsRow.PlayPauseAction playPauseAction;
    private PlaybackControlsRow.SkipPreviousAction skipPreviousAction;
    private PlaybackControlsRow.RewindAction rewindAction;
    private PlaybackControlsRow.FastForwardAction fastForwardAction;
    private PlaybackControlsRow.SkipNextAction skipNextAction;
    private PlaybackControlsRow.MultiAction liveAction;
    private PlaybackControlsRow.MultiAction channelSwapAction;

    // Secondary actions
    private PlaybackControlsRow.MultiAction streamInfoAction;
    private PlaybackControlsRow.MultiAction decoderAction;
    private PlaybackControlsRow.MultiAction aspectAction;
    private PlaybackControlsRow.MultiAction muteAction;
    private PlaybackControlsRow.MultiAction audioTrackAction;
    private PlaybackControlsRow.MultiAction bookmarkAction;
    private PlaybackControlsRow.MultiAction userAgentAction;
    /**
     * The Entry fields hold the same objects as the Event fields, but only when that neighbour can
     * be played from the archive. The skip buttons and the click handlers use the Entry fields,
     * while the info boxes use the Event fields.
     */
    private EpgEvent nextEntry;
    private EpgEvent previousEntry;
    /**
     * Neighbouring programmes shown in the left and right info boxes, recomputed on each
     * updateProgramWindow call.
     */
    private EpgEvent nextEvent;
    private EpgEvent previousEvent;
    private ChannelDetails currentChannel;
    private Context context;

    private ChannelLogoLoader logoLoader;
    /**
     * Gates seeking from the key interceptor. It is cleared once a seek is committed or play/pause
     * is pressed, and set again in onPlayerStateChanged, so one seek burst runs per player state
     * change.
     */
    private boolean seekEnabled;
    /**
     * Carries only seekRunnable, so removing its callbacks cancels a pending seek without touching
     * the ticker or overlay tasks.
     */
    private Handler seekHandler;
    /**
     * Carries playPauseRefresher, hideOverlayRunnable and reloadRunnable. onViewCreated creates it
     * again if it is still null.
     */
    private Handler overlayHandler;

    private int controlsBackgroundColor;
    private int secondaryColor;
    private int logoBackgroundColor;
    private Drawable liveIcon;
    private int progressColor;
    private Drawable futureIcon;
    private Drawable catchupIcon;
    /**
     * Updated by the selection listener: it is true only while one of the primary transport
     * actions (ids 100 to 106) is selected. Together with descriptionFocused it decides in
     * updateFocusVisibility whether the orb bar and title are shown and focusable.
     */
    private boolean controlsFocused = true;
    private boolean descriptionFocused = false;
    private View titleView;
    private int infoTextSize;
    private ViewGroup orbBar;


    /**
     * Shared presenter factory that is passed to EpgHelper when it builds programme rows, so every
     * rebuild reuses one instance.
     */
    private PresenterFactory progressPresenter;

    /**
     * Ticks the progress display. It removes any pending copy of itself first, so repeated
     * startTicker calls never stack parallel tickers, and it stops reposting once the fragment is
     * detached or the loader stops running.
     */
    private Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (!isAdded()) return;

            timerHandler.removeCallbacks(this);
            updateProgress();
            if (epgLoader.isRunning()) {
                timerHandler.postDelayed(this, UPDATE_PERIOD);
            }
        }
    };

    /**
     * Created in onViewCreated only when there is a current channel. Every use checks it for null,
     * because it may be absent.
     */
    EpgLoader epgLoader;
    private ViewGroup rootLayout;

    private TextView totalTimeView;

    private TextView currentTimeView;

    private ProgressBar progressBar;

    /**
     * Debounce delay for committing a seek. Each seek call reposts seekRunnable, so several
     * presses within 700 ms turn into a single playChannelAt call made 700 ms after the last
     * press.
     */
    public static int seekDelayMs = 700; // ms
    /**
     * Long-press seek step as a fraction of the programme length. A 60-minute programme is
     * 3,600,000 ms, so 3,600,000 / 100 gives a step of 36,000 ms per key repeat.
     */
    public static int seekStepDivisor = 100; // 1/x
    /**
     * Pending seek target in epoch milliseconds. While it is non-null it overrides
     * getPlaybackPosition, so the progress bar follows the target before the player catches up.
     * onPlayerStateChanged resets it to null.
     */
    private Long seekPosition;
    /**
     * Set by seek when a forward step passes the current time. seekRunnable then switches to live
     * playback instead of seeking inside the archive.
     */
    private boolean reachedNow;
    LinearLayout leftInfoBox;
    TextView leftLabel;
    TextView leftTitle;
    TextView leftDescription;
    LinearLayout rightInfoBox;
    TextView rightLabel;
    TextView rightTitle;
    TextView rightDescription;
    /**
     * Programme used for the last row rebuild. populateRows compares it with currentProgram
     * through isSame and skips the rebuild when they match.
     */
    private EpgEvent lastShownProgram;

    private ActivityMain getMainActivity() {
        return (ActivityMain) getActivity();
    }

    /**
     * Resolves the time to display in this order: a pending seek target, then the wall clock in
     * stop mode, then the channel manager's playback time.
     */
    private long getPlaybackPosition() {
        if (seekPosition != null) {
            return seekPosition;
        }
        if (isStopMode) {
            return ApplicationBase.getCurrentTime();
        } else {
            return ChannelManager.getInstance().getPlaybackTime();
        }
    }

    /**
     * Creates the controls row and every primary and secondary action, then adds the controls row
     * as the first entry of rowsAdapter. It needs rowsAdapter, context and overlayHandler to be
     * set already, which is why setupPresenters calls it only after building the adapter.
     */
    private void setupActions() {

        ActivityMain activity = getMainActivity();
        primaryActionPresenter = new ActionButtonPresenter(R.layout.lb_control_button_primary);
        primaryActions = new ArrayObjectAdapter(primaryActionPresenter);
        secondaryActions = new ArrayObjectAdapter(new SecondaryButtonPresenter(R.layout.lb_control_button_secondary_custom));

        // Action(0) is the row's item. The row shows transport buttons, not an item, and
        // resetProgress needs the row to exist before it is called below.
        controlsRow = new PlaybackControlsRow(new Action(0));

        controlsRow.setPrimaryActionsAdapter(primaryActions);
        controlsRow.setSecondaryActionsAdapter(secondaryActions);

        resetProgress();

        // The main "Buttons"
        rowsAdapter.add(controlsRow);

        playPauseAction = new PlaybackControlsRow.PlayPauseAction(activity);
        Drawable playIcon = playPauseAction.getDrawable(PlaybackControlsRow.PlayPauseAction.PLAY);
        // Index 0 is the play icon and index 1 the pause icon. In stop mode the pause slot gets a
        // stop icon, so a playing stream that cannot be paused in the archive shows stop.
        playPauseAction.setDrawables(new Drawable[]{
                playIcon,
                AppCompatResources.getDrawable(context, isStopMode ? R.drawable.ic_action_player_stop : R.drawable.ic_action_player_pause)
        });
        // The click listener, key interceptor and selection listener dispatch on these numeric
        // ids. Ids 100 to 106 are the ones the selection listener treats as transport controls.
        playPauseAction.setId(100);
        playPauseAction.setIndex(isPlaying() ? PlaybackControlsRow.PlayPauseAction.PAUSE : PlaybackControlsRow.PlayPauseAction.PLAY);
        skipPreviousAction = new PlaybackControlsRow.SkipPreviousAction(activity);
        skipPreviousAction.setIcon(AppCompatResources.getDrawable(context, R.drawable.ic_action_player_prev));
        rewindAction = new PlaybackControlsRow.RewindAction(activity);
        fastForwardAction = new PlaybackControlsRow.FastForwardAction(activity);
        skipNextAction = new PlaybackControlsRow.SkipNextAction(activity);
        skipNextAction.setIcon(AppCompatResources.getDrawable(context, R.drawable.ic_action_player_next));
        // IdMultiAction gives the channel-swap and live buttons a numeric id. The id is later set
        // to -1 when the button does not apply.
        channelSwapAction = new IdMultiAction(105);
        channelSwapAction.setIcon(AppCompatResources.getDrawable(context, R.drawable.ic_player_swap_channels));

        liveAction = new IdMultiAction(104);
        liveAction.setIcon(AppCompatResources.getDrawable(context, R.drawable.ic_epg_live));

        skipPreviousAction.setId(101);
        rewindAction.setId(102);
        skipNextAction.setId(103);
        fastForwardAction.setId(106);

        // The order of this list matters. The focus edge lookups scan it by position, and seek
        // refreshes items 4 and 2 by index, which are fast-forward and rewind in this order.
        primaryActions.add(channelSwapAction);
        primaryActions.add(skipPreviousAction);
        primaryActions.add(rewindAction);
        primaryActions.add(playPauseAction);
        primaryActions.add(fastForwardAction);
        primaryActions.add(skipNextAction);
        primaryActions.add(liveAction);

        // Starts with fast-forward and skip-next disabled and the previous buttons set from the
        // current neighbours. updateActionStates corrects all of them once EPG data is available.
        updateChannelActions(false);

        streamInfoAction = new IdMultiAction(206);
        streamInfoAction.setIcon(AppCompatResources.getDrawable(context, R.drawable.ic_player_info));
        streamInfoAction.setLabel1(context.getResources().getString(R.string.player_action_label_streaminfo));

        decoderAction = new IdMultiAction(207);
        decoderAction.setIcon(getDecoderIcon());
        decoderAction.setLabel1(context.getResources().getString(R.string.player_action_label_switchdecoder));

        PlayerEngine playerEngine = activity.getPlayerEngine();
        // Mute is offered only for an internal player engine. For an external engine muteAction
        // stays null, and updateSecondaryActions and refreshMuteAction both skip it.
        if (playerEngine != null && !playerEngine.isExternal()) {
            muteAction = new IdMultiAction(201);
            muteAction.setDrawables(new Drawable[]{
                    AppCompatResources.getDrawable(context, R.drawable.ic_player_volume_off),
                    AppCompatResources.getDrawable(context, R.drawable.ic_player_volume_on)
            });
            muteAction.setLabels(new String[]{
                    context.getResources().getString(R.string.player_action_label_mute_on),
                    context.getResources().getString(R.string.player_action_label_mute_off)
            });
            // Index 1 selects the volume-on drawable and the mute-off label. refreshMuteAction
            // resyncs the index with the engine later.
            muteAction.setIndex(1); // initially set to "audio is on"
        } else {
            muteAction = null;
        }

        aspectAction = new IdMultiAction(203);
        aspectAction.setIcon(getAspectIcon());
        aspectAction.setLabel1(context.getResources().getString(R.string.player_action_label_aspect));

        audioTrackAction = new IdMultiAction(202);
        Drawable drawable = getAudioTrackIcon();
        if (drawable != null) {
            audioTrackAction.setIcon(drawable);
        }
        audioTrackAction.setLabel1(context.getResources().getString(R.string.player_action_label_audiotrack));

        // Index 0 pairs the bookmark-on drawable with the first label. The click handler flips
        // between indexes 0 and 1.
        bookmarkAction = new IdMultiAction(204);
        bookmarkAction.setDrawables(new Drawable[]{
                AppCompatResources.getDrawable(context, R.drawable.ic_player_bookmark_on),
                AppCompatResources.getDrawable(context, R.drawable.ic_player_bookmark_off)
        });
        bookmarkAction.setLabels(new String[]{
                context.getResources().getString(R.string.player_action_label_bookmarks_off),
                context.getResources().getString(R.string.player_action_label_bookmarks_on)
        });

        // Index 0 shows the stream user-agent icon, which refreshUserAgentAction selects when the
        // channel has its own user-agent setting. Index 1 shows the plain icon.
        userAgentAction = new IdMultiAction(107);
        userAgentAction.setDrawables(new Drawable[]{
                AppCompatResources.getDrawable(context, R.drawable.ic_player_useragent_stream),
                AppCompatResources.getDrawable(context, R.drawable.ic_player_useragent),
        });
        userAgentAction.setLabel1(context.getResources().getString(R.string.player_action_label_useragent));


        // Setup initial state
        overlayHandler.post(playPauseRefresher);
        updateSecondaryActions();
    }

    /**
     * Reports false while the fragment has no host activity, so callers treat a detached overlay
     * as not playing.
     */
    private boolean isPlaying() {
        ActivityMain a = getMainActivity();
        if (a != null) {
            return a.isPlaying();
        }
        return false;
    }

    private void updateLiveAction() {
        // The live button is disabled (id -1) while already in live mode, and gets 104 otherwise,
        // so it can only be used from archive playback.
        if (liveAction != null) {
            boolean isLive = isLiveMode();
            liveAction.setId(isLive ? -1 : 104);
            notifyPrimaryAction(liveAction);
        }
    }

    /**
     * Recomputes the enabled state of every primary action from the current EPG neighbours and the
     * play mode. updateProgramWindow and refreshState call it after the neighbours change.
     */
    private void updateActionStates() {

        if (!isAdded()) {
            return;
        }
        long currentTime = ApplicationBase.getCurrentTime();

        if (playPauseAction != null) {
            playPauseAction.setIndex(isPlaying() ? PlaybackControlsRow.PlayPauseAction.PAUSE : PlaybackControlsRow.PlayPauseAction.PLAY);
            notifyPrimaryAction(playPauseAction);
        }

        // The next buttons are enabled when the next archived programme has already started.
        // Otherwise they are enabled only outside live mode, because in live mode nothing lies
        // ahead to skip to.
        if (nextEntry != null && nextEntry.getStart() < currentTime) {
            updateNextActions(true);
        } else {
            updateNextActions(!isLiveMode());
        }
        if (previousEntry != null) {
            updatePreviousActions(true);
        } else {
            updatePreviousActions(false);
        }
        updateLiveAction();
        updateChannelSwap();
    }


    /**
     * Clears and rebuilds the secondary buttons in a fixed order on each call, each gated by a
     * PlayerConfig flag. Stream info appears only while playing, and audio tracks only when the
     * activity reports tracks. The mute and user-agent indexes are resynced at the end.
     */
    private void updateSecondaryActions() {

        // The activity is read before the isAdded check and used only for the audio-track test
        // below.
        ActivityMain activity = getMainActivity();
        if (!isAdded()) {
            return;
        }
        if (secondaryActions != null) {
            if (secondaryActions.size() > 0) {
                this.secondaryActions.clear();
            }

            if (PlayerConfig.isStreamInfoEnabled() && isPlaying()) {
                this.secondaryActions.add(streamInfoAction);
            }

            if (PlayerConfig.isMuteEnabled() && muteAction != null) {
                this.secondaryActions.add(muteAction);
            }

            if (PlayerConfig.isDecoderSwitchEnabled()) {
                this.secondaryActions.add(decoderAction);
            }

            if (PlayerConfig.isAspectRatioEnabled()) {
                this.secondaryActions.add(aspectAction);
            }

            if (PlayerConfig.isAudioTracksEnabled() && activity.hasAudioTracks()) {
                this.secondaryActions.add(audioTrackAction);
            }

            if (PlayerConfig.isUserAgentEnabled()) {
                this.secondaryActions.add(userAgentAction);
            }

            refreshMuteAction();
            refreshUserAgentAction();
        }
    }


    /**
     * Enables channel swap when a previous channel exists that differs from the current one, or
     * when more than one channel is known. With history ["A","B"] and current key "A", entry 1 is
     * "B", which is non-empty and different, so the button is enabled. With a single-entry history
     * the key stays empty and only the channel count decides.
     */
    private void updateChannelSwap() {

        ArrayList<String> lastChannels = AppSettings.getLastChannels(context);
        String lastChannelKey = "";
        if (lastChannels.size() > 1) {
            lastChannelKey = lastChannels.get(1);
        }
        ArrayList<ChannelDetails> channels = ChannelManager.getInstance().getChannels();

        if (channelSwapAction != null) {
            if (!TextUtils.isEmpty(lastChannelKey) && currentChannel != null && !lastChannelKey.equals(currentChannel.buildKey())) {
                channelSwapAction.setId(105);
            } else if (channels.size() > 1) {
                channelSwapAction.setId(105);
            } else {
                channelSwapAction.setId(-1);
            }

            notifyPrimaryAction(channelSwapAction);
        }
    }

    /**
     * Syncs the loader clock to the playback position, then starts loading and ticking while
     * playing or in stop mode, and otherwise pauses the loader. Afterwards it refreshes every
     * action state. onResume and onPlayerStateChanged call it.
     */
    private void refreshState() {

        if (epgLoader != null) {
            epgLoader.setTime(getPlaybackPosition());
            if (isPlaying() || isStopMode) {
                // start data load, and the time ticker
                epgLoader.load(true);
                startTicker();
            } else {
                // stop refresh, stop ticker
                epgLoader.pause();
                epgLoader.stopUpdates();
            }
            updateActionStates();
            updateSecondaryActions();
        }
    }

    /**
     * Any pending hide is cancelled first, so only one timer is active. A new one is set only
     * while playing, so a paused overlay stays visible. The delay is leanback's standard controls
     * show time.
     */
    private void scheduleHideOverlay() {
        cancelHideOverlay();
        if (isPlaying()) {
            if (overlayHandler != null) {
                overlayHandler.postDelayed(
                        hideOverlayRunnable,
                        getResources().getInteger(R.integer.lb_playback_controls_show_time_ms));
            }
        }
    }

    /**
     * Wires everything in a fixed order: the description presenter, the customised controls
     * presenter, the click, selection and key listeners, the row presenter selector, rowsAdapter,
     * and then setupActions. setAdapter is called last so the row list is complete when it is
     * first bound.
     */
    private void setupPresenters() {
        descriptionPresenter = new DescriptionPresenter(getActivity());

        // Setup PlaybackControlsRowPresenter
        controlsPresenter = new PlaybackControlsRowPresenter(descriptionPresenter) {
            @Override
            protected RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
                final Context context = parent.getContext();
                RowPresenter.ViewHolder vh = super.createRowViewHolder(parent);
                final View root = vh.view;

                // These views are found through the root view because they belong to the
                // surrounding playback layout, not only to this row's view.
                progressBar = root.getRootView().findViewById(R.id.playback_progress);
                root.findViewById(R.id.image).setVisibility(View.GONE);

                FrameLayout controlsFrame = root.findViewById(R.id.controls_dock);
                LinearLayout parentLayout = (LinearLayout) controlsFrame.getParent();

                parentLayout.setBackgroundColor(controlsBackgroundColor);

                totalTimeView = root.getRootView().findViewById(R.id.total_time);
                currentTimeView = root.getRootView().findViewById(R.id.current_time);

                int backColor = context.getResources().getColor(R.color.base_brand_third_text);

                ViewGroup controlsContainer = root.findViewById(R.id.controls_container);
                // Each info box is a fixed 102 dp wide and is pinned to the left or right edge of
                // the controls container at vertical centre.
                int floatWidth = UrlUtils.dpToPx(context, 102);
                int padding = UrlUtils.dpToPx(context, 5);

                leftInfoBox = new LinearLayout(context);
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(floatWidth,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                flp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                leftInfoBox.setLayoutParams(flp);
                leftInfoBox.setOrientation(LinearLayout.VERTICAL);
                leftInfoBox.setPadding(padding, 0, 0, 0);

                leftLabel = createInfoTextView(context, context.getString(R.string.earlier), infoTextSize, View.TEXT_ALIGNMENT_TEXT_END);
                leftLabel.setTextColor(backColor);
                leftTitle = createInfoTextView(context, "", infoTextSize, View.TEXT_ALIGNMENT_TEXT_START);
                leftDescription = createInfoTextView(context, "", infoTextSize, View.TEXT_ALIGNMENT_TEXT_END);

                new MarqueeText(leftTitle).start();

                leftInfoBox.addView(leftLabel);
                leftInfoBox.addView(leftTitle);
                leftInfoBox.addView(leftDescription);
                // The earlier box starts hidden for channels without catch-up time.
                // updateInfoCards makes it visible once a previous event is known.
                if (currentChannel != null && currentChannel.getCatchupDuration() > 0l) {
                    leftInfoBox.setVisibility(View.VISIBLE);
                } else {
                    leftInfoBox.setVisibility(View.GONE);
                }
                controlsContainer.addView(leftInfoBox);

                rightInfoBox = new LinearLayout(context);
                flp = new FrameLayout.LayoutParams(floatWidth,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                flp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                rightInfoBox.setLayoutParams(flp);
                rightInfoBox.setOrientation(LinearLayout.VERTICAL);
                rightInfoBox.setPadding(0, 0, padding, 0);


                rightLabel = createInfoTextView(context, context.getString(R.string.next), infoTextSize, View.TEXT_ALIGNMENT_TEXT_START);
                rightLabel.setTextColor(backColor);
                rightTitle = createInfoTextView(context, "", infoTextSize, View.TEXT_ALIGNMENT_TEXT_START);
                rightDescription = createInfoTextView(context, "", infoTextSize, View.TEXT_ALIGNMENT_TEXT_START);
                // Letter spacing is applied only where UrlUtils reports support for it.
                if (UrlUtils.supportsLetterSpacing()) {
                    rightDescription.setLetterSpacing(0.1f);
                    leftDescription.setLetterSpacing(0.1f);
                }

                new MarqueeText(rightTitle).start();

                rightInfoBox.addView(rightLabel);
                rightInfoBox.addView(rightTitle);
                rightInfoBox.addView(rightDescription);

                controlsContainer.addView(rightInfoBox);

                FontHelper.applyDefaultFont(root);
                FontHelper.applyMedium(rightTitle);
                FontHelper.applyMedium(leftDescription);
                FontHelper.applyLightToView(totalTimeView);
                FontHelper.applyLightToView(currentTimeView);
                // Called here because the info-box views exist only from this point on. Calls made
                // before this one find leftTitle and rightTitle null and skip filling them.
                updateInfoCards();

                return vh;
            }
        };

        // Handles action clicks by id. Actions that open ActivityGuidestepModes set
        // launchedActivity first, so the view teardown that follows does not report the overlay as
        // closed.
        controlsPresenter.setOnActionClickedListener(action -> {
            ActivityMain activity = getMainActivity();
            if (!isAdded()) {
                return;
            }
            Context context = requireContext();
            if (action.getId() == 100) {
                // play / pause
                seekEnabled = false;
                ActivityMain.togglePlayPause(context);
                setControlsOverlayAutoHideEnabled(false);
            } else if (action.getId() == 104) {
                // live mode
                activity.playChannel(currentChannel, true);
                ActivityMain.closeOverlay(context);
                ActivityMain.resetOverlay(context);
            } else if (action.getId() == 105) {
                activity.swapChannel();
                ActivityMain.closeOverlay(context);
            } else if (action.getId() == 101) {
                // skip prev
                if (previousEntry != null) {
                    // The loader is positioned 1 ms after the programme start, so its time falls
                    // inside that programme rather than on the boundary with the one before it.
                    epgLoader.loadAt(previousEntry.getStart() + 1, true);
                    ChannelManager.getInstance().switchToLive();
                    activity.playArchive(currentChannel, previousEntry);
                    ActivityMain.closeOverlay(context);
                    ActivityMain.resetOverlay(context);
                }
            } else if (action.getId() == 103) {
                // skip next
                if (nextEntry != null) {
                    epgLoader.loadAt(nextEntry.getStart() + 1, true);
                    ChannelManager.getInstance().switchToLive();
                    activity.playArchive(currentChannel, nextEntry);
                } else {
                    // Without an archived next programme, the activity's own next action is used
                    // instead.
                    activity.playNext();
                }
                ActivityMain.closeOverlay(context);
                ActivityMain.resetOverlay(context);
            } else if (action.getId() == 201) {
                // mute
                activity.getPlayerEngine().toggleMute();
                refreshMuteAction();
            } else if (action.getId() == 204) {
                // Toggle bookmarks on/off
                bookmarkAction.setIndex(bookmarkAction.getIndex() == 0 ? 1 : 0);
                notifySecondaryAction(bookmarkAction);
            } else if (action.getId() == 206) {
                // Stream info opens only when both a channel and media info exist. Otherwise the
                // click does nothing and launchedActivity stays false.
                MediaInfo mediaInfo = activity.getMediaInfo();
                if (currentChannel != null && mediaInfo != null) {
                    launchedActivity = true;
                    ActivityGuidestepModes.openWithMediaInfo(getActivity(), 1, mediaInfo, currentChannel, 1006);
                }
            } else if (action.getId() == 207) {
                if (currentChannel != null) {
                    launchedActivity = true;
                    ActivityGuidestepModes.open(getActivity(), 2, currentChannel, 1006);
                }
            } else if (action.getId() == 203) {
                if (currentChannel != null) {
                    launchedActivity = true;
                    ActivityGuidestepModes.open(getActivity(), 4, currentChannel, 1006);
                }
            } else if (action.getId() == 202) {
                // Unlike the neighbouring branches, this one does not check currentChannel. The
                // activity supplies the track mode and track info.
                launchedActivity = true;
                ActivityGuidestepModes.openWithMediaInfo(getActivity(), activity.getTrackSelectionMode(), activity.getTrackMediaInfo(), currentChannel, 1006);
            } else if (action.getId() == 107) {
                if (currentChannel != null) {
                    launchedActivity = true;
                    ActivityGuidestepModes.open(getActivity(), 6, currentChannel, 1006);
                }
            }
        });

        // Tracks which row item is selected, to drive orb-bar visibility, the auto-hide timer, and
        // the buttons of the details row.
        setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder holder, Object item, RowPresenter.ViewHolder rowHolder, Row row) {
                controlsFocused = false;
                if (item instanceof Action) {
                    Action a = (Action) item;
                    long id = a.getId();
                    // Secondary ids such as 107 and the 2xx range, and any disabled action with id
                    // -1, fall outside 100 to 106, so selecting them hides the orb bar and title.
                    controlsFocused = id >= 100 && id <= 106;
                    focusedAction = a;
                } else {
                    focusedAction = null;
                }
                updateFocusVisibility();
                // The hide timer runs only while an action is selected. Selecting a content card
                // cancels it, so browsing cards keeps the overlay open.
                if (item instanceof Action) {
                    scheduleHideOverlay();
                } else {
                    cancelHideOverlay();
                }

                // On the details row, the "more" button gets focus when details are enabled and
                // opens the EPG detail screen. Otherwise it is hidden and focus moves to the "more
                // actions" button.
                if (row instanceof DetailsOverviewRow) {
                    final Button button = rowHolder.view.findViewById(R.id.more);
                    if (button != null) {
                        if (PlayerConfig.isDetailsEnabled(getActivity())) {
                            button.requestFocus();
                            button.setOnClickListener(v -> {
                                ActivityMain mainActivity = getMainActivity();
                                mainActivity.prepareForPoster();
                                ActivityPoster.setCategory(AppSettings.getLastChannelTypeId(context), AppSettings.getLastChannelTypeNames(context), AppSettings.getLastChannelSubtypes(context));
                                ActivityPoster.openChannel(mainActivity, currentChannel, true, ActivityPoster.Screen.EPGDETAIL, 1006);
                            });
                        } else {
                            button.setVisibility(View.GONE);
                            Button moreActionsButton = rowHolder.view.findViewById(R.id.moreActions);
                            if (moreActionsButton != null) moreActionsButton.requestFocus();
                        }
                    }
                    Button moreActionsButton = rowHolder.view.findViewById(R.id.moreActions);
                    if (moreActionsButton != null) {
                        // Each click builds a new menu. The first entry is a title header, search
                        // and translate are added only for non-stub programmes, and then come the
                        // basic section, the main-screen entry and, on non-launcher devices, exit.
                        moreActionsButton.setOnClickListener(v -> {
                            ActivityMain mainActivity = getMainActivity();
                            final ArrayList<GuidedAction> actions = new ArrayList<>();
                            actions.add(new GuidedAction.Builder(getActivity()).
                                    id(-9223372036854775806L).title(currentProgram.getFullTitle()).build());

                            if (PlayerConfig.isSearchEnabled() && !currentProgram.isStub())
                                actions.add(new GuidedAction.Builder(mainActivity).
                                        id(2L).hasNext(false).
                                        icon(AppCompatResources.getDrawable(mainActivity, R.drawable.ic_action_search)).
                                        title(getString(R.string.search)).build());

                            if (currentProgram.getLanguages().size() > 1 && !currentProgram.isStub())
                                actions.add(new GuidedAction.Builder(mainActivity).
                                        id(1L).hasNext(false).
                                        icon(AppCompatResources.getDrawable(mainActivity, R.drawable.ic_action_translate_round)).
                                        title(getString(R.string.translate)).build());

                            // When at least one option follows the header, an action_more heading
                            // is placed at index 1, unless that slot already has that title.
                            if (actions.size() > 1 && !actions.get(1).getTitle().toString().equalsIgnoreCase(getString(R.string.action_more)))
                                actions.add(1, new GuidedAction.Builder(mainActivity).id(-9223372036854775806L).title(getString(R.string.action_more)).build());

                            actions.add(new GuidedAction.Builder(mainActivity).id(-9223372036854775806L).
                                    title(getString(R.string.action_basic)).
                                    icon(null).build());

                            actions.add(new GuidedAction.Builder(mainActivity).
                                    id(6L).
                                    title(getString(R.string.on_main)).
                                    icon(AppCompatResources.getDrawable(mainActivity, R.drawable.ic_action_main)).
                                    build());

                            if (PlayerConfig.isExitEnabled() && !DeviceUtils.isLauncherDevice(mainActivity)) {
                                actions.add(new GuidedAction.Builder(mainActivity).
                                        id(5L).
                                        title(getString(R.string.setting_system_exit)).
                                        icon(AppCompatResources.getDrawable(mainActivity, R.drawable.ic_card_setting_exit)).
                                        build());
                            }

                            final ChannelActionsFragment fragment = ChannelActionsFragment.newInstanceWithActions(actions);
                            fragment.setListener(action -> {
                                switch ((int) action.getId()) {
                                    // Cycles the event to its next language and wraps at the end.
                                    // With languages [ru, en, de], en becomes de and de wraps to
                                    // ru. A language not in the list (index -1) falls back to the
                                    // first entry.
                                    case 1:
                                        EpgEvent current = detailsDescriptor.getEvent();
                                        if (current == null) current = currentProgram;
                                        String currentLanguage = current.language;
                                        int position = current.getLanguages().indexOf(currentLanguage);
                                        int size = current.getLanguages().size();
                                        if (size > position + 1 && position != -1) {
                                            current.setLanguage(current.getLanguages().get(position + 1));
                                        } else {
                                            current.setLanguage(current.getLanguages().get(0));
                                        }
                                        detailsDescriptor.setEvent(current);
                                        break;
                                    // Sets result 3333 on the host activity and finishes it. This
                                    // only happens while the fragment is still attached.
                                    case 5:
                                        if (getActivity() != null) {
                                            getActivity().setResult(3333);
                                            getActivity().finish();
                                        }
                                        break;
                                    case 2:
                                        ActivitySearch.start(mainActivity);
                                        break;
                                    case 6:
                                        mainActivity.openMainScreen();
                                        break;
                                }
                            });
                            mainActivity.showActions(fragment);
                        });
                    }
                }
            }
        });

        // Handles clicks on content items. A click on the details row opens the channel screen.
        // There is no else between the two checks, so the item type checks below also run for that
        // click.
        setOnItemViewClickedListener((OnItemViewClickedListener) (holder, item, rowHolder, row) -> {
            ActivityMain mainActivity = getMainActivity();
            if (row instanceof DetailsOverviewRow) {
                mainActivity.prepareForPoster();
                ActivityPoster.setCategory(AppSettings.getLastChannelTypeId(context), AppSettings.getLastChannelTypeNames(context), AppSettings.getLastChannelSubtypes(context));
                ActivityPoster.openChannelScreen(mainActivity, currentChannel, true, 100, 1006);
            }
            if (item instanceof ChannelCard) {
                // The stored channel category is reset to 0 and empty strings before switching, so
                // the new selection is not tied to the previous category.
                AppSettings.setLastChannelType(mainActivity, 0, "", "");
                mainActivity.selectChannel(((ChannelCard) item).getChannel());
                ActivityMain.closeOverlay(mainActivity);
            } else if (item instanceof ScreenshotItem) {
                // Finds the clicked screenshot's position in the programme's list. indexOf returns
                // -1 if the URL is missing.
                ArrayList<String> screenshots = new ArrayList<>(currentProgram.getScreenshots());
                int position = screenshots.indexOf(((ScreenshotItem) item).getUrl());
                ActivityPoster.openEvent(getActivity(), currentProgram, position, ActivityPoster.Screen.SCREENSHOT, 1006);
            } else if (item instanceof ProgramLinkItem) {
                Navigator.navigate(getActivity(), ((ProgramLinkItem) item).getLink(), ((ProgramLinkItem) item).getLinkType(), ApplicationBase.getAppName());
            } else if (item instanceof MiscItem || item instanceof ClipItem || item instanceof ExtraItem) {
                ActivityPoster.openItem(mainActivity, new PosterItem(item), true, ActivityPoster.Screen.THOROUGH, 1006);
            } else if (item instanceof EpisodeItem) {
                ActivityPoster.openItem(mainActivity, new PosterItem(currentProgram), true, ActivityPoster.Screen.EPISODE, 1006);
            } else if (item instanceof EpgReviewItem) {
                ArrayList<EpgReviewItem> list = EpgHelper.getReviews();
                // Starts at position 0, so a review whose id is not in the list opens at the first
                // review.
                int position = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (((EpgReviewItem) item).getId().equals(list.get(i).getId())) {
                        position = i;
                        break;
                    }
                }
                ActivityPoster.openEvent(getActivity(), currentProgram, position, ActivityPoster.Screen.REVIEW, 1006);
            }
        });

        // Handle playbackRow activation
        setOnKeyInterceptListener((View view, int keyCode, KeyEvent event) -> {
            // Consumes DPAD left on the first focusable action and DPAD right on the last, so
            // focus cannot leave the row sideways. On key down of centre or enter over
            // fast-forward or rewind it seeks, and a repeat count above 0 means the key is held,
            // which selects the long step. Returning false leaves normal click handling in place.
            if (focusedAction != null) {
                if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && (focusedAction.getId() == getFirstFocusableAction().getId())) ||
                        (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && focusedAction.getId() == getLastFocusableAction().getId())) {
                    return true;
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) || (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                        if (focusedAction.getId() == 106 && seekEnabled) {
                            seek(event.getRepeatCount() > 0, 1);
                        } else if (focusedAction.getId() == 102 && seekEnabled) {
                            seek(event.getRepeatCount() > 0, -1);
                        }
                    }
                }
            }
            return false;
        });

        // Colours the leanback progress bar with the theme's progress colour resolved in onCreate.
        controlsPresenter.setProgressColor(progressColor);

        // Kept in a field so the translate menu action can read and replace the event shown in the
        // details row.
        detailsDescriptor = new DetailsDescriptionPresenter(true);
        DetailsOverviewPresenter overviewPresenter = new DetailsOverviewPresenter(detailsDescriptor);
        overviewPresenter.setStyleLarge(true);
        overviewPresenter.setBackgroundColor(getResources().getColor(R.color.base_brand_transparent));

        // Maps each row class to its presenter. Rows of other classes get no presenter from this
        // selector.
        ClassPresenterSelector ps = new ClassPresenterSelector();
        ps.addClassPresenter(PlaybackControlsRow.class, controlsPresenter);

        ps.addClassPresenter(ListRow.class, new TitledRowPresenter(false));
        ps.addClassPresenter(EpgDescriptionRow.class, new TitledRowPresenter(false, false, false));
        ps.addClassPresenter(DetailsOverviewRow.class, overviewPresenter);

        rowsAdapter = new ArrayObjectAdapter(ps);

        progressPresenter = new PresenterFactory(getActivity());

        // Must run after rowsAdapter is created, because it adds the controls row as the adapter's
        // first entry.
        setupActions();

        setAdapter(rowsAdapter);
    }

    /**
     * Posts rather than runs the ticker. The ticker removes its own pending copies, so calling
     * this often is harmless.
     */
    private void startTicker() {
        timerHandler.post(progressTicker);
    }

    /**
     * Shows elapsed and remaining time for the current programme in milliseconds. Example: for
     * 10:00 to 11:00 at 10:15, played is 900,000 and remaining is 2,700,000 + 1,000, so the labels
     * show 900 s and 2,701 s. Once the position is more than 1 s past the end, remaining goes
     * negative, the progress is reset, and the EPG is reloaded to move to the next programme.
     */
    private void updateProgress() {
        long position = getPlaybackPosition();
        if (currentProgram != null) {
            long played = position - currentProgram.getStart();
            long remaining = currentProgram.getEnd() - position + 1000;
            if (remaining >= 0) {
                // Durations and positions are passed as int milliseconds, so the row, the bar and
                // the labels all use the same unit.
                controlsRow.setTotalTime(currentProgram.getDuration().intValue());
                controlsRow.setCurrentTime((int) played);
                if (progressBar != null) {
                    progressBar.setMax(currentProgram.getDuration().intValue());
                    progressBar.setProgress((int) played);
                }
                // The row's own time labels are hidden, because elapsed and remaining time are
                // shown by the description presenter instead.
                if (totalTimeView != null) {
                    totalTimeView.setVisibility(View.GONE);
                }
                if (currentTimeView != null) {
                    currentTimeView.setVisibility(View.GONE);
                }

                descriptionPresenter.showInfo(TimeFormatter.formatDuration(played / 1000), TimeFormatter.formatDuration(remaining / 1000));

            } else {
                resetProgress();
                hideTimeInfo();
                if (epgLoader != null) {
                    epgLoader.load(true);
                }
            }
        } else {
            hideTimeInfo();
        }
    }

    /**
     * Rebuilds the content rows below the controls. On the first call lastShownProgram is null and
     * a rebuild always happens. Later calls rebuild only when the programme changes or is null.
     * The ticker is restarted on every call, even when rows are kept.
     */
    private void populateRows() {
        if (rowsAdapter == null) {
            return;
        }
        ChannelManager channelManager = ChannelManager.getInstance();
        boolean refresh = true;
        if (lastShownProgram == null) {
            lastShownProgram = currentProgram;
        } else {
            if (currentProgram != null) {
                refresh = !currentProgram.isSame(lastShownProgram);
            }
        }

        if (channelManager != null && refresh && isAdded()) {
            if (rowsAdapter != null && rowsAdapter.size() > 0) {
                // Removes details rows and ListRows in place and advances the index only when a
                // row is kept, so no entry is skipped after a removal. The controls row and rows
                // of other types stay.
                for (int i = 0; i < rowsAdapter.size(); ) {
                    if (rowsAdapter.size() > i) {
                        Object r = rowsAdapter.get(i);
                        if (r instanceof DetailsOverviewRow || r instanceof ListRow) {
                            rowsAdapter.removeItems(i, 1);
                        } else {
                            i++;
                        }
                    }
                }
            }

            // The recent-channels row is shown only when history exists and the setting for
            // grouping last channels is on.
            if (!AppSettings.getLastChannels(context).isEmpty() && AppSettings.isGroupLastShown(context)) {
                ArrayList<ChannelDetails> lastChannels = ChannelLiveData.getRecentChannels().getValue();
                // Clicking a recent channel card opens a chooser with player, list, poster card
                // (when enabled) and details (only when an EPG event is found for that channel).
                CardPresenter.OnCardClickListener listener = (view, item) -> {
                    if (item instanceof ChannelCard) {
                        ActivityMain mainActivity = getMainActivity();
                        final ArrayList<GuidedAction> actions = new ArrayList<>();
                        actions.add(new GuidedAction.Builder(mainActivity).
                                id(-9223372036854775806L).title(getString(R.string.screens_select)).build());
                        actions.add(new GuidedAction.Builder(mainActivity).
                                id(1L).title(getString(R.string.screen_player)).
                                icon(AppCompatResources.getDrawable(context, R.drawable.orb_playercontrols)).build());
                        actions.add(new GuidedAction.Builder(getActivity()).
                                id(0L).
                                title(getString(R.string.screen_list)).
                                icon(AppCompatResources.getDrawable(context, R.drawable.orb_listchannels)).
                                build());

                        if (PlayerConfig.isPosterCardEnabled(mainActivity))
                            actions.add(new GuidedAction.Builder(mainActivity).
                                    id(2L).
                                    title(getString(R.string.screen_poster_card)).
                                    icon(AppCompatResources.getDrawable(context, R.drawable.orb_epg_list)).build());

                        EpgEvent lastEpgEvent = EpgLookup.getLastEvent(((ChannelCard) item).getChannel(), AppSettings.getAppLastTime(mainActivity) * 60000L);

                        if (PlayerConfig.isDetailsEnabled(mainActivity) && lastEpgEvent != null)
                            actions.add(new GuidedAction.Builder(mainActivity).
                                    id(3L).
                                    title(getString(R.string.screen_details)).
                                    icon(AppCompatResources.getDrawable(context, R.drawable.orb_details)).build());

                        final ChannelActionsFragment fragment = ChannelActionsFragment.newInstanceWithActions(actions);
                        fragment.setChannel(currentChannel);
                        fragment.setListener(action -> {
                            // Ids: 0 opens the channel list and hides the overlay after 200 ms, 1
                            // plays the card's channel, 2 opens its poster card and 3 opens its
                            // EPG details.
                            if (action.getId() == 0L) {
                                mainActivity.showChannelList();
                                mainActivity.hideOverlayDelayed(200);
                            } else if (action.getId() == 1L) {
                                AppSettings.setLastChannelType(mainActivity, 0, "", "");
                                mainActivity.selectChannel(((ChannelCard) item).getChannel());
                            } else if (action.getId() == 2L) {
                                mainActivity.prepareForPoster();
                                ActivityPoster.setCategory(0, "", "");
                                ActivityPoster.openChannelScreen(mainActivity, ((ChannelCard) item).getChannel(), ActivityMain.isPlayerMode(), 100, 1006);
                            } else if (action.getId() == 3L) {
                                if (lastEpgEvent != null) {
                                    mainActivity.prepareForPoster();
                                    ActivityPoster.setCategory(0, "", "");
                                    ActivityPoster.openChannel(mainActivity, ((ChannelCard) item).getChannel(), ActivityMain.isPlayerMode(), ActivityPoster.Screen.EPGDETAIL, 1006);
                                }
                            }
                        });
                        mainActivity.showActions(fragment);
                    }
                };
                ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new PresenterFactory(getActivity(), listener));
                if (lastChannels != null && !lastChannels.isEmpty()) {
                    for (ChannelDetails channel : lastChannels) {
                        // Each saved channel is looked up again in the current channel list.
                        // Channels that are no longer found are still listed, as a plain
                        // ChannelItem instead of a ChannelCard.
                        ChannelDetails current = channelManager.findChannel(channel.buildKey(), channel.getPlaylistKey(), channel.getGroupKey());
                        if (current != null) {
                            listRowAdapter.add(new ChannelCard(current));
                        } else {
                            listRowAdapter.add(new ChannelItem(channel));
                        }
                    }
                    HeaderItem headerItem = new HeaderItem(ResourceUtils.getString(context, R.string.channels_last));
                    rowsAdapter.add(new ListRow(0, headerItem, listRowAdapter));
                }
            }
            if (currentProgram != null) {

                // The description row is added only when the programme has non-empty description
                // text.
                if (!TextUtils.isEmpty(currentProgram.getDescription())) {
                    HeaderItem title = new HeaderItem(ResourceUtils.getString(context, R.string.description));
                    rowsAdapter.add(new DescriptionItem(title, currentProgram));
                }

                ArrayList<ListRow> rows = EpgHelper.buildRows(getActivity(), currentProgram, progressPresenter);
                if (rows != null) {
                    rowsAdapter.addAll(rowsAdapter.size(), rows);
                }
            }
            // Extra rows are added even when currentProgram is null, so EpgHelper.buildExtraRows
            // receives null in that case.
            rowsAdapter.addAll(rowsAdapter.size(), EpgHelper.buildExtraRows(getActivity(), currentProgram, progressPresenter));
            updateInfoCards();
        }

        // Stored only when non-null, so a missing programme does not clear the memory used for the
        // next comparison.
        if (currentProgram != null) {
            lastShownProgram = currentProgram;
        }

        startTicker();
    }


    private void cancelHideOverlay() {
        if (overlayHandler != null) {
            overlayHandler.removeCallbacks(hideOverlayRunnable);
        }
    }

    /**
     * When the controls finish fading out, the orb bar is removed from the root layout and the
     * activity is told both that the controls faded and that the overlay closed. Auto-hide starts
     * enabled only while something is playing.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setFadeCompleteListener(new OnFadeCompleteListener() {

            @Override
            public void onFadeInComplete() {
            }

            @Override
            public void onFadeOutComplete() {
                ActivityMain mainActivity = getMainActivity();
                if (mainActivity != null) {
                    mainActivity.onControlsFadedOut();
                    rootLayout.removeView(orbBar);

                    if (getMainActivity() != null) getMainActivity().onOverlayClosed();
                }
            }
        });
        if (isPlaying()) {
            setControlsOverlayAutoHideEnabled(true);
        } else {
            setControlsOverlayAutoHideEnabled(false);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = requireContext();

        // The activity is also told in onResume, so it may receive onOverlayOpened more than once
        // for one overlay.
        if (getMainActivity() != null) getMainActivity().onOverlayOpened();

        setBackgroundType(PlaybackSupportFragment.BG_NONE);

        seekHandler = new Handler();
        timerHandler = new Handler();
        overlayHandler = new Handler();

        // Seeking starts enabled with no pending target, so the first seek reads the real playback
        // position.
        seekEnabled = true;
        seekPosition = null;

        controlsBackgroundColor = ThemeManager.resolveColor(context, R.attr.colorPlayerBackground, R.color.base_brand);
        secondaryColor = context.getResources().getColor(R.color.base_brand_secondary);
        logoBackgroundColor = ThemeManager.resolveColor(context, R.attr.colorLogoChannelBackground, R.color.base_brand);
        progressColor = ThemeManager.resolveColor(context, R.attr.colorPlayerProgress, R.color.base_highlight);
        infoTextSize = context.getResources().getDimensionPixelSize(R.dimen.player_epg_info_text);

        futureIcon = AppCompatResources.getDrawable(context, R.drawable.ic_controls_epg_future);
        catchupIcon = AppCompatResources.getDrawable(context, R.drawable.ic_controls_epg_catchup);
        liveIcon = AppCompatResources.getDrawable(context, R.drawable.ic_controls_epg_live);

        currentChannel = ChannelManager.getInstance().getCurrentChannel();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        setupOrbBar(rootLayout);

        return rootLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (epgLoader != null) {
            epgLoader.release();
        }
        if (logoLoader != null) {
            logoLoader.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getMainActivity() != null && !launchedActivity) {
            getMainActivity().onOverlayClosed();
        } else launchedActivity = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        timerHandler.removeCallbacks(progressTicker);
        if (epgLoader != null) {
            epgLoader.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getMainActivity() != null) getMainActivity().onOverlayOpened();
        refreshState();
    }

    @Override
    public void onStart() {
        super.onStart();
        overlayHandler.post(playPauseRefresher);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ChannelManager channelManager = ChannelManager.getInstance();
        if (channelManager.getCurrentChannel() != null) {
            currentChannel = channelManager.getCurrentChannel();
        }

        if (overlayHandler == null) {
            overlayHandler = new Handler();
        }

        // All programme fields are cleared first, so nothing from an earlier view survives into
        // this one.
        currentProgram = null;
        nextEntry = null;
        previousEntry = null;
        nextEvent = null;
        previousEvent = null;
        ArrayList<EpgEvent> eventList = new ArrayList<>();
        EpgEvent selectedEvent = EpgChannelFragment.selectedEvent;
        // A programme picked in EpgChannelFragment is used as is, unless it is missing, a stub, or
        // playback is in archive mode. In those cases events are looked up around the playback
        // time.
        if (selectedEvent == null || selectedEvent.isStub() || channelManager.getPlayMode() == ChannelManager.PlayMode.archive) {
            eventList = EpgLookup.getEvents(currentChannel, channelManager.getPlaybackTime());
            int position = -1;
            for (int i = 0; i < eventList.size(); i++) {
                if (eventList.get(i).contains(channelManager.getPlaybackTime())) {
                    currentProgram = eventList.get(i);
                    position = i;
                    break;
                }
            }
            // A previous programme is taken only when the current one is not first in the list. A
            // next programme is taken only when the current one is also not first and has a
            // successor.
            if (position > 0) {
                previousEvent = eventList.get(position - 1);
                previousEvent.prepare(getActivity());
                previousEntry = previousEvent;
            }
            if (position > 0 && eventList.size() > position + 1) {
                nextEvent = eventList.get(position + 1);
                nextEvent.prepare(getActivity());
                nextEntry = nextEvent;
            }
            // skipRefresh true keeps updateProgramWindow from querying the channel manager, so
            // only this local list is used.
            updateProgramWindow(channelManager.getPlaybackTime(), eventList, true);
        } else {
            eventList.add(EpgChannelFragment.selectedEvent);
            updateProgramWindow(ApplicationBase.getCurrentTime(), eventList, false);
        }

        if (currentChannel != null) {
            // Stop mode is decided once per view, from whether offset 0 falls inside the channel's
            // catch-up range.
            isStopMode = !currentChannel.isInCatchupRange(0);

            // setupPresenters must come first, because populateRows returns at once while
            // rowsAdapter is null.
            setupPresenters();
            populateRows();

            // start epg loader
            epgLoader = new EpgLoader(context, AppConstants.languageCode, new long[]{currentChannel.getChannelId()}, 1, 30000l, new EpgLoader.LoadListener() {
                // Each load re-reads the current channel, rebuilds the window from that channel's
                // events at the loader's time, and schedules populateRows 50 ms later. Repeated
                // loads within that gap therefore cause one row rebuild.
                @Override
                public void onLoaded(long now, HashMap<String, ArrayList<EpgEvent>> events, long taskId) {
                    currentChannel = ChannelManager.getInstance().getCurrentChannel();

                    if (currentChannel != null && isAdded()) {
                        ArrayList<EpgEvent> current = events.get(currentChannel.getChannelId().toString());
                        updateProgramWindow(now, current, false);
                        overlayHandler.removeCallbacks(reloadRunnable);
                        overlayHandler.postDelayed(reloadRunnable, 50);
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the rows only while attached. It is posted with a delay from the loader callback
     * and replaced on each new load.
     */
    Runnable reloadRunnable = () -> {
        if (isAdded()) {
            populateRows();
        }
    };

    /**
     * Rebinds only the play/pause button so its icon matches the current index. Exceptions are
     * caught and printed, so a failed refresh does not end the overlay.
     */
    private Runnable playPauseRefresher = new Runnable() {
        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            try {
                if (primaryActions != null) {
                    int index = primaryActions.indexOf(playPauseAction);
                    if (index > -1 && primaryActionPresenter != null) {
                        primaryActionPresenter.refreshItem(index);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Shows and enables the orb bar and the title view while transport controls or the description
     * have focus, and fades them out and makes them unfocusable otherwise. It needs orbBar and
     * titleView from onCreateView.
     */
    public void updateFocusVisibility() {
        if (descriptionFocused || controlsFocused) {
            setOverlayFocusable(true);
            orbBar.animate().alpha(1.0f).start();
            titleView.animate().alpha(1.0f).start();
        } else {
            setOverlayFocusable(false);
            orbBar.animate().alpha(0.0f).start();
            titleView.animate().alpha(0.0f).start();
        }
    }

    /**
     * Uses one flag for both directions. setupActions passes false at startup.
     */
    private void updateChannelActions(boolean hasNext) {
        updatePreviousActions(hasNext);
        updateNextActions(hasNext);
    }

    /**
     * Fast-forward and skip-next get their real ids only when there is a next programme and the
     * channel is in catch-up range at offset 0. Otherwise both get -1.
     */
    private void updateNextActions(boolean hasNext) {
        if (fastForwardAction != null && skipNextAction != null) {
            if (currentChannel != null && hasNext && currentChannel.isInCatchupRange(0)) {
                fastForwardAction.setId(106);
                skipNextAction.setId(103);
            } else {
                fastForwardAction.setId(-1);
                skipNextAction.setId(-1);
            }
            notifyPrimaryAction(fastForwardAction);
            notifyPrimaryAction(skipNextAction);
        }
    }

    /**
     * Rewind needs an archive plus either a usable previous entry or any catch-up duration.
     * Skip-previous needs a previous entry, and is forced to -1 for channels without an archive.
     */
    private void updatePreviousActions(boolean hasPrevious) {
        if (rewindAction != null && skipPreviousAction != null) {
            if (currentChannel != null && currentChannel.hasArchive() && ((previousEntry != null && hasPrevious) || currentChannel.getCatchupDuration() > 0)) {
                rewindAction.setId(102);
            } else {
                rewindAction.setId(-1);
            }
            skipPreviousAction.setId(previousEntry != null ? 101 : -1);
            if (currentChannel != null && !currentChannel.hasArchive()) {
                skipPreviousAction.setId(-1);
            }
            notifyPrimaryAction(rewindAction);
            notifyPrimaryAction(skipPreviousAction);
        }
    }

    /**
     * Placeholder values of 100 total and 0 current keep the bar empty until updateProgress has a
     * programme to measure.
     */
    public void resetProgress() {
        controlsRow.setTotalTime(100);
        controlsRow.setCurrentTime(0);
    }

    public void hideTimeInfo() {
        descriptionPresenter.hideInfo();
    }

    public void refreshPlayPauseIcon() {
        // Posted on overlayHandler, so it is safe to call from any callback, as long as the
        // fragment is attached.
        if (!isAdded()) return;
        if (overlayHandler != null) {
            overlayHandler.post(playPauseRefresher);
        }
    }

    /**
     * A per-channel aspect setting is shown with its own icon tinted in the highlight colour.
     * Without one, the global aspect mode icon is shown untinted, so the tint tells a channel
     * override apart from the default.
     */
    public Drawable getAspectIcon() {
        FragmentActivity activity = getActivity();
        if (AppSettings.hasAspectSetting(activity, currentChannel)) {
            Integer aspect = ActivityMain.getChannelAspect(getActivity(), currentChannel);
            Integer iconRes = AspectMode.getIconRes(aspect);
            if (iconRes != null) {
                Drawable drawable = AppCompatResources.getDrawable(
                        activity, iconRes);
                return UrlUtils.tint(drawable, getResources().getColor(R.color.base_highlight));
            }
        }
        return AppCompatResources.getDrawable(
                activity,
                AspectMode.getIconRes(AppSettings.getAspectMode(activity)));
    }

    /**
     * Works like the aspect icon: a tinted icon for a per-channel player choice, and the default
     * player's untinted icon otherwise.
     */
    public Drawable getDecoderIcon() {
        FragmentActivity activity = getActivity();
        if (AppSettings.hasPlayerSetting(activity, currentChannel)) {
            Drawable drawable = AppCompatResources.getDrawable(
                    activity, AppSettings.getPlayerForChannel(activity, currentChannel).getIconRes());
            return UrlUtils.tint(drawable, getResources().getColor(R.color.base_highlight));
        }
        PlayerType playerType = AppSettings.getDefaultPlayer(activity);
        return AppCompatResources.getDrawable(activity, playerType.getIconRes());
    }

    /**
     * Scans from index 0 and stops before the last element, returning the first action whose id is
     * not -1. If none of the scanned actions has a real id, the result is null.
     */
    public Action getFirstFocusableAction() {
        for (int i = 0; i < primaryActions.size() - 1; i++) {
            Action a = (Action) primaryActions.get(i);
            if (a.getId() != -1) {
                return a;
            }
        }
        return null;
    }

    /**
     * The player key comes from the active player type when there is one, otherwise from the
     * default player. A saved audio-track setting for that player and channel tints the icon.
     * Without a host activity it returns null, and setupActions then leaves the action without an
     * icon.
     */
    public Drawable getAudioTrackIcon() {
        ActivityMain activity = getMainActivity();
        if (activity != null) {
            Drawable drawable = AppCompatResources.getDrawable(activity, R.drawable.ic_player_audiotrack);
            String playerTypeKey = AppSettings.getDefaultPlayer(activity).getKey();
            PlayerType playerType = activity.getPlayerType();
            if (playerType != null) {
                playerTypeKey = playerType.getKey();
            }

            if (drawable != null && currentChannel != null && AppSettings.hasAudioTrackSetting(activity, currentChannel, playerTypeKey)) {
                drawable = UrlUtils.tint(drawable, activity.getResources().getColor(R.color.base_highlight));
            }
            return drawable;
        }
        return null;
    }

    /**
     * Scans the whole list from the end and returns the last action whose id is not -1, or null
     * when all are disabled.
     */
    public Action getLastFocusableAction() {
        for (int i = primaryActions.size() - 1; i >= 0; i--) {
            Action a = (Action) primaryActions.get(i);
            if (a.getId() != -1) {
                return a;
            }
        }
        return null;
    }

    public boolean isLiveMode() {
        ChannelManager channelManager = ChannelManager.getInstance();
        return channelManager.getPlayMode() == ChannelManager.PlayMode.live;
    }

    @SuppressLint("RestrictedApi")
    public boolean handleBackKey() {
        if (descriptionFocused) {
            resetFocus();
            return true;
        }
        return false;
    }

    /**
     * Moves focus to the orb bar only while transport controls are focused, and reports whether it
     * did.
     */
    public boolean requestControlsFocus() {
        if (controlsFocused && orbBar != null) {
            orbBar.requestFocus();
            return true;
        }
        return false;
    }

    // transport
    Runnable seekRunnable = new Runnable() {
        @Override
        public void run() {
            // Commits the pending seek target, unless the fragment is detached, the target was
            // cleared, or the host is not ActivityMain.
            if (!isAdded() || seekPosition == null || !(getActivity() instanceof ActivityMain)) {
                return;
            }
            ActivityMain activity = (ActivityMain) getActivity();
            ChannelManager channelManager = ChannelManager.getInstance();

            // A target that reached the current time goes back to live playback instead of seeking
            // inside the archive.
            if (reachedNow) {
                channelManager.switchToLive();
                activity.playChannel(channelManager.getCurrentChannel(), false);
                overlayHandler.post(playPauseRefresher);
            } else {
                channelManager.setArchivePosition(seekPosition);
                activity.playChannelAt(channelManager.getCurrentChannel(), seekPosition, false);
            }
            // Further seeks are blocked until onPlayerStateChanged signals that the player has
            // handled this one.
            seekEnabled = false;
        }
    };

    private Runnable hideOverlayRunnable = () -> {
        // Hides the controls with animation, but only while the fragment is still attached.
        if (!isAdded()) return;

        hideControlsOverlay(true);
    };

    /**
     * Index 0 (volume-off icon, mute-on label) while the engine is muted, and index 1 otherwise. A
     * missing engine counts as not muted.
     */
    public void refreshMuteAction() {
        if (muteAction == null || getMainActivity() == null) {
            return;
        }
        boolean muted = getMainActivity().getPlayerEngine() != null && getMainActivity().getPlayerEngine().isMuted();
        muteAction.setIndex(muted ? 0 : 1);
        notifySecondaryAction(muteAction);
    }

    /**
     * Called on player state changes. It refreshes loader and action state, re-enables seeking,
     * drops any pending target, and stops the auto-hide while not playing so a paused overlay
     * stays open.
     */
    public void onPlayerStateChanged() {
        refreshState();
        seekEnabled = true;
        seekPosition = null;
        if (!isPlaying()) {
            cancelHideOverlay();
        }
    }

    /**
     * Index 0 when the channel has its own user-agent setting, otherwise 1. It does nothing when
     * the action, the activity or the channel is missing.
     */
    public void refreshUserAgentAction() {
        if (userAgentAction == null || getMainActivity() == null || currentChannel == null) {
            return;
        }
        boolean enabled = AppSettings.hasUserAgentSetting(getActivity(), currentChannel);
        userAgentAction.setIndex(enabled ? 0 : 1);
        notifySecondaryAction(userAgentAction);
    }

    public void refreshPlayPauseAction() {
        // The refresh is skipped while the button presenter reports it is busy.
        if (primaryActionPresenter != null && !primaryActionPresenter.isBusy()) {
            overlayHandler.post(playPauseRefresher);
        }
    }

    /**
     * Fills the description area of the controls row. It looks up views from the row's root view
     * rather than from its own holder, and reads the outer fragment's currentChannel and
     * currentProgram, so its content follows those fields.
     */
    class DescriptionPresenter extends AbstractDetailsDescriptionPresenter {

        TextView playerNameText;
        TextView leftTimeText;
        TextView passText;
        ImageView translateIcon;
        ImageView channelLogo;
        TextView titleText;
        TextView subtitleText;
        TextView subtitleSpacingText;
        FrameLayout subtitleContainer;

        TextView dayText;

        ImageView catchupIcon;

        ImageView audioIcon;

        ImageView parentalIcon;

        ImageView subtitleIcon;

        ImageView teletextIcon;

        ImageView actionIcon;

        ImageView adsIcon;

        View timersView;

        Context context;

        public DescriptionPresenter(Context context) {
            this.context = context;
        }

        ViewHolder viewHolder;


        /**
         * Sets the elapsed and remaining labels and shows their container. It does nothing until a
         * bind has found the timers view.
         */
        public void showInfo(String pass, String leftTimeInfo) {
            if (timersView != null) {

                timersView.setVisibility(View.VISIBLE);
                passText.setText(pass);
                leftTimeText.setText(leftTimeInfo);
            }
        }

        public void updateDetails() {
            // Runs only after onBindDescription has stored a view holder. It reads currentChannel
            // without a null check, so the channel must be set by then.
            if (viewHolder != null) {
                titleText.setText(currentChannel.getName());
                if (AppSettings.isPlayerShown(context)) {

                    // The player name is shown at 60% of the card title size, in pixels.
                    playerNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.card_inc_title) * 0.6f);
                    playerNameText.setText(currentChannel.getPlayer(context).getShortNameMediaPlayer(context));
                    FontHelper.applyMedium(playerNameText);
                    playerNameText.setVisibility(View.VISIBLE);
                } else {
                    playerNameText.setVisibility(View.GONE);
                }

                catchupIcon.setVisibility(AppSettings.shouldShowCatchupIcon(context, currentChannel) ? View.VISIBLE : View.GONE);
                audioIcon.setVisibility(AppSettings.shouldShowAudioTrackIcon(context, currentChannel) ? View.VISIBLE : View.GONE);
                parentalIcon.setVisibility(AppSettings.shouldShowParentControlIcon(context, currentChannel) ? View.VISIBLE : View.GONE);
                subtitleIcon.setVisibility(AppSettings.shouldShowSubtitleIcon(context, currentChannel) ? View.VISIBLE : View.GONE);
                teletextIcon.setVisibility(AppSettings.shouldShowTeletextIcon(context, currentChannel) ? View.VISIBLE : View.GONE);
                actionIcon.setVisibility(AppSettings.shouldShowActionIcon(context, currentChannel) ? View.VISIBLE : View.GONE);
                adsIcon.setVisibility(AppSettings.shouldShowAdsIcon(context, currentChannel) ? View.VISIBLE : View.GONE);

                if (currentProgram != null) {
                    subtitleText.setText(currentProgram.getTitle());

                    // The translate icon is shown only for non-stub programmes with more than one
                    // language, the same condition that offers the translate menu entry.
                    if (currentProgram.getLanguages().size() > 1 && !currentProgram.isStub()) {
                        translateIcon.setVisibility(View.VISIBLE);
                    } else {
                        translateIcon.setVisibility(View.GONE);
                    }

                    // The date is followed by a bullet separator, so it reads as a prefix to the
                    // time range.
                    dayText.setText(TimeFormatter.formatDate(currentProgram.getStart()) + " \u2022");

                    subtitleSpacingText.setText(currentProgram.getTimeRange());

                    FontHelper.applyLightToView(subtitleText);
                    FontHelper.applyLightToView(dayText);
                    FontHelper.applyLightToView(subtitleSpacingText);

                    if (subtitleContainer != null) {
                        // The age-limit view is built before the container is emptied. The
                        // container is shown only when that view exists.
                        View ageLimitView = currentProgram.createAgeLimitView(getActivity(), subtitleContainer, getResources().getDimensionPixelOffset(R.dimen.card_inc_subtitle));
                        subtitleContainer.removeAllViews();

                        if (ageLimitView != null) {
                            subtitleContainer.addView(ageLimitView);
                            subtitleContainer.setVisibility(View.VISIBLE);
                        } else {
                            subtitleContainer.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        @Override
        protected void onBindDescription(ViewHolder vh, Object item) {
            this.viewHolder = vh;

            ViewGroup root = (ViewGroup) vh.getTitle().getRootView();
            this.channelLogo = root.findViewById(R.id.logo_channel);
            titleText = root.findViewById(androidx.work.R.id.title);
            subtitleText = root.findViewById(R.id.subtitle);
            subtitleSpacingText = root.findViewById(R.id.subtitle_spacing);
            dayText = root.findViewById(R.id.day);
            leftTimeText = root.findViewById(androidx.legacy.coreui.R.id.left);
            passText = root.findViewById(R.id.pass);
            timersView = root.findViewById(R.id.timers);

            root.findViewById(R.id.controls_container).setBackgroundColor(controlsBackgroundColor);
            root.findViewById(R.id.playback_progress).setBackgroundColor(secondaryColor);
            LinearLayout bar = root.findViewById(R.id.control_bar);
            bar.setBackgroundColor(logoBackgroundColor);

            subtitleContainer = root.findViewById(R.id.agelimit_container);

            playerNameText = root.findViewById(R.id.player_name);
            playerNameText.setBackground(DetailsViewFactory.roundedBackground(ContextCompat.getColor(getContext(), R.color.inverseinfo_background), 2));

            translateIcon = root.findViewById(R.id.icon_translate);
            catchupIcon = root.findViewById(R.id.has_catchup);
            audioIcon = root.findViewById(R.id.has_audiotrack);
            parentalIcon = root.findViewById(R.id.has_parentcontrol);
            subtitleIcon = root.findViewById(R.id.has_subtitle);
            teletextIcon = root.findViewById(R.id.has_teletext);
            actionIcon = root.findViewById(R.id.has_action);
            adsIcon = root.findViewById(R.id.has_ads);

            updateDetails();
            new MarqueeText(titleText).start();
            new MarqueeText(subtitleText).start();
            new MarqueeText(subtitleSpacingText).start();

            FontHelper.applyMedium(titleText);
            FontHelper.applyLightToView(subtitleSpacingText);
            FontHelper.applyLightToView(subtitleText);

            // A generated logo is shown at once. A new ChannelLogoLoader then loads the real one,
            // and the previous loader is stopped first so only one loader writes into channelLogo.
            channelLogo.setImageBitmap(BitmapUtils.toBitmap(ImageUtils.createLogo(context,
                    ImageUtils.ImageKind.logo_complex_icon_channel,
                    context.getResources().getDimensionPixelOffset(R.dimen.card_inc_logo_width),
                    null, currentChannel.getLogoUrl(), currentChannel.getLogoText(),
                    ThemeManager.resolveColor(context, R.attr.colorNotSplittedText, R.color.white_soft))));
            if (logoLoader != null) {
                logoLoader.stop();
            }
            logoLoader = new ChannelLogoLoader(context, new Handler(), channelLogo,
                    ImageUtils.ImageKind.logo_complex_icon_channel,
                    context.getResources().getDimensionPixelOffset(R.dimen.card_inc_logo_width));
            logoLoader.load(currentChannel);

            // Leanback's default padding and margins around the description dock are removed, so
            // the description uses the full width.
            ViewGroup dock = root.findViewById(R.id.description_dock);
            dock.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) dock.getLayoutParams();
            llp.setMarginEnd(0);
            llp.setMarginStart(0);
            llp.setMargins(0, 0, 0, 0);
            dock.setLayoutParams(llp);
        }

        public void hideInfo() {
            // Hides the elapsed and remaining labels, for example when no programme covers the
            // position.
            if (timersView != null) {
                timersView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebinds a single primary button. It does nothing when the action is not in the list, for
     * example before setupActions has run, and any exception from the notification is printed
     * instead of being thrown.
     */
    private void notifyPrimaryAction(Action action) {
        if (primaryActions != null) {
            int index = primaryActions.indexOf(action);
            if (index >= 0) {
                try {
                    primaryActions.notifyArrayItemRangeChanged(index, 1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private void notifySecondaryAction(Action action) {
        // Rebinds a single secondary button, but only while it is currently in the list, since
        // updateSecondaryActions may have left it out.
        if (secondaryActions != null && secondaryActions.indexOf(action) >= 0) {
            secondaryActions.notifyArrayItemRangeChanged(secondaryActions.indexOf(action), 1);
        }
    }

    /**
     * Refreshes the description area, then fills the earlier and next boxes from previousEvent and
     * nextEvent. A box is only made visible here; it is never hidden again. Time ranges have their
     * hyphen widened to a spaced dash, and each label gets an icon for the programme's state.
     */
    public void updateInfoCards() {
        if (descriptionPresenter != null) {
            descriptionPresenter.updateDetails();
        }
        if (previousEvent != null && leftTitle != null) {
            leftInfoBox.setVisibility(View.VISIBLE);
            leftTitle.setText(previousEvent.getTitle());
            leftDescription.setText(previousEvent.getTimeRange().replace("-", " \u2014 "));
            leftDescription.setGravity(Gravity.CENTER);
            leftDescription.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            leftLabel.setCompoundDrawablesWithIntrinsicBounds(getProgramIcon(previousEvent), null, null, null);

            if (currentProgram.getLanguages().size() > 1 && !currentProgram.isStub()) {
                rightTitle.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.ic_action_translate_control), null, null, null);
            } else {
                rightTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
        if (nextEvent != null && rightTitle != null) {
            rightInfoBox.setVisibility(View.VISIBLE);
            rightTitle.setText(nextEvent.getTitle());
            rightDescription.setText(nextEvent.getTimeRange().replace("-", " \u2014 "));
            rightDescription.setGravity(Gravity.CENTER);
            rightDescription.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            rightLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, getProgramIcon(nextEvent), null);

            if (currentProgram.getLanguages().size() > 1 && !currentProgram.isStub()) {
                rightTitle.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.ic_action_translate_control), null, null, null);
            } else {
                rightTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

    private void updateProgramWindow(long now, ArrayList<EpgEvent> eventList, boolean skipRefresh) {
        // Recomputes the current, previous and next programmes for the time now from eventList.
        // When skipRefresh is false it also fills gaps from the channel manager. Stub boundaries
        // are aligned to real neighbours, the archive-playable entries are derived, and the action
        // states are refreshed at the end.
        ChannelManager channelManager = ChannelManager.getInstance();
        currentChannel = channelManager.getCurrentChannel();

        if (!isAdded()) {
            return;
        }

        previousEntry = null;
        nextEntry = null;
        previousEvent = null;
        nextEvent = null;
        int programNow = -1;
        if (epgLoader != null) {
            // A time of 0 means "now", taken from the loader's clock when a loader exists and from
            // the app clock otherwise.
            if (now == 0) {
                now = epgLoader.getClock().now();
            }
        } else {
            if (now == 0) {
                now = ApplicationBase.getCurrentTime();
            }
        }

        if (eventList != null && !eventList.isEmpty()) {
            for (int i = 0; i < eventList.size(); i++) {
                if (eventList.get(i).contains(now)) {
                    currentProgram = eventList.get(i);
                    programNow = i;
                    break;
                }
            }
        }

        // Fallback chain: first the programme in the list covering now, then the channel manager's
        // event (unless skipRefresh is set), then a stub built at now. So currentProgram is never
        // null after this point.
        if (currentProgram == null || !currentProgram.contains(now)) {
            if (!skipRefresh) currentProgram = channelManager.getEventAt(currentChannel, now);
            if (currentProgram == null || !currentProgram.contains(now)) {
                currentProgram = EpgEvent.createStub(now);
            }
        }
        currentProgram.prepare(getContext());

        // The fourth orb-bar child, if there is one, is hidden for stub programmes.
        if (orbBar.getChildCount() > 3) {
            View child = orbBar.getChildAt(3);
            if (child != null) {
                child.setVisibility(currentProgram.isStub() ? View.GONE : View.VISIBLE);
            }
        }

        // Takes the list neighbours of the current programme. If the following event overlaps the
        // current one, the event after it is used instead. Example: current 10:00 to 11:00,
        // following starts 10:50, so programmeNow + 2 becomes next.
        if (programNow != -1) {
            if (programNow + 1 < eventList.size()) {
                nextEvent = eventList.get(programNow + 1);
                if (nextEvent != null) {
                    nextEvent.prepare(getContext());
                }
                if (nextEvent != null && !nextEvent.isStub() &&
                        nextEvent.getStart() < currentProgram.getEnd()) {
                    nextEvent = programNow + 2 < eventList.size() ? eventList.get(programNow + 2) : null;
                }
            }
            if (programNow > 0) {
                previousEvent = eventList.get(programNow - 1);
            }
        }
        // When the list gave no next programme, the channel manager is asked for the event at
        // current end + 1 ms, with the same overlap skip as above.
        if (nextEvent == null && !skipRefresh) {
            nextEvent = channelManager.getEventAt(currentChannel, currentProgram.getEnd() + 1);
            if (nextEvent != null) {
                nextEvent.prepare(getContext());
            }
            if (nextEvent != null && !nextEvent.isStub() &&
                    nextEvent.getStart() < currentProgram.getEnd()) {
                nextEvent = channelManager.getEventAt(currentChannel, nextEvent.getEnd() + 1);
            }
        }
        if (previousEvent == null && !skipRefresh)
            previousEvent = channelManager.getEventAt(currentChannel, currentProgram.getStart() - 1);

        // Stubs are stretched to meet real neighbours. A stub next that starts at 11:05 after a
        // current ending at 11:00 is moved to start at 11:00. A stub current followed by a real
        // event at 11:30 is extended to end at 11:30.
        if (nextEvent != null && !skipRefresh) {
            nextEvent.prepare(getContext());
            if (nextEvent.isStub() &&
                    nextEvent.getStart().longValue() != currentProgram.getEnd().longValue()) {
                nextEvent.setStart(currentProgram.getEnd());
            } else if (currentProgram.isStub() &&
                    nextEvent.getStart().longValue() != currentProgram.getEnd().longValue()) {
                currentProgram.setEnd(nextEvent.getStart());
            }
        }
        if (previousEvent != null && !skipRefresh) {
            previousEvent.prepare(getContext());
            if (previousEvent.isStub() &&
                    previousEvent.getEnd().longValue() != currentProgram.getStart().longValue()) {
                previousEvent.setEnd(currentProgram.getStart());
            } else if (currentProgram.isStub() &&
                    previousEvent.getEnd().longValue() != currentProgram.getStart().longValue()) {
                currentProgram.setStart(previousEvent.getEnd());
            }
        }

        // Neighbours become skip targets only if playable: the next one when its start is in the
        // archive, the previous one when the archive age of its end is below the catch-up
        // duration.
        if (nextEvent != null && currentChannel != null && currentChannel.isInArchive(nextEvent.getStart())) {
            nextEntry = nextEvent;
        }
        if (previousEvent != null && currentChannel != null &&
                currentChannel.archiveAgeSeconds(previousEvent.getEnd()) < currentChannel.getCatchupDuration()) {
            previousEntry = previousEvent;
        }

        // Channels without catch-up time never show or offer a previous programme.
        if (currentChannel == null || currentChannel.getCatchupDuration() == 0) {
            previousEvent = null;
            previousEntry = null;
        }
        updateActionStates();
    }

    /**
     * Sets focusability on the orb bar and on each of its children, so hidden orbs cannot take
     * focus.
     */
    public void setOverlayFocusable(boolean focusable) {
        if (orbBar != null) {
            orbBar.setFocusable(focusable);
            for (int i = 0; i < orbBar.getChildCount(); i++) {
                orbBar.getChildAt(i).setFocusable(focusable);
            }
        }
    }

    /**
     * Builds a single-line label with text size given in raw pixels, used for the earlier and next
     * boxes.
     */
    private TextView createInfoTextView(Context context, String text, int sizeInPixel, int alignment) {
        TextView view = new TextView(context);
        view.setSingleLine();
        view.setTextAlignment(alignment);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeInPixel);

        return view;
    }

    /**
     * Moves the pending seek target by 10 s per press, or by a fraction of the programme when the
     * key is held. Forward steps are capped at the current time and the programme end, backward
     * steps at the catch-up limit and the programme start. The player call is debounced, and
     * progress and the live button are updated right away.
     */
    public void seek(boolean longPress, int direction) {
        // A position older than the catch-up window is pulled to the oldest allowed point: now
        // minus the catch-up seconds times 1000, plus 1000 ms.
        if (currentChannel != null && !currentChannel.isInArchive(getPlaybackPosition()) && currentChannel.archiveAgeSeconds(getPlaybackPosition()) > currentChannel.getCatchupDuration()) {
            seekPosition = ApplicationBase.getCurrentTime() - currentChannel.getCatchupDuration() * 1000 + 1000;
        }
        if (currentChannel != null && currentChannel.isInArchive(getPlaybackPosition())) {
            if (seekPosition == null) {
                seekPosition = getPlaybackPosition();
            }
            boolean update = false;
            reachedNow = false;
            long seekIntervalMs = 10 * 1000l;
            if (longPress) {
                if (currentProgram != null) {
                    seekIntervalMs = (currentProgram.getEnd() - currentProgram.getStart()) / seekStepDivisor;
                }
            }
            if (direction > 0) {
                long newPosition = seekPosition + seekIntervalMs;
                long currentTime = ApplicationBase.getCurrentTime();
                // Passing the current time snaps the target to now and marks reachedNow. Otherwise
                // the target is capped at the programme end, so a 10 s step at 10:59:55 in a
                // programme ending at 11:00 stops at 11:00.
                if (newPosition > currentTime) {
                    reachedNow = true;
                    seekPosition = currentTime;
                    update = true;
                } else if (currentProgram != null) {
                    seekPosition = newPosition > currentProgram.getEnd() ? currentProgram.getEnd() : newPosition;
                    update = true;
                }
                // Index 4 is fast-forward in the primary list order set up in setupActions.
                primaryActionPresenter.refreshItem(4);
            } else {
                long newPosition = seekPosition - seekIntervalMs;
                if (currentProgram != null) {
                    // With 3,600 s of catch-up at 12:00, a step to 10:50 is clamped to
                    // 11:00:00.001. Otherwise a step before the programme start stops at the
                    // start.
                    if (currentChannel != null && ApplicationBase.getCurrentTime() - currentChannel.getCatchupDuration() * 1000 > newPosition) {
                        newPosition = ApplicationBase.getCurrentTime() - currentChannel.getCatchupDuration() * 1000 + 1;
                    } else if (newPosition < currentProgram.getStart()) {
                        newPosition = currentProgram.getStart();
                    }
                    seekPosition = newPosition;
                    update = true;
                }
                // Index 2 is rewind in the primary list order.
                primaryActionPresenter.refreshItem(2);
            }
            // The pending player call is replaced rather than added to, so only the final target
            // of a burst of presses is played.
            if (update) {
                seekHandler.removeCallbacks(seekRunnable);
                seekHandler.postDelayed(seekRunnable, seekDelayMs);
                updateProgress();
                updateLiveAction();
            }
            scheduleHideOverlay();
        }
    }

    public void setupOrbBar(ViewGroup rootView) {
        // Builds three orbs: 1 opens search, 2 opens a screen chooser, and 3 opens a menu with the
        // main screen and, where allowed, exit. It also inflates and adds the title view that
        // updateFocusVisibility fades.
        int orbColor = ThemeManager.resolveColor(context, R.attr.colorOrb, R.color.base_brand_secondary);
        int searchOrbColor = ApplicationBase.getSearchOrbColor(getActivity());

        ArrayList<OrbBar.OrbItem> items = new ArrayList<>();
        items.add(new OrbBar.OrbItem(1, searchOrbColor, AppCompatResources.getDrawable(context, R.drawable.orb_search)));
        items.add(new OrbBar.OrbItem(2, orbColor, AppCompatResources.getDrawable(context, R.drawable.orb_screens)));
        items.add(new OrbBar.OrbItem(3, orbColor, AppCompatResources.getDrawable(context, R.drawable.orb_more_horiz)));

        orbBar = OrbBar.create(context, rootView, items.toArray(new OrbBar.OrbItem[0]), new OrbBar.OrbListener() {
            @Override
            public void onOrbClick(int pos) {
                ActivityMain mainActivity = getMainActivity();
                // The menu starts with a basic section header, then the main-screen entry, then
                // exit on non-launcher devices when exit is enabled.
                if (pos == 3) {
                    final ArrayList<GuidedAction> actions = new ArrayList<>();
                    actions.add(new GuidedAction.Builder(mainActivity).
                            id(-9223372036854775806L).
                            title(getString(R.string.action_basic)).
                            icon(null).build());

                    actions.add(new GuidedAction.Builder(mainActivity).
                            id(6L).
                            title(getString(R.string.on_main)).
                            icon(AppCompatResources.getDrawable(mainActivity, R.drawable.ic_action_main)).
                            build());

                    if (PlayerConfig.isExitEnabled() && !DeviceUtils.isLauncherDevice(mainActivity)) {
                        actions.add(new GuidedAction.Builder(mainActivity).
                                id(5L).
                                title(getString(R.string.setting_system_exit)).
                                icon(AppCompatResources.getDrawable(mainActivity, R.drawable.ic_card_setting_exit)).
                                build());
                    }
                    final ChannelActionsFragment fragment = ChannelActionsFragment.newInstanceWithActions(actions);
                    fragment.setListener(action -> {
                        if (action.getId() == 5L) {
                            mainActivity.exitApp();
                        } else if (action.getId() == 6L) {
                            mainActivity.openMainScreen();
                        }
                    });
                    mainActivity.showActions(fragment);
                }
                // The screen chooser offers the channel list, the poster card when enabled, and
                // details only when the current programme is not a stub.
                if (pos == 2) {
                    final ArrayList<GuidedAction> actions = new ArrayList<>();
                    actions.add(new GuidedAction.Builder(context).
                            id(-9223372036854775806L).title(getString(R.string.screens_select)).build());
                    actions.add(new GuidedAction.Builder(context).
                            id(1L).
                            title(getString(R.string.screen_list)).
                            icon(AppCompatResources.getDrawable(context, R.drawable.orb_listchannels)).
                            build());

                    if (PlayerConfig.isPosterCardEnabled(context))
                        actions.add(new GuidedAction.Builder(context).
                                id(2L).
                                title(getString(R.string.screen_poster_card)).
                                icon(AppCompatResources.getDrawable(context, R.drawable.orb_epg_list)).build()
                        );

                    if (PlayerConfig.isDetailsEnabled(context) && currentProgram != null) {
                        // The programme is prepared before its stub check, so the details entry
                        // follows the prepared state.
                        currentProgram.prepare(context);
                        if (!currentProgram.isStub()) {
                            actions.add(new GuidedAction.Builder(context).
                                    id(3L).
                                    title(getString(R.string.screen_details)).
                                    icon(AppCompatResources.getDrawable(context, R.drawable.orb_details)).build());
                        }
                    }

                    final ChannelActionsFragment fragment = ChannelActionsFragment.newInstanceWithActions(actions);
                    fragment.setListener(action -> {
                        if (action.getId() == 1L) {
                            mainActivity.showChannelList();
                            ActivityMain.closeOverlay(mainActivity);
                        } else if (action.getId() == 2L) {
                            mainActivity.prepareForPoster();
                            ActivityPoster.setCategory(AppSettings.getLastChannelTypeId(context), AppSettings.getLastChannelTypeNames(context), AppSettings.getLastChannelSubtypes(context));
                            ActivityPoster.openChannelScreen(mainActivity, currentChannel, true, 100, 1006);
                        } else if (action.getId() == 3L && currentProgram != null) {
                            mainActivity.prepareForPoster();
                            ActivityPoster.setCategory(AppSettings.getLastChannelTypeId(context), AppSettings.getLastChannelTypeNames(context), AppSettings.getLastChannelSubtypes(context));
                            ActivityPoster.openChannel(mainActivity, currentChannel, true, ActivityPoster.Screen.EPGDETAIL, 1006);
                        }
                    });
                    mainActivity.showActions(fragment);
                }
                if (pos == 1) {
                    ActivitySearch.start(getActivity());
                }
            }

            @Override
            public void onOrbFocus(int pos, boolean fromTouch) {
                scheduleHideOverlay();
            }

            @Override
            public void onOutUpFocus() {
                Log.w("onOutUpFocus", "onOutUpFocus");
            }

            @Override
            public void onOutLeftFocus() {
            }

            @Override
            public void onOutRightFocus() {
            }
        });
        // Only the left and top padding come from dimensions; the right and bottom padding are
        // kept.
        orbBar.setPadding(getResources().getDimensionPixelSize(R.dimen.orb_complex_margin_left),
                getResources().getDimensionPixelSize(R.dimen.orb_complex_margin_top_poster),
                orbBar.getPaddingRight(),
                orbBar.getPaddingBottom());

        // Inflated without a parent and then added to the root, so it sits on top of the leanback
        // layout.
        titleView = getActivity().getLayoutInflater().
                inflate(R.layout.title_playercontorl, null);
        FontHelper.applyFontStyle(titleView, FontHelper.FontStyle.wide_light);
        rootView.addView(titleView);
    }

    /**
     * Picks the icon by comparing the programme to the current time: future before its start, live
     * from start to end inclusive, catch-up after the end. Example: for 10:00 to 11:00, 10:30
     * gives live and 11:00:01 gives catch-up.
     */
    public Drawable getProgramIcon(EpgEvent program) {
        long now = ApplicationBase.getCurrentTime();

        Drawable icon = futureIcon;

        if (now >= program.getStart()) {
            if (now > program.getEnd()) {
                icon = catchupIcon;
            } else {
                icon = liveIcon;
            }
        }
        return icon;
    }

    /**
     * MultiAction subclass used only to create actions with a numeric id. Every state of it is set
     * by the code that creates it.
     */
    private class IdMultiAction extends PlaybackControlsRow.MultiAction {
        public IdMultiAction(int id) {
            super(id);
        }
    }
}
