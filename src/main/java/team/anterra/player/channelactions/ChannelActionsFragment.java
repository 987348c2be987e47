/*
 * Shows a side panel of channel actions as a leanback guided step that slides in from the right
 * over a translucent backdrop, then slides back out before acting on the chosen action. Actions
 * come either from a static list handed to newInstanceWithActions or are built from the arguments
 * of newInstance. ChannelActionsStylist adds a header with logo, name and feature icons when a
 * channel was set before the view is created. The host is expected to forward key events to
 * handleKeyEvent, which routes them to exitWithAction or onGuidedActionClicked. exitWithAction
 * plays the exit animation, then hands the action to the listener or finishes the activity with a
 * result code, and tells ActivityMain or ActivitySearch that the side panel closed.
 */
package team.anterra.player.channelactions;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.leanback.widget.VerticalGridView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ActivityMain;
import team.anterra.player.AppSettings;
import team.anterra.player.PlayerConfig;
import team.anterra.player.ThemeManager;
import team.anterra.player.channels.model.ChannelDetails;
import team.anterra.player.epg.EpgEvent;
import team.anterra.player.mail.FontHelper;
import team.anterra.player.mail.FontHelper.FontStyle;
import team.anterra.player.widget.ActionsStylist;
import team.anterra.player.widget.ChannelLogoLoader;
import team.anterra.player.widget.ImageUtils;
import team.anterra.player.widget.ImageUtils.ImageKind;
import team.anterra.player.widget.MarqueeText;
import team.anterra.player.ui.activities.ActivitySearch;
import team.anterra.player.browse.items.PosterItem;
import team.halva.android.stb.tvplayerplus.test.R;

public class ChannelActionsFragment extends GuidedStepSupportFragment {
    /**
     * Argument keys written by newInstance and read back by onCreateActions.
     */
    private static String cardKey = "card";
    private static String itemsKey = "items";
    private static String playerActivateKey = "IsPlayerActivate";
    /**
     * Static, so it is shared by every instance: newInstanceWithActions sets it, newInstance
     * resets it to null, and whichever fragment builds its actions next uses the list from the
     * latest factory call.
     */
    private static ArrayList<GuidedAction> pendingActions = null;
    int backgroundColor;
    RightActionsGuidance guidanceStylist;
    private View rootView;
    private View backgroundView;
    private Handler handler;
    private ActionListener listener;
    private Fragment resumeFragment;
    /**
     * Read from the arguments in onCreateActions; only when true does the DISPLAY list gain the
     * player action.
     */
    private boolean playerActivated;
    /**
     * True while the exit animation runs, so repeated clicks or key presses during it do not start
     * a second exit.
     */
    private boolean animating = false;
    /**
     * Stays true until clearFlagTask runs, 200 ms after actions are built or after the latest
     * early enter press; while true, enter and center only refocus the first action.
     */
    private boolean selectOnEnter = true;
    /**
     * Together with a non-null channel, decides whether ChannelActionsStylist adds the channel
     * header.
     */
    private boolean showEpgHeader = false;
    private ChannelDetails channel = null;
    /**
     * Created by ChannelActionsStylist when the header is built, then started and stopped with the
     * fragment's onStart and onStop; stays null when no header is shown.
     */
    ChannelLogoLoader logoLoader = null;
    /**
     * clears the flag that makes enter/center refocus the first action
     */
    Runnable clearFlagTask = () -> ChannelActionsFragment.this.selectOnEnter = false;

    /**
     * Focuses the root first so the panel holds focus even when the grid is not ready, in which
     * case the method returns early. Otherwise it focuses the grid and selects the first action
     * whose id is neither of the two reserved ids skipped below. onGuidedActionFocused is called
     * directly so the alignment offset it sets is applied to that row.
     */
    private void focusFirstAction() {
        if (rootView != null) {
            rootView.requestFocus();
        }
        if (!isAdded() || getActions() == null || getGuidedActionsStylist() == null || getGuidedActionsStylist().getActionsGridView() == null) {
            return;
        }
        getGuidedActionsStylist().getActionsGridView().requestFocus();
        for (GuidedAction action : getActions()) {
            // Example: in DISPLAY mode with the header, 400 and 200 actions, the header is skipped
            // and position 1, the channel list action, is selected.
            if (action.getId() != -9223372036854775806L && action.getId() != -9223372036854775807L) {
                setSelectedActionPosition(getActions().indexOf(action));
                onGuidedActionFocused(action);
                break;
            }
        }
    }

    /**
     * Slide and fade both run for the enter duration plus the extra playing time from resources.
     * The first action is focused as soon as the fade starts, in addition to the focus request
     * posted from onCreateView.
     */
    public void startEnterAnimation() {
        int fullTime = getResources().getInteger(R.integer.duration_epgchannel_enter);
        int additionalTime = getResources().getInteger(R.integer.duration_epgchannel_isplaying_additional);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_enter_from_right);
        anim.setDuration(fullTime + additionalTime);
        Animation fade = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
        fade.setDuration(fullTime + additionalTime);
        fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                focusFirstAction();
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        backgroundView.startAnimation(fade);
        rootView.startAnimation(anim);
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        // Clearing first keeps a rebuild from duplicating actions.
        actions.clear();

        FragmentActivity activity = getActivity();
        Bundle args = getArguments();
        ActionsStylist actionsStylist = (ActionsStylist) getGuidedActionsStylist();
        if (pendingActions != null) {
            for (Object object : pendingActions) {
                if (object instanceof GuidedAction) {
                    actions.add((GuidedAction) object);
                    // Ids are cast to int for registration, so only the low 32 bits of each long
                    // id reach the stylist.
                    actionsStylist.registerActionIds(3, new int[]{(int) ((GuidedAction) object).getId()});
                }
            }
        } else {
            /**
             * load default actions
             */
            if (args != null) {
                // A missing flag counts as false.
                if (args.containsKey(playerActivateKey)) {
                    playerActivated = args.getBoolean(playerActivateKey);
                } else {
                    playerActivated = false;
                }
                // The poster is only dereferenced below when the poster card setting is on. The
                // mode is compared by identity with the enum constant, so ITEMS or a missing mode
                // adds no default actions.
                PosterItem poster = (PosterItem) args.getSerializable(cardKey);
                Object mode = args.getSerializable(itemsKey);
                if (mode == ActionsMode.DISPLAY) {
                    // Header row. Its id is the one set as a header id in onCreateActionsStylist,
                    // and focusFirstAction skips it. hasNext(false) on the actions below means a
                    // right key press on them is not treated as a click.
                    actions.add(new GuidedAction.Builder(activity)
                            .id(-9223372036854775806L)
                            .title(getString(R.string.screens_select))
                            .build());
                    // Channel list action, id 400; with no listener, exitWithAction finishes the
                    // activity with its own result code for this id.
                    actions.add(new GuidedAction.Builder(activity)
                            .id(400)
                            .hasNext(false)
                            .icon(AppCompatResources.getDrawable(activity, R.drawable.orb_listchannels))
                            .title(getString(R.string.screen_list))
                            .build());
                    actionsStylist.registerActionIds(3, new int[]{(400)});
                    if (PlayerConfig.isPosterCardEnabled(activity)) {
                        // Poster card action, id 200, offered only when the card's content is an
                        // EPG event.
                        if (poster.getContent() instanceof EpgEvent) {
                            actions.add(new GuidedAction.Builder(activity)
                                    .id(200)
                                    .hasNext(false)
                                    .icon(AppCompatResources.getDrawable(activity, R.drawable.orb_epg_list))
                                    .title(getString(R.string.screen_poster_card))
                                    .build());
                            actionsStylist.registerActionIds(3, new int[]{(200)});
                        }
                    }
                    // Player action, id 300. With no listener, it falls to the default branch of
                    // exitWithAction, which only pops the back stack.
                    if (playerActivated) {
                        actions.add(new GuidedAction.Builder(activity)
                                .id(300)
                                .hasNext(false)
                                .icon(AppCompatResources.getDrawable(activity, R.drawable.orb_playercontrols))
                                .title(getString(R.string.screen_player))
                                .build());
                        actionsStylist.registerActionIds(3, new int[]{(300)});
                    }
                }
            }
        }
        // The same lazily created Handler is shared with onCreateView and handleKeyEvent. Removing
        // before posting keeps a single pending clear, so selectOnEnter turns false 200 ms after
        // the latest arming.
        if (handler == null) {
            handler = new Handler();
        }
        //remove pending task
        handler.removeCallbacks(clearFlagTask);
        //run new task which clean flag
        handler.postDelayed(clearFlagTask, 200);
    }

    @Override
    public GuidedActionsStylist onCreateActionsStylist() {

        ActionsStylist stylist = new ChannelActionsStylist();
        stylist.setHeaderActionIds(new Long[]{(-9223372036854775806L)});
        stylist.setActionsStyle(3);
        stylist.setTitleLayout(R.layout.title_right_actions);
        stylist.setTitleEnabled(true);
        return stylist;
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance("", "",
                "", AppCompatResources.getDrawable(getActivity(), R.drawable.ic_empty));
    }

    @Override
    public GuidanceStylist onCreateGuidanceStylist() {
        // Returns RightActionsGuidance, which swaps in the right-side actions layout.
        guidanceStylist = new RightActionsGuidance();

        return guidanceStylist;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View view = super.onCreateView(inflater, container, savedState);
        rootView = view.findViewById(R.id.action_fragment_root);
        ViewCompat.setElevation(
                view.findViewById(R.id.action_fragment_background),
                getContext().getResources().getDimensionPixelOffset(R.dimen.details_shadow_height));
        ViewCompat.setElevation(
                view.findViewById(R.id.action_fragment),
                getContext().getResources().getDimensionPixelOffset(R.dimen.details_shadow_height));
        backgroundView = view.findViewById(androidx.leanback.R.id.background);
        //backdrop color for the panel

        backgroundColor = ContextCompat.getColor(getContext(), R.color.base_setting_guidedstep_background_transparent);
        backgroundView.setBackgroundColor(backgroundColor);

        if (handler == null) {
            handler = new Handler();
        }
        // Posted, so focus is requested on a later pass of the main loop, after this view has been
        // returned and added.
        handler.post(() -> ChannelActionsFragment.this.focusFirstAction());
        startEnterAnimation();
        return view;
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // Clicks on id 666 are ignored here; every other action, the header included, starts the
        // exit.
        if (action.getId() != 666) {
            exitWithAction(action);
        }
    }

    @Override
    public void onGuidedActionFocused(GuidedAction action) {
        // Each focus change resets the grid alignment offset to zero. When a channel is set, the
        // offset is then raised to the leanback navigation height.
        super.onGuidedActionFocused(action);
        BaseGridView gridView = getGuidedActionsStylist().getActionsGridView();
        if (gridView != null) {
            gridView.setWindowAlignmentOffset(0);
            if (channel != null) {
                gridView.setWindowAlignmentOffset(getResources().getDimensionPixelOffset(androidx.leanback.R.dimen.lb_onboarding_navigation_height));
            }

        }


    }

    @Override
    protected void onProvideFragmentTransitions() {
    }

    @Override
    public int onProvideTheme() {
        return ThemeManager.resolveStyleAttrId(getActivity(), R.attr.styleSettings, R.style.Theme_Base_Settings_Transparent);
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

    /**
     * When set, exitWithAction passes the chosen action to this listener and pops the back stack,
     * instead of finishing the activity with a result code.
     */
    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called before the view is created for ChannelActionsStylist to add the header. It
     * also turns on the extra alignment offset in onGuidedActionFocused.
     */
    public void setChannel(ChannelDetails channel) {
        this.channel = channel;
    }

    /**
     * At the end of the exit animation, this fragment's onResume is called directly.
     */
    public void setResumeFragment(Fragment resumeFragment) {
        this.resumeFragment = resumeFragment;
    }

    /**
     * Stores the card, mode and player flag as arguments, and clears the static pending list so
     * onCreateActions builds the default actions.
     */
    public static ChannelActionsFragment newInstance(PosterItem item, ActionsMode mode, boolean activated) {
        ChannelActionsFragment fragment = new ChannelActionsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(cardKey, item);
        bundle.putSerializable(itemsKey, mode);
        bundle.putBoolean(playerActivateKey, activated);
        fragment.setArguments(bundle);
        pendingActions = null;
        return fragment;
    }

    /**
     * Sets no arguments, so playerActivated stays false and the given list is used as it is.
     */
    public static ChannelActionsFragment newInstanceWithActions(ArrayList<GuidedAction> actions) {
        ChannelActionsFragment fragment = new ChannelActionsFragment();
        pendingActions = actions;
        return fragment;
    }

    public enum ActionsMode {
        DISPLAY,
        ITEMS
    }

    /**
     * Ignored while an exit is animating or when the fragment is detached. Slides rootView right
     * by its own width while fading the backdrop out over the enter duration; for example, a 400
     * px wide panel moves from 0 to 400 px on X. A null action means plain dismissal: the back
     * stack is popped with no dispatch.
     */
    public void exitWithAction(GuidedAction action) {
        if (animating) {
            return;
        }
        if (!isAdded() || getContext() == null) {
            return;
        }
        int duration = getContext().getResources().getInteger(R.integer.duration_epgchannel_enter);

        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(
                rootView,
                View.TRANSLATION_X,
                0f,
                rootView.getWidth()
        );

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(
                backgroundView,
                "alpha",
                1.0f,
                0.0f
        );


        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translateAnimator, alphaAnimator);

        animatorSet.setDuration(duration);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {

                animating = false;

                //resume the underlying fragment if it is set
                if (resumeFragment != null) {
                    // The fragment under the panel is resumed before dispatching, so it is running
                    // again by the time the listener or activity acts.
                    resumeFragment.onResume();
                }

                // isAdded is checked again because the fragment may have been detached while the
                // animation ran.
                if (action != null && isAdded() && getActivity() != null) {
                    if (listener != null) {
                        // With a listener, the action goes to it and the panel is popped; the id
                        // switch below is skipped entirely.
                        listener.onActionSelected(action);
                        if (getFragmentManager() != null) {
                            getFragmentManager().popBackStack();
                        }
                    } else {
                        /**
                         * use known action ids
                         */
                        switch ((int) action.getId()) {
                            // Without a listener, ids 200 and 400 finish the activity with their
                            // own result codes; any other id only pops the panel.
                            case 200:
                                /**
                                 * poster card
                                 */
                                getActivity().setResult(1007);
                                getActivity().finish();
                                break;
                            case 400:
                                /**
                                 * channel list
                                 */
                                getActivity().setResult(1002);
                                getActivity().finish();
                                break;
                            default:
                                if (getFragmentManager() != null) {
                                    getFragmentManager().popBackStack();
                                }
                                break;
                        }
                    }
                } else {
                    if (getFragmentManager() != null) {
                        getFragmentManager().popBackStack();
                    }
                }
                // In every path the host activity is told the panel closed, even after finish()
                // was called above.
                if (getActivity() instanceof ActivityMain) {
                    ((ActivityMain) getActivity()).onSidePanelClosed();
                    ((ActivityMain) getActivity()).resetPanelState();
                    ((ActivityMain) getActivity()).refreshPanels();
                } else if (getActivity() instanceof ActivitySearch) {
                    ((ActivitySearch) getActivity()).onSidePanelClosed();

                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();

    }

    /**
     * Returns true when the event is consumed. Back, B and Escape exit; outside ActivityMain they
     * also finish the activity with result code 1001 before the exit animation starts. Left always
     * dismisses without an action.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_B:
            case KeyEvent.KEYCODE_ESCAPE:
                if (getActivity() instanceof ActivityMain) {
                    exitWithAction(null);
                    return true;
                } else {
                    if (getActivity() != null) {
                        getActivity().setResult(1001);
                        getActivity().finish();
                    }
                    exitWithAction(null);
                    return true;
                }
            case KeyEvent.KEYCODE_DPAD_LEFT:
                exitWithAction(null);
                return true;
        }

        // While the window is open, enter or center re-arms it and refocuses the first action
        // instead of clicking. Example: presses 150 ms apart keep the window open, while a gap
        // over 200 ms lets clearFlagTask close it. Any other key closes the window at once.
        if (selectOnEnter && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {
            /**
             * pass default focus to actions
             */
            if (handler == null) {
                handler = new Handler();
            }
            //remove pending task
            handler.removeCallbacks(clearFlagTask);
            //run new task which clean flag
            handler.postDelayed(clearFlagTask, 200);
            focusFirstAction();
            return true;
        } else {
            selectOnEnter = false;
        }

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN://no scroll - no actions
                // With fewer than two actions, up and down are swallowed; in DISPLAY mode the
                // header row counts toward that size.
                if (getActions().size() < 2) {
                    return true;
                }
                break;
            // Right clicks the selected action only when it has hasNext set. The default DISPLAY
            // actions all have it false, so right on them breaks out and the method returns false.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (getActions().size() < 2) {
                    return true;
                }
                if (!isAdded() || getGuidedActionsStylist() == null || getGuidedActionsStylist().getActionsGridView() == null) {
                    break;
                }
                int rightPosition = getSelectedActionPosition();

                // A position of -1 or past the end means nothing valid is selected, so the key is
                // left unhandled.
                if (rightPosition >= getActions().size() || rightPosition == -1) {
                    break;

                }
                GuidedAction rightAction = getActions().get(rightPosition);
                if (!rightAction.hasNext()) {
                    break;
                } else {

                    onGuidedActionClicked(rightAction);
                    return true;

                }

            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Center and enter click whatever action is selected, including the header row if
                // focus was moved onto it.
                if (getActions().size() < 2) {
                    return true;
                }
                if (!isAdded() || getGuidedActionsStylist() == null || getGuidedActionsStylist().getActionsGridView() == null) {
                    break;
                }
                int position = getSelectedActionPosition();

                if (position >= getActions().size() || position == -1) {
                    break;

                }
                GuidedAction action = getActions().get(position);
                onGuidedActionClicked(action);
                return true;
            default:

                break;
        }
        return false;
    }

    /**
     * Adds the channel header above the action list when a channel is set or showEpgHeader is
     * true; otherwise the plain ActionsStylist view is returned.
     */
    public class ChannelActionsStylist extends ActionsStylist {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container) {
            View view = super.onCreateView(inflater, container);
            if (getActivity() != null && (showEpgHeader || channel != null)) {
                ViewGroup root = (ViewGroup) view;
                View panel = getActivity().getLayoutInflater().inflate(
                        R.layout.title_epgchannels_actions,
                        root, true);
                ImageView logo = panel.findViewById(R.id.logo);
                TextView name = panel.findViewById(R.id.channel_name);

                // Each feature icon is shown or hidden by the matching AppSettings check for this
                // channel.
                boolean hasCatchup = AppSettings.shouldShowCatchupIcon(view.getContext(), channel);
                panel.findViewById(R.id.has_catchup).setVisibility(hasCatchup ? View.VISIBLE : View.GONE);
                boolean hasAudioTrack = AppSettings.shouldShowAudioTrackIcon(view.getContext(), channel);
                panel.findViewById(R.id.has_audiotrack).setVisibility(hasAudioTrack ? View.VISIBLE : View.GONE);
                boolean hasParentControl = AppSettings.shouldShowParentControlIcon(view.getContext(), channel);
                panel.findViewById(R.id.has_parentcontrol).setVisibility(hasParentControl ? View.VISIBLE : View.GONE);
                boolean hasSubtitle = AppSettings.shouldShowSubtitleIcon(view.getContext(), channel);
                panel.findViewById(R.id.has_subtitle).setVisibility(hasSubtitle ? View.VISIBLE : View.GONE);
                boolean hasTeletext = AppSettings.shouldShowTeletextIcon(view.getContext(), channel);
                panel.findViewById(R.id.has_teletext).setVisibility(hasTeletext ? View.VISIBLE : View.GONE);
                boolean hasAction = AppSettings.shouldShowActionIcon(view.getContext(), channel);
                panel.findViewById(R.id.has_action).setVisibility(hasAction ? View.VISIBLE : View.GONE);
                boolean hasAds = AppSettings.shouldShowAdsIcon(view.getContext(), channel);
                panel.findViewById(R.id.has_ads).setVisibility(hasAds ? View.VISIBLE : View.GONE);
                // The grid gets a top padding of the header height and its own alignment offset,
                // so its rows start below the inflated header.
                VerticalGridView vGrid = view.findViewById(R.id.guidedactions_list);
                vGrid.setWindowAlignmentOffset(getResources().getDimensionPixelSize(R.dimen.epgchannel_action_vertical_selection_offset));
                vGrid.setPadding(vGrid.getPaddingLeft(),
                        getResources().getDimensionPixelSize(R.dimen.epgchannel_action_header_height),
                        vGrid.getPaddingRight(),
                        vGrid.getPaddingBottom());
                Context activity = getActivity();

                // The loader is stored in the outer logoLoader field, so onStart and onStop can
                // control it. The logo is also loaded once right away through ImageUtils, using
                // the channel's logo URL and logo text.
                logoLoader = new ChannelLogoLoader(
                        activity,
                        new Handler(),
                        logo,
                        ImageKind.logo_complex_icon_channel_shadow,
                        activity.getResources().getDimensionPixelOffset(R.dimen.base_logo_width));

                ImageUtils.loadLogo(
                        activity,
                        logo,
                        ImageKind.logo_complex_icon_channel_shadow,
                        activity.getResources().getDimensionPixelOffset(R.dimen.base_logo_width),
                        channel.getLogoUrl(),
                        "",
                        channel.getLogoText(),
                        ThemeManager.resolveColor(activity, R.attr.colorNotSplittedText, R.color.white_soft)
                );

                logoLoader.setChannel(channel);
                logoLoader.start();
                name.setText(channel.getName());
                new MarqueeText(name).apply();

                // Font styles: wide light for the time view, light for the whole panel, regular
                // for the channel name.
                FontHelper.applyFontStyle(panel.findViewById(androidx.work.R.id.time), FontStyle.wide_light);
                FontHelper.applyFontStyle(panel, FontStyle.light);
                FontHelper.applyRegularFont(name);
            }
            return view;
        }
    }

    /**
     * Guidance stylist that only replaces the layout with fragment_right_actions and leaves view
     * creation to the base class.
     */
    public class RightActionsGuidance extends GuidanceStylist {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Guidance guidance) {
            return super.onCreateView(inflater, container, guidance);
        }

        @Override
        public int onProvideLayoutId() {
            return R.layout.fragment_right_actions;
        }
    }
}
