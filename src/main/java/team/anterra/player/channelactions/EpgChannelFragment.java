/*
 * Shows one channel's programme guide as a guided-step list of programme rows grouped under date
 * headers, with a details panel for the focused programme. onCreateActions calls loadPrograms.
 * EpgLookup then returns programmes to loadActions(false), whose EpgActionsLoader publishes the
 * rows and chains loadFilteredPrograms and loadActions(true); only that second load enables detail
 * chevrons. EpgActionsStylist reacts to focus changes by updating selectedProgram and calling
 * bindProgram, which fills the panel partly at once and partly through runnables delayed on
 * handler. Row ids of -1 mark headers, and ids of 0 or more index programs. handleKey routes
 * remote keys, and a long press opens an action menu fragment over this one.
 */
package team.anterra.player.channelactions;

import android.annotation.SuppressLint;
import android.app.Activity;
import androidx.lifecycle.Observer;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.leanback.widget.VerticalGridView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.anterra.player.AppSettings;
import team.anterra.player.PlayerConfig;
import team.anterra.player.ThemeManager;
import team.anterra.player.channels.manager.ChannelManager;
import team.anterra.player.channels.model.ChannelDetails;
import team.anterra.player.epg.EpgEvent;
import team.anterra.player.epg.EpgHelper;
import team.anterra.player.epg.EpgLookup;
import team.anterra.player.live.SleepTimerData;
import team.anterra.player.mail.DeviceUtils;
import team.anterra.player.mail.FontHelper;
import team.anterra.player.mail.TimeFormatter;
import team.anterra.player.mail.UrlUtils;
import team.anterra.player.widget.ChannelLogoLoader;
import team.anterra.player.widget.ImageTransition;
import team.anterra.player.widget.ImageUtils;
import team.anterra.player.widget.MarqueeText;
import team.anterra.player.ui.activities.ActivityPoster;
import team.anterra.player.ui.activities.ActivitySearch;
import team.halva.android.stb.tvplayerplus.test.R;

public class EpgChannelFragment extends BaseGuidedFragment {

    /**
     * The host activity, cast in onAttach, which receives live and archive playback requests from
     * the menu and the row key listener.
     */
    ChannelControlListener channelListener;
    /**
     * Colours are resolved from the theme in onCreate, each with a fallback colour resource.
     */
    int dateDelimiterColor;
    int titleColor;
    int descriptionColor;
    int liveColor;
    int iconColor;
    /**
     * These are the drawable instances EpgActionsLoader puts on rows; the stylist and the live-row
     * refresh compare row icons to them by reference, so rows built with other drawables would
     * lose live and dimming styling.
     */
    Drawable liveIcon;
    Drawable alertIcon;
    Drawable catchupIcon;
    Drawable catchupInactiveIcon;
    TextView numberView;
    ChannelLogoLoader logoLoader;
    public ChannelDetails channel;
    /**
     * Programmes behind the shown rows, replaced together with the rows in
     * EpgActionsLoader.onPostExecute.
     */
    ArrayList<EpgEvent> programs;
    AsyncTask<Void, Void, List<GuidedAction>> actionsTask;
    Handler handler;
    /**
     * Whether the shown rows came from a filtered load; openDetailsForAction requires it.
     */
    boolean filteredLoad;
    /**
     * True while focus is moving between rows. Each focus event sets it and clearFocusRunnable
     * clears it 200 ms later, so opening details waits for focus to settle.
     */
    boolean focusChanging = true;
    /**
     * Row position of the programme airing at the reference time, written by EpgActionsLoader.
     * Rows whose id matches this row's id get the live colour and the time left.
     */
    int currentProgramIndex = 1;
    /**
     * Programme of the user's latest focus move, skipping the first focus event; a filtered reload
     * restores selection from it.
     */
    EpgEvent lastFocusedProgram = null;
    /**
     * Set when the channel list changes or when the current row's programme has ended; the timer
     * observer consumes it to trigger a reload.
     */
    boolean needsRefresh = true;

    /**
     * The runnables are kept as fields so removeCallbacks can drop a pending retry before a new
     * one is posted.
     */
    Runnable loadEpgRunnable = this::loadFilteredPrograms;

    Runnable loadProgramsRunnable = this::loadPrograms;

    /**
     * Programme the panel should show; header rows use an empty EpgEvent.
     */
    EpgEvent selectedProgram = null;

    /**
     * The programme last played from a guide, which the playback overlay shows while it is on air.
     */
    public static EpgEvent selectedEvent = null;

    /**
     * Posted with a delay by header navigation, and removed again whenever a selection is shown at
     * once.
     */
    Runnable showSelectedRunnable = () -> displayProgram(selectedProgram);

    EpgEvent currentProgram = null;

    /**
     * Reads currentProgram when it runs, not when it was posted, so after several rebinds within
     * 700 ms only the last programme reaches the header.
     */
    Runnable updateTitleRunnable = () -> setHeader(currentProgram.getSubtitle(), currentProgram.getImage());

    Runnable updateDetailsRunnable = () -> {
        setDetails(EpgHelper.buildDetails(getContext(), currentProgram));
        refreshDetails();
    };

    /**
     * The fragment may be detached, or the logo loader not yet created, by the time this runs, so
     * it checks first.
     */
    Runnable updateLogoRunnable = new Runnable() {
        @Override
        public void run() {
            if (isAdded() && logoLoader != null && channel != null) {
                logoLoader.load(channel);
            }
        }
    };
    /**
     * Set by an unfiltered load and cleared once the following filtered load publishes. While it
     * is set, ActionDiffCallback treats every row as new and the timer observer may reload.
     */
    boolean programsLoadPending = false;
    /**
     * Language picked through the translate action; empty means start from the programme's own
     * language.
     */
    String selectedLanguage = "";

    Runnable clearFocusRunnable = () -> focusChanging = false;

    /**
     * Shows the selected row's programme at once and drops any delayed show left by header
     * navigation. A header row shows an empty programme, and an id outside the list gives null, so
     * nothing changes.
     */
    final void showSelectedProgram() {
        if (getActions().size() > getSelectedActionPosition() && getSelectedActionPosition() > -1) {
            int actionId = (int) getActions().get(getSelectedActionPosition()).getId();
            EpgEvent positionProgram = getProgramAt(actionId);
            if (actionId == -1)
                positionProgram = new EpgEvent();
            if (positionProgram != null) {
                focusChanging = false;
                selectedProgram = positionProgram;
                handler.removeCallbacks(showSelectedRunnable);
                displayProgram(selectedProgram);
            }
        }
    }

    /**
     * Steps currentProgram to its next language, which needs currentProgram set and a non-empty
     * language list.
     */
    private void cycleLanguage() {
        if (selectedLanguage.isEmpty()) {
            selectedLanguage = currentProgram.language;
        }
        int currentIndex = currentProgram.getLanguages().indexOf(selectedLanguage);
        // With languages [A, B, C], from B it moves to C and from C it wraps to A. A language not
        // in the list gives index -1 and also falls back to A.
        if (currentProgram.getLanguages().size() > currentIndex + 1 && currentIndex != -1) {
            selectedLanguage = currentProgram.getLanguages().get(currentIndex + 1);
        } else {
            selectedLanguage = currentProgram.getLanguages().get(0);
        }
        currentProgram.setLanguage(selectedLanguage);
        // checkcache false forces a redraw even though start, title and subtitle may still match
        // the cached programme.
        bindProgram(currentProgram, false);
    }

    /**
     * Moves the selection to the nearest header after or before the current row, and shows its
     * empty programme 700 ms later, replacing any earlier pending show.
     */
    private boolean navigateToHeader(boolean forward) {
        if (getActions() != null && getSelectedActionPosition() != -1) {
            if (forward) {
                for (int i = getSelectedActionPosition() + 1; i < getActions().size(); i++) {
                    long headerId = getActions().get(i).getId();
                    if (headerId == -1L) {
                        setSelectedActionPosition(i);
                        selectedProgram = new EpgEvent();
                        handler.removeCallbacks(showSelectedRunnable);
                        handler.postDelayed(showSelectedRunnable, 700L);
                        return true;
                    }
                }
            } else {
                for (int i = getSelectedActionPosition() - 1; i >= 0; i--) {
                    long headerId = getActions().get(i).getId();
                    if (headerId == -1L) {
                        setSelectedActionPosition(i);
                        selectedProgram = new EpgEvent();
                        handler.removeCallbacks(showSelectedRunnable);
                        handler.postDelayed(showSelectedRunnable, 700L);
                        return true;
                    }
                }
            }
        }
        // With no selection, or no header in that direction, it returns false and the key stays
        // unhandled.
        return false;
    }

    public void hideNumber() {
        numberView.setVisibility(View.GONE);
    }

    /**
     * Opens the details fragment for the selected programme row. It returns true only when the row
     * was opened.
     */
    public boolean openDetailsForAction() {
        // Any press while focus is settled restarts the 200 ms settling timer.
        if (!focusChanging) {
            handler.removeCallbacks(clearFocusRunnable);
            handler.postDelayed(clearFocusRunnable, 200);
        }
        if (filteredLoad && !focusChanging && PlayerConfig.isDetailsEnabled(getActivity())) {
            int selectedPosition = getSelectedActionPosition();
            if (selectedPosition >= 0 && selectedPosition < getActions().size()) {
                GuidedAction cur = getActions().get(selectedPosition);
                int actionId = (int) cur.getId();
                // hasNext is set only on programme rows from filtered loads with details enabled;
                // the id must also fall inside programs.
                if (actionId >= 0 && cur.hasNext() && programs.size() > actionId) {
                    openProgramFragment(programs.get(actionId));
                    return true;
                }
            }
        }
        return false;
    }

    public void showNumber(String number) {
        numberView.setVisibility(View.VISIBLE);
        numberView.setText(number);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement ChannelControlListener; otherwise the cast fails and is
            // rethrown with a readable message.
            channelListener = (ChannelControlListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentChannelControlActionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        dateDelimiterColor = ThemeManager.resolveColor(activity, R.attr.colorEpgChoiceActionDateDelimeter, R.color.white_soft);
        titleColor = ThemeManager.resolveColor(activity, R.attr.colorEpgChoiceActionTitle, R.color.white_soft);
        descriptionColor = ThemeManager.resolveColor(activity, R.attr.colorEpgChoiceActionDescription, R.color.white_soft);
        liveColor = ThemeManager.resolveColor(activity, R.attr.colorEpgChoiceActionLive, R.color.base_highlight);
        iconColor = ContextCompat.getColor(activity, R.color.white_soft);
        liveIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_epg_live);
        alertIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_epg_alert);
        catchupIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_epg_catchup);
        catchupInactiveIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_epg_catchup_noactive);
        Resources resources = getActivity().getResources();
        int chevronImageSize = resources.getDimensionPixelSize(R.dimen.epgchannel_chevron_size);


        handler = new Handler();

        // When invoked, this registers an activity-scoped SleepTimerData observer. Each emission
        // re-resolves the channel from ChannelManager by key and source, falling back to the
        // argument channel, and checks whether the current row's programme has ended.
        if (isAdded() && getContext() != null && getActivity() != null) {
            tickSubscriber = observer -> SleepTimerData.getInstance().observe(getActivity(), sleepTimerData -> {
                if (isAdded() && getContext() != null && getActivity() != null) {
                    if (channel != null)
                        channel = ChannelManager.getInstance().findChannel(channel.buildKey(), channel.getSource());
                    if (channel == null)
                        channel = (ChannelDetails) getArguments().getSerializable("virtchannel");
                    // A header id of -1, or an out-of-range id, gives null here, so no refresh is
                    // flagged.
                    EpgEvent lastForTimer = currentProgramIndex < getActions().size() ? getProgramAt((int) getActions().get(currentProgramIndex).getId()) : null;
                    if (lastForTimer != null && !needsRefresh && lastForTimer.getEnd() < ApplicationBase.getCurrentTime())
                        needsRefresh = true;
                    // Reloads only while the first, unfiltered load is published but the filtered
                    // one has not yet cleared the pending flag. needsRefresh is reset so one tick
                    // triggers one reload.
                    if (needsRefresh && channel != null && programsLoadPending) {
                        handler.removeCallbacks(loadEpgRunnable);
                        handler.post(loadEpgRunnable);
                        needsRefresh = false;
                    }
                }
            });
        }
        // Any channel list change marks the guide for reload at the next timer tick.
        ChannelManager.getInstance().observe(this, channelBases -> needsRefresh = true);
        SleepTimerData.getInstance().observe(this, new Observer<Long>() {
            @Override
            public void onChanged(@Nullable Long aLong) {
                // Each SleepTimerData change redraws only the first row whose icon is the live
                // drawable, so its time left updates. The return stops the scan after that row.
                if (getActions() != null && !getActions().isEmpty()) {
                    // Refresh only the live entry so its remaining time is redrawn
                    for (GuidedAction action : getActions()) {
                        if (action.getIcon() == liveIcon) {
                            notifyActionChanged(findActionPositionById(action.getId()));
                            return;
                        }
                    }
                }

            }
        });

    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        // Each new set of rows starts from an unfiltered load, so details stay off until the
        // filtered load publishes.
        filteredLoad = false;
        // The channel comes from the argument set by newInstance.
        channel = (ChannelDetails) getArguments().getSerializable("virtchannel");
        // Creates the handler only if it does not exist yet, since this may run before onCreate
        // has made it.
        if (handler == null) {
            handler = new Handler();
        }
        // The logo is loaded one second after the actions are created.
        handler.removeCallbacks(updateLogoRunnable);
        handler.postDelayed(updateLogoRunnable, 1000L);
        loadPrograms();
    }

    @Override
    public GuidedActionsStylist onCreateActionsStylist() {
        return new EpgActionsStylist();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        FrameLayout contentView = v.findViewById(R.id.guidedstep_background_view_root);
        // The channel number overlay is inflated into the background root; showNumber and
        // hideNumber toggle it.
        getActivity().getLayoutInflater().inflate(R.layout.activity_epgchannel_number, contentView, true);
        numberView = contentView.findViewById(R.id.number);
        FontHelper.applyFontStyle(numberView, FontHelper.FontStyle.condenced_regular);
        int enterAnimationDuration = getResources().getInteger(R.integer.duration_epgchannel_enter);
        if (getArguments() != null && getArguments().getBoolean("id_playing")) {
            enterAnimationDuration += getResources().getInteger(R.integer.duration_epgchannel_isplaying_additional) + getResources().getInteger(R.integer.duration_epgchannel_enter);
        }
        return v;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (logoLoader != null) {
            logoLoader.stop();
        }
        // A load still running is cancelled so its onPostExecute does not touch a destroyed
        // fragment.
        if (actionsTask != null && actionsTask.getStatus() != AsyncTask.Status.FINISHED) {
            actionsTask.cancel(true);
        }
        // A load still retrying for a removed fragment stops here.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view starts again from each programme's own language.
        selectedLanguage = "";
    }

    @Override
    public void onResume() {
        super.onResume();

        // logoLoader is created by the stylist's onCreateView; the logo is reloaded only once a
        // programme has been bound.
        if (isAdded() && logoLoader != null && currentProgram != null && channel != null) {
            logoLoader.load(channel);
            logoLoader.start();
        }

        // Runs only when the stylist, its grid and a selection inside the rows all exist.
        if (isAdded() && getGuidedActionsStylist() != null && getGuidedActionsStylist().getActionsGridView() != null && getSelectedActionPosition() != -1 && getActions() != null && getActions().size() > getSelectedActionPosition()) {
            int actionId = (int) getActions().get(getSelectedActionPosition()).getId();
            restoreSelection();
            // A programme row is shown again in its default language. A header rebinds the last
            // programme without the cache check, and with no programme an empty one is bound.
            if (actionId >= 0) {
                EpgEvent currentProgram = getProgramAt(actionId);
                if (currentProgram != null) {
                    currentProgram.resetLanguage(getContext());
                    displayProgram(currentProgram);
                }
            } else if (this.currentProgram != null) {
                this.currentProgram.resetLanguage(getContext());
                bindProgram(this.currentProgram, false);
            } else {
                bindProgram(new EpgEvent(), false);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (logoLoader != null) {
            logoLoader.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (logoLoader != null) {
            logoLoader.stop();
        }
    }

    public void loadPrograms() {
        // Until the fragment is added, it retries every 500 ms; onDestroy clears any retry left
        // pending.
        if (!isAdded()) {
            handler.removeCallbacks(loadProgramsRunnable);
            handler.postDelayed(loadProgramsRunnable, 500);
        } else {
            // EpgLookup returns a time and the programmes, which start the unfiltered build.
            EpgLookup.loadPrograms(channel, (time, programs) -> loadActions(false, time, programs));
        }
    }

    public void loadFilteredPrograms() {
        // Retries every 200 ms until the fragment is added.
        if (!isAdded()) {
            handler.removeCallbacks(loadEpgRunnable);
            handler.postDelayed(loadEpgRunnable, 200);
            return;
        }
        // The filtered list is requested for the resolved local EPG language.
        EpgLookup.loadProgramsForLanguage(channel, AppSettings.getLocalEpgLanguageResolved(getContext()), (time, programs) -> loadActions(true, time, programs));
    }

    void displayProgram(EpgEvent program) {
        // Goes through the cache check, so rebinding the programme already shown is skipped.
        bindProgram(program, true);
    }

    /**
     * Packs the channel and the playing flag under the argument keys that onCreateActions,
     * onCreateView and the detail screens read.
     */
    public static EpgChannelFragment newInstance(Activity activity, ChannelDetails channel, boolean playing) {
        EpgChannelFragment f = new EpgChannelFragment();

        Bundle args = new Bundle();
        args.putSerializable("virtchannel", channel);
        args.putBoolean("id_playing", playing);
        // Shared-element and fade transitions are set only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            f.setSharedElementEnterTransition(new ImageTransition());
            f.setEnterTransition(android.transition.TransitionInflater.from(activity).inflateTransition(android.R.transition.fade));
        }
        f.setArguments(args);


        return f;
    }

    private void bindProgram(final EpgEvent program, boolean checkcache) {

        // Does nothing when the fragment is not in a usable state or there is no programme.
        if (!isAdded() || isDetached() || isRemoving() || getContext() == null || getGuidedActionsStylist() == null || program == null) {
            return;
        }

        // Skips the redraw when the same programme, with the same start, title and subtitle
        // ignoring case, is already shown with non-empty info text.
        if (this.currentProgram != null && checkcache &&
                this.currentProgram.getStart().equals(program.getStart()) &&
                this.currentProgram.getTitle().equalsIgnoreCase(program.getTitle()) &&
                this.currentProgram.getSubtitle().equalsIgnoreCase(program.getSubtitle()) && !TextUtils.isEmpty(getInfoView().getText())) {
            return;
        }
        this.currentProgram = program;

        // The header image is set at once with an empty header title; the subtitle and details
        // follow 700 ms later through the delayed runnables.
        clearDetails();
        setHeader("", program.getImage());
        handler.removeCallbacks(updateTitleRunnable);
        handler.postDelayed(updateTitleRunnable, 700);
        handler.removeCallbacks(updateDetailsRunnable);
        handler.postDelayed(updateDetailsRunnable, 700);
        showNumber(program.getNumberText(getContext()));
        setSubtitle(program.getTitleText(getContext(), titleStyle, (int) getTitleView().getTextSize()));

        getInfoView().setText(program.getDescription());

        List<GuidedAction> actions = getActions();
        // On a header row, the info text shows the header's date, and focus is marked as still
        // changing.
        if (actions != null && getGuidedActionsStylist().getActionsGridView() != null && getSelectedActionPosition() != -1) {
            GuidedAction action = getActions().get(getSelectedActionPosition());
            if (action.getId() == -1L) {
                focusChanging = true;
                getInfoView().setText(action.getTitle());
            }
        }

        setLive(program.isLive());
        setPremiere(program.isPremiere());
        setRegular(program.isRegular());
        setTitle(program.getTitle());

        // The translate marker appears only for non-stub programmes with more than one language.
        setTranslationAvailable((program.getLanguages().size() > 1 && !program.isStub()));

        // Only non-stub programmes get the long-press action menu on the details panel.
        if (!program.isStub()) {
            getMoreView().setVisibility(View.VISIBLE);
            getDetailsView().setOnLongClickListener(view -> {
                showActionMenu(program, program.getTitle());
                return true;
            });
        }

        // When present, extra text replaces the subtitle set above.
        if (!program.getExtraText(getActivity()).isEmpty()) {
            setSubtitle(program.getExtraText(getActivity()));
        }

        setRating(program.getRating());

        setGenre(program.getGenre());


        refreshLayout();
        refreshDetails();
        attachObserver(detailsObserver);
    }

    @SuppressLint("StaticFieldLeak")
    public void loadActions(boolean filtered, Long time, ArrayList<EpgEvent> programs) {
        // Results that arrive after the fragment is detached are dropped.
        if (!isAdded()) {
            return;
        }

        // A null list builds nothing. An unfiltered load sets the pending flag so its publish
        // chains the filtered load.
        if (programs != null) {
            if (!filtered) {
                programsLoadPending = true;
            }
            actionsTask = new EpgActionsLoader(this, time, filtered, programs);
            // Runs on the shared thread pool, so it does not queue behind other serial AsyncTasks.
            actionsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public boolean handleKey(KeyEvent event) {
        boolean handled = false;
        boolean selectedHeader;
        // True only when a valid selection exists and sits on a header row.
        if (getActions() == null || getSelectedActionPosition() == -1 || getActions().get(getSelectedActionPosition()).getId() != -1L) {
            selectedHeader = false;
        } else
            selectedHeader = true;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                handled = moveUp();
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                handled = moveDown();
                break;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                // On a header, left jumps to the previous header instead of leaving the list.
                if (selectedHeader) {
                    handled = navigateToHeader(false);
                    break;
                }
                // While focus is still moving, the selected programme is shown first and the left
                // move follows 100 ms later.
                if (focusChanging) {
                    showSelectedProgram();
                    focusChanging = false;
                    handler.postDelayed(this::moveLeft, 100);
                    handled = true;
                } else {
                    handled = moveLeft();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (selectedHeader) {
                    handled = navigateToHeader(true);
                    break;
                }
                // Right on a list row opens details; otherwise it moves focus right.
                if (!isInfoFocused() && !isMenuFocused() && isListFocused()) {
                    handled = openDetailsForAction();
                } else {
                    handled = moveRight();
                }
                break;

        }
        return handled;
    }


    /**
     * Returns null for header ids, negative ids and ids past the end of programs.
     */
    public EpgEvent getProgramAt(int actionId) {
        if (programs != null && actionId >= 0 && actionId < programs.size()) {
            return programs.get(actionId);
        }
        return null;
    }

    public void openProgramFragment(EpgEvent program) {
        // The details screen replaces this fragment in the content container, and the back stack
        // returns here.
        Fragment fragment = ProgramDetailsFragment.newInstance(channel, program, getArguments().getBoolean("id_playing"));

        if (getFragmentManager() != null && isAdded()) {
            // A shared image element is used only when transitions are supported and a shared view
            // exists; otherwise a plain fade is used.
            if (UrlUtils.isTransitionSupported() && getSharedView() != null) {
                setSharedElementReturnTransition(new ImageTransition());
                setExitTransition(android.transition.TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));
                fragment.setSharedElementEnterTransition(new ImageTransition());
                getFragmentManager().beginTransaction()
                        .addSharedElement(getSharedView(), "share")
                        .replace(R.id.content, fragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            } else {
                getFragmentManager().beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .replace(R.id.content, fragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * Set while the action menu opens and cleared 300 ms later; a row's Enter key does not start
     * playback while it is set.
     */
    boolean actionPending = false;

    private void showActionMenu(final EpgEvent program, String title) {
        actionPending = true;
        ArrayList<GuidedAction> actionsList = new ArrayList<>();
        GuidedAction action = getActions().get(getSelectedActionPosition());
        // Watch is offered only for an enabled programme row that has already started, and it
        // comes under its own heading.
        if (action.isEnabled() && action.getId() != -1 && program.getStart() <= ApplicationBase.getCurrentTime()) {
            actionsList.add(new GuidedAction.Builder(getActivity())
                    .id(-9223372036854775806L)
                    .title(getString(R.string.actions))
                    .build());
            actionsList.add(new GuidedAction.Builder(getActivity())
                    .id(4L)
                    .hasNext(false)
                    .icon(AppCompatResources.getDrawable(getActivity(), R.drawable.ic_action_play_square))
                    .title(getString(R.string.watch))
                    .build());
        }
        // Remind, only for programmes that have not started, and search, only for non-stub
        // programmes, appear only when extra actions are enabled.
        if (PlayerConfig.isExtraActionsEnabled()) {
            if (ApplicationBase.getCurrentTime() < program.getStart()) {
                actionsList.add(new GuidedAction.Builder(getActivity())
                        .id(3L)
                        .hasNext(false)
                        .icon(AppCompatResources.getDrawable(getActivity(), R.drawable.ic_action_remind))
                        .title(getString(R.string.remind))
                        .build());
            }

            if (!program.isStub()) {
                actionsList.add(new GuidedAction.Builder(getActivity())
                        .id(2L)
                        .hasNext(false)
                        .icon(AppCompatResources.getDrawable(getActivity(), R.drawable.ic_action_search))
                        .title(getString(R.string.search))
                        .build());
            }
        }

        if (program.getLanguages().size() > 1 && !program.isStub()) {
            actionsList.add(new GuidedAction.Builder(getActivity())
                    .id(1L)
                    .hasNext(false)
                    .icon(AppCompatResources.getDrawable(getActivity(), R.drawable.ic_action_translate_round))
                    .title(getString(R.string.translate))
                    .build());
        }

        // Adds a second heading. [remind, search] becomes [more heading, remind, search], and
        // [actions heading, watch, search] becomes [actions heading, watch, more heading, search].
        // A single entry, or just [actions heading, watch], gets no extra heading.
        if (actionsList.size() > 1 && !actionsList.get(0).getTitle().toString().equalsIgnoreCase(getString(R.string.actions))) {
            actionsList.add(0, new GuidedAction.Builder(getActivity())
                    .id(-9223372036854775806L)
                    .title(getString(R.string.action_more))
                    .build());
        } else if (actionsList.size() > 2 && !actionsList.get(2).getTitle().toString().equalsIgnoreCase(getString(R.string.action_more))) {
            actionsList.add(2, new GuidedAction.Builder(getActivity())
                    .id(-9223372036854775806L)
                    .title(getString(R.string.action_more))
                    .build());
        }

        // A basic group always follows, with the main-screen entry and, when allowed and not on a
        // launcher device, exit.
        actionsList.add(new GuidedAction.Builder(getActivity())
                .id(-9223372036854775806L)
                .title(getString(R.string.action_basic))
                .icon(null)
                .build());

        actionsList.add(new GuidedAction.Builder(getActivity())
                .id(6L)
                .title(getString(R.string.on_main))
                .icon(AppCompatResources.getDrawable(getActivity(), R.drawable.ic_action_main))
                .build());

        if (PlayerConfig.isExitEnabled() && !DeviceUtils.isLauncherDevice(getActivity())) {
            actionsList.add(new GuidedAction.Builder(getActivity())
                    .id(5L)
                    .title(getString(R.string.setting_system_exit))
                    .icon(AppCompatResources.getDrawable(getActivity(), R.drawable.ic_card_setting_exit))
                    .build());
        }


        ChannelActionsFragment menu = ChannelActionsFragment.newInstanceWithActions(actionsList);
        menu.setChannel(channel);
        menu.setListener(channelAction -> {
            // The menu dispatches on the ids given to its entries above.
            switch ((int) channelAction.getId()) {
                case 1:
                    cycleLanguage();
                    break;
                case 2:
                    ActivitySearch.start(getActivity());
                    break;
                case 4:
                    long curTimeMillis = ApplicationBase.getCurrentTime();
                    if (channel != null) {
                        // Playback starts only for a programme that has ended or is strictly
                        // airing. An ended one within the channel's catchup range plays from the
                        // archive, and anything else plays the live channel.
                        if (curTimeMillis > program.getEnd() || curTimeMillis > program.getStart() && curTimeMillis < program.getEnd()) {
                            AppSettings.savePosterState(getContext(), ActivityPoster.lastScreen, ActivityPoster.lastGroup, ActivityPoster.lastItem);
                            selectedEvent = program;
                            if (channel.hasCatchup() && channel.isInCatchupRange(TimeFormatter.toCatchupOffset(curTimeMillis - program.getEnd()))) {
                                channelListener.playArchive(channel, program);
                            } else {
                                channelListener.playChannel(channel);
                            }
                        }
                    }
                    break;
                case 5:
                    if (getActivity() != null) {
                        // Both entries finish the activity and differ only in the result code
                        // handed back.
                        getActivity().setResult(3333);
                        getActivity().finish();
                    }
                    break;
                case 6:
                    if (getActivity() != null) {
                        getActivity().setResult(4444);
                        getActivity().finish();
                    }
                    break;
            }
        });


        // The menu is added over the current content fragment, which it is given so it can resume
        // that fragment.
        Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.content);
        menu.setResumeFragment(currentFragment);
        currentFragment.getFragmentManager()
                .beginTransaction()
                .add(R.id.content, menu)
                .addToBackStack(null)
                .commitAllowingStateLoss();

        handler.postDelayed(() -> actionPending = false, 300);

    }

    /**
     * Draws the guide rows and reacts to focus moves; header, -2 and programme rows each get their
     * own styling.
     */
    public class EpgActionsStylist extends GuidedActionsStylist {

        int titleTextSize;
        /**
         * Position seen at the previous focus event, used to detect when the selection has moved
         * to another row.
         */
        int lastSelectedPosition = 0;
        /**
         * False until the first focus event, so the initial selection is not stored as a user
         * choice.
         */
        boolean hasFocused = false;
        MarqueeText marqueeText;
        int chevronSize;

        EpgActionsStylist() {
            super();
            marqueeText = new MarqueeText();
            // Chevron edge of 18 dp, converted to pixels once.
            chevronSize = UrlUtils.dpToPx(ApplicationBase.getAppContext(), 18f);
        }

        @Override
        public void onAnimateItemFocused(ViewHolder viewHolder, boolean focused) {
            int selectedPosition = getSelectedActionPosition();

            // Each newly focused row restarts the 200 ms settling timer.
            if (focused) {
                focusChanging = true;
                handler.removeCallbacks(clearFocusRunnable);
                handler.postDelayed(clearFocusRunnable, 200);
            } else if (selectedProgram != null && lastSelectedPosition != selectedPosition) {
                selectedLanguage = "";
                selectedProgram.resetLanguage(EpgChannelFragment.this.getContext());
            }

            lastSelectedPosition = getSelectedActionPosition();

            if (selectedPosition >= 0 && selectedPosition < getActions().size()) {
                GuidedAction action = getActions().get(selectedPosition);
                int actionId = (int) action.getId();
                EpgEvent positionProgram = getProgramAt(actionId);
                if (actionId == -1)
                    positionProgram = new EpgEvent();
                if (positionProgram != null) {
                    if (focused) {
                        if (hasFocused) {
                            lastFocusedProgram = positionProgram;
                        }
                        hasFocused = true;
                    }
                    boolean identical = false;
                    if (selectedProgram != null) {
                        // Programmes count as the same when their start times are equal, so
                        // refocusing the shown programme does not redraw the panel.
                        identical = selectedProgram.getStart().equals(positionProgram.getStart());
                    }
                    if (focused && !identical) {
                        selectedProgram = positionProgram;
                        positionProgram.resetLanguage(requireContext());
                        displayProgram(selectedProgram);
                    }
                    // The title marquee scrolls only on the focused row and stops when the row
                    // loses focus.
                    if (!identical) {
                        marqueeText.attach(viewHolder.itemView.findViewById(R.id.title_real));
                        if (focused) {
                            marqueeText.start();
                        } else {
                            marqueeText.stop();
                        }
                    }
                }
                // The listeners are set again on each focus so they capture this row's action and
                // id.
                if (focused && viewHolder.itemView != null) {
                    viewHolder.itemView.setOnLongClickListener(view -> {
                        showActionMenu(selectedProgram, action.getTitle().toString());
                        return true;
                    });
                    viewHolder.itemView.setOnKeyListener((view, i, keyEvent) -> {
                        // Plays on release of Center or Enter only for an enabled programme row
                        // that holds focus, and not while the action menu is opening.
                        if (action.isEnabled() && keyEvent.getAction() == KeyEvent.ACTION_UP && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) && !actionPending && view.isFocused() && actionId > -1) {
                            long curTimeMillis = ApplicationBase.getCurrentTime();
                            EpgEvent currentEvent = getProgramAt(actionId);
                            // Playback needs the programme to have ended, with a channel, or to be
                            // strictly airing; a programme that has not started does nothing.
                            if (currentEvent != null && (channel != null && curTimeMillis > currentEvent.getEnd() || curTimeMillis > currentEvent.getStart() && curTimeMillis < currentEvent.getEnd())) {
                                AppSettings.savePosterState(getContext(), ActivityPoster.lastScreen, ActivityPoster.lastGroup, ActivityPoster.lastItem);
                                selectedEvent = currentEvent;
                                if (channel.isInCatchupRange(TimeFormatter.toCatchupOffset(curTimeMillis - currentEvent.getEnd()))) {
                                    channelListener.playArchive(channel, currentEvent);
                                } else {
                                    channelListener.playChannel(channel);
                                }
                            }
                        }
                        // Returning false leaves the key to the default row handling.
                        return false;
                    });
                }
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, GuidedAction action) {
            super.onBindViewHolder(viewHolder, action);

            View regularView;
            TextView premiereText;
            TextView liveText;
            TextView serialText;
            ImageView languageIcon;
            ImageView moreIcon;
            TextView description;
            TextView title;
            TextView leftTime;
            FrameLayout languageContainer;

            languageContainer = viewHolder.itemView.findViewById(R.id.agelimit_container);
            liveText = viewHolder.itemView.findViewById(R.id.guidedactions_live);
            premiereText = viewHolder.itemView.findViewById(R.id.guidedactions_premiere);
            serialText = viewHolder.itemView.findViewById(R.id.guidedactions_serial);
            regularView = viewHolder.itemView.findViewById(R.id.guidedactions_regular);
            moreIcon = viewHolder.itemView.findViewById(R.id.epg_more);
            languageIcon = viewHolder.itemView.findViewById(R.id.epg_lang);
            ImageView chevron = viewHolder.getChevronView();

            title = viewHolder.itemView.findViewById(R.id.title_real);
            description = viewHolder.itemView.findViewById(R.id.guidedactions_item_description);

            leftTime = viewHolder.itemView.findViewById(R.id.left_time);
            title.setSingleLine();
            title.setMaxLines(1);


            chevron.setImageDrawable(AppCompatResources.getDrawable(getActivity(), R.drawable.ic_rigth_action));
            chevron.getLayoutParams().height = chevronSize;
            chevron.getLayoutParams().width = chevronSize;


            title.setAlpha(1f);
            description.setAlpha(1f);
            leftTime.setAlpha(1f);
            viewHolder.getIconView().setAlpha(1f);
            // Shows the language icon only for rows the loader marked with 555.
            if (action.getInputType() == 555) {
                languageIcon.setVisibility(View.VISIBLE);
                languageIcon.setAlpha(0.7f);
            } else {
                languageIcon.setVisibility(View.GONE);
            }

            boolean live = false;
            boolean premiere = false;
            boolean regular = false;

            View languageView = null;


            EpgEvent currentEvent = null;

            // Rows with id -2 are centred, unfocusable and drawn in the date colour.
            if (action.getId() == -2L) {
                title.setPaintFlags(title.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                viewHolder.itemView.setFocusable(false);
                title.setTextColor(dateDelimiterColor);
                description.setTextColor(dateDelimiterColor);
            } else if (action.getId() == -1L) {
                ImageView iconView = viewHolder.itemView.findViewById(R.id.guidedactions_item_icon);
                ImageView chevronView = viewHolder.itemView.findViewById(R.id.guidedactions_item_chevron);
                //Place header icon
                iconView.setTranslationX(requireContext().getResources().getDimensionPixelSize(androidx.leanback.R.dimen.lb_search_bar_items_margin_start));

                //Place chevron icon
                chevronView.setTranslationX(-(requireContext().getResources().getDimensionPixelSize(androidx.leanback.R.dimen.lb_search_bar_items_margin_start) - requireContext().getResources().getDimensionPixelSize(R.dimen.base_internal_padding_big)));

                //Place more icon
                moreIcon.setTranslationX(-requireContext().getResources().getDimensionPixelSize(androidx.leanback.R.dimen.lb_search_bar_items_margin_start));


                boolean hasNext = false;

                // A header's forward chevron is shown only when another header follows it in the
                // list.
                for (int p = getActions().indexOf(action) + 1; p < getActions().size() - 1; p++) {
                    if (getActions().get(p).getId() == -1) {
                        hasNext = true;
                        break;
                    }
                }

                chevronView.setVisibility(hasNext ? View.VISIBLE : View.INVISIBLE);

                // A hidden header icon becomes invisible instead of gone, so it keeps its space
                // and the title stays centred.
                iconView.setVisibility(iconView.getVisibility() == View.GONE ? View.INVISIBLE : View.VISIBLE);

                title.setPaintFlags(title.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                title.setGravity(Gravity.CENTER);
                description.setVisibility(View.GONE);
                leftTime.setVisibility(View.GONE);
                viewHolder.itemView.setFocusable(true);
                title.setTextColor(dateDelimiterColor);
                description.setTextColor(dateDelimiterColor);

            } else {
                ImageView iconView = viewHolder.itemView.findViewById(R.id.guidedactions_item_icon);
                ImageView chevronView = viewHolder.itemView.findViewById(R.id.guidedactions_item_chevron);
                // Row views are reused, so the offsets set while binding a header must be undone
                // for programme rows.
                iconView.setTranslationX(0);
                chevronView.setTranslationX(0);
                moreIcon.setTranslationX(0);
                title.setPaintFlags(title.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                title.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                description.setGravity(Gravity.LEFT);
                viewHolder.itemView.setFocusable(true);
                title.setTextColor(titleColor);
                description.setTextColor(descriptionColor);
                // Badges and the language view come from the programme at the row's index, when
                // that index is inside the list.
                if (action.getId() != -1L && programs.size() > (int) action.getId()) {
                    currentEvent = programs.get((int) action.getId());
                    languageView = currentEvent.createLanguageView(getActivity(), languageContainer, titleTextSize);
                    live = currentEvent.isLive();
                    premiere = currentEvent.isPremiere();
                    regular = currentEvent.isRegular();
                }
            }

            liveText.setVisibility(live ? View.VISIBLE : View.GONE);
            serialText.setVisibility(View.GONE);
            premiereText.setVisibility(premiere ? View.VISIBLE : View.GONE);
            regularView.setVisibility(regular ? View.VISIBLE : View.GONE);

            languageContainer.removeAllViews();
            if (languageView != null) {
                languageContainer.addView(languageView);
                languageContainer.setVisibility(View.VISIBLE);
            } else {
                languageContainer.setVisibility(View.GONE);
            }
            ArrayList<GuidedAction> actions;
            if (getActions() != null) {
                actions = new ArrayList<GuidedAction>(getActions());
            } else {
                actions = new ArrayList<GuidedAction>();
            }

            // This is the current row; it gets the live colour and the focus variants of the live
            // and catchup icons.
            if (currentProgramIndex != -1 && currentProgramIndex < actions.size() && action.getId() == actions.get(currentProgramIndex).getId()) {
                title.setTextColor(liveColor);
                if (action.getIcon() == catchupInactiveIcon || action.getIcon() == catchupIcon) {
                    viewHolder.getIconView().setImageDrawable(AppCompatResources.getDrawable(getActivity(), R.drawable.ic_epg_catchup_focus));
                } else if (action.getIcon() == liveIcon) {
                    viewHolder.getIconView().setImageDrawable(AppCompatResources.getDrawable(getActivity(), R.drawable.ic_epg_live_focus));
                }
                description.setTextColor(titleColor);

                leftTime.setTextColor(liveColor);
                languageIcon.setColorFilter(liveColor);
                languageIcon.setAlpha(1f);


                if (currentEvent != null) {
                    // Time left in seconds is the duration minus the elapsed time. For a programme
                    // from 0 to 3,600,000 ms at 1,200,000 ms, that gives (3,600,000 − 1,200,000) /
                    // 1000 = 2400 s.
                    leftTime.setText(TimeFormatter.formatTimeLeft((long) ((int) (currentEvent.getEnd() - currentEvent.getStart()) - (int) (ApplicationBase.getCurrentTime() - currentEvent.getStart())) / 1000));
                    if (!leftTime.getText().toString().isEmpty() && description.getVisibility() == View.VISIBLE) {
                        leftTime.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                viewHolder.getIconView().setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
                languageIcon.setColorFilter(descriptionColor);
                languageIcon.setAlpha(0.7f);
                // Programmes that have not started, and disabled catchup rows, are dimmed to 45 %,
                // while a details chevron stays fully opaque.
                if (action.getIcon() == alertIcon || (action.getIcon() == catchupInactiveIcon && !action.isEnabled())) {
                    title.setAlpha(0.45f);
                    description.setAlpha(0.45f);
                    leftTime.setAlpha(0.45f);
                    viewHolder.getIconView().setAlpha(0.45f);
                    if (action.hasNext()) {
                        chevron.setAlpha(1f);
                    }
                }
                if (currentEvent != null) {
                    // Other rows show the full duration in seconds.
                    leftTime.setText(TimeFormatter.formatDuration((currentEvent.getEnd() - currentEvent.getStart()) / 1000));
                    if (!leftTime.getText().toString().isEmpty() && description.getVisibility() == View.VISIBLE) {
                        leftTime.setVisibility(View.VISIBLE);
                    }
                }
            }

            FontHelper.applyFontStyle(premiereText, FontHelper.FontStyle.condenced_regular);
            FontHelper.applyFontStyle(serialText, FontHelper.FontStyle.condenced_regular);
            FontHelper.applyFontStyle(regularView, FontHelper.FontStyle.condenced_regular);
            FontHelper.applyRegularFont(title);
            FontHelper.applyLightFont(description);
            FontHelper.applyLightFont(leftTime);

            title.setText(action.getTitle());
            if (action.getDescription() != null) {
                description.setText(AppSettings.isSubtitleUpperCase(getContext()) ? action.getDescription().toString().toUpperCase() : action.getDescription());
                // When a time is shown beside it, the description gets a bullet separator.
                if (!leftTime.getText().toString().isEmpty()) {
                    description.setText(description.getText() + " • ");
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                description.setLetterSpacing(0.1f);
                leftTime.setLetterSpacing(0.1f);

            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container) {
            // Title size in pixels, passed to each programme's language view when rows are bound.
            titleTextSize = getResources().getDimensionPixelOffset(R.dimen.epgchannel_action_title_text);
            View inner = super.onCreateView(inflater, container);
            View view = getActivity().getLayoutInflater().inflate(R.layout.title_epgchannels_actions, (ViewGroup) inner, true);
            ImageView channelLogo = view.findViewById(R.id.logo);
            TextView channelTitle = view.findViewById(R.id.channel_name);

            View hasCatchupView = view.findViewById(R.id.has_catchup);
            // Each channel badge is shown or hidden according to the app settings for this
            // channel.
            hasCatchupView.setVisibility(AppSettings.shouldShowCatchupIcon(inner.getContext(), channel) ? View.VISIBLE : View.GONE);

            View audioTrackView = view.findViewById(R.id.has_audiotrack);
            audioTrackView.setVisibility(AppSettings.shouldShowAudioTrackIcon(inner.getContext(), channel) ? View.VISIBLE : View.GONE);

            View parentControlView = view.findViewById(R.id.has_parentcontrol);
            parentControlView.setVisibility(AppSettings.shouldShowParentControlIcon(inner.getContext(), channel) ? View.VISIBLE : View.GONE);

            View subtitleIconView = view.findViewById(R.id.has_subtitle);
            subtitleIconView.setVisibility(AppSettings.shouldShowSubtitleIcon(inner.getContext(), channel) ? View.VISIBLE : View.GONE);

            View teletextIconView = view.findViewById(R.id.has_teletext);
            teletextIconView.setVisibility(AppSettings.shouldShowTeletextIcon(inner.getContext(), channel) ? View.VISIBLE : View.GONE);

            View actionIconView = view.findViewById(R.id.has_action);
            actionIconView.setVisibility(AppSettings.shouldShowActionIcon(inner.getContext(), channel) ? View.VISIBLE : View.GONE);

            View adsIconView = view.findViewById(R.id.has_ads);
            adsIconView.setVisibility((AppSettings.shouldShowAdsIcon(inner.getContext(), channel)) ? View.VISIBLE : View.GONE);

            VerticalGridView verticalGridView = inner.findViewById(R.id.guidedactions_list);
            // The list's alignment offset and top padding are set from dimensions so the rows
            // start below the channel header.
            verticalGridView.setWindowAlignmentOffset(getResources().getDimensionPixelSize(R.dimen.epgchannel_action_vertical_selection_offset));

            verticalGridView.setPadding(verticalGridView.getPaddingLeft(), getResources().getDimensionPixelSize(R.dimen.epgchannel_action_header_height), verticalGridView.getPaddingRight(), verticalGridView.getPaddingBottom());

            Context context = getActivity();
            // Creates the logo loader that onStart, onResume and onStop start and stop, and draws
            // the logo once at once.
            logoLoader = new ChannelLogoLoader(context, new Handler(), channelLogo, ImageUtils.ImageKind.logo_complex_icon_channel_shadow, context.getResources().getDimensionPixelOffset(R.dimen.base_logo_width));
            ImageUtils.loadLogo(context, channelLogo, ImageUtils.ImageKind.logo_complex_icon_channel_shadow, context.getResources().getDimensionPixelOffset(R.dimen.base_logo_width), channel.getLogoUrl(), "", channel.getLogoText(), ThemeManager.resolveColor(context, R.attr.colorNotSplittedText, R.color.white_soft));

            channelTitle.setText(channel.getName());
            MarqueeText marqueeText = new MarqueeText(channelTitle);
            // The channel name keeps looping its marquee.
            marqueeText.startLoop();

            FontHelper.applyFontStyle(view.findViewById(androidx.work.R.id.time), FontHelper.FontStyle.wide_light);
            FontHelper.applyFontStyle(view, FontHelper.FontStyle.light);
            FontHelper.applyRegularFont(channelTitle);


            return inner;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            GuidedActionsStylist.ViewHolder h = super.onCreateViewHolder(parent);
            // Every new row's chevron gets the same fixed size that onBindViewHolder applies.
            ViewGroup.LayoutParams arrow = h.getChevronView().getLayoutParams();
            arrow.width = chevronSize;
            arrow.height = chevronSize;
            return h;

        }

        @Override
        public int onProvideItemLayoutId() {
            return R.layout.epg_channel_actionitem;
        }
    }



}
