/*
 * Shows a full-width leanback details row for channel events, movies, series, seasons and clips,
 * replacing the stock actions strip with custom arrow views, a "more" button and a scrollable
 * description. createRowViewHolder builds the view tree and stores every view reference in fields.
 * setAlternateLayout and setCompactMode must therefore be called before it, and bindItem or one of
 * the bind methods only after it. Each bind method recomputes descriptionMaxLines and
 * visibleLineCount, then calls updateDescriptionLines. That call sets the description's line limit
 * and may post descriptionLayoutCheck, which reveals the more button once the last laid-out line
 * is ellipsized. Pressing more toggles expanded through setExpanded, which fades the actions,
 * after which applyExpandedState resizes the frame under a ChangeBounds transition.
 */
package team.anterra.player.details;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.leanback.widget.DetailsOverviewLogoPresenter;
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.Layout;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.PlayerConfig;
import team.anterra.player.ThemeManager;
import team.anterra.player.epg.EpgEvent;
import team.anterra.player.mail.DeviceUtils;
import team.anterra.player.mail.FontHelper;
import team.anterra.player.mail.ResourceUtils;
import team.anterra.player.mail.UrlUtils;
import team.anterra.player.movie.card.MovieCard;
import team.anterra.player.channelactions.DetailsCallback;
import team.anterra.player.browse.items.ClipItem;
import team.anterra.player.browse.items.ExtraItem;
import team.anterra.player.browse.items.MiscItem;
import team.anterra.player.widget.DetailsViewFactory;
import team.anterra.player.widget.MarqueeText;
import team.halva.android.stb.tvplayerplus.test.R;

/**
 * The view fields hold the views of the row view holder built most recently by
 * createRowViewHolder; each call overwrites them, so with several rows the public methods act on
 * the last one built.
 */
public class DetailsOverviewPresenter extends FullWidthDetailsOverviewRowPresenter {

    /**
     * True while the row is in STATE_HALF; onStateChanged refreshes it after every state change,
     * and isStateActive reports its negation. It starts true before any state change has happened.
     */
    private boolean stateIdle = true;
    /**
     * Lets descriptionLayoutCheck move focus to the more button at most once per presenter; it is
     * private and only ever cleared, never set back to true.
     */
    private boolean focusPending = true;
    /**
     * Guards callback.onMoreAvailable so it fires at most once per presenter; only
     * descriptionLayoutCheck clears it, and nothing sets it back.
     */
    private boolean callbackPending = true;

    /**
     * Set once in bindActivity and used for resources and drawables; it must be non-null because
     * the constructor reads resources from it straight away.
     */
    private FragmentActivity activity;
    private DetailsCallback callback;

    /**
     * When true, onLayoutLogo positions the logo by translation instead of animating its top
     * margin, descriptionLayoutCheck never grabs focus, and updateDescriptionLines(true) skips its
     * fixed line limit.
     */
    private boolean logoShifted;
    private boolean expanded;
    /**
     * Read while createRowViewHolder builds the view tree, so a change made after the holder
     * exists only affects the later runtime checks, not which views were placed where.
     */
    private boolean alternateLayout;
    /**
     * Also read in createRowViewHolder to pick the starting frame height, and in computeMaxLines,
     * where it adds eight description lines.
     */
    private boolean compactMode;
    /**
     * Starts true and is recomputed only when descriptionLayoutCheck finds a laid-out description.
     */
    private boolean descriptionOverflows;

    /**
     * Used both as the left padding of contentContainer and as part of its top padding.
     */
    private int paddingLeft;

    private int backgroundColor;
    private int titleBackgroundColor;

    /**
     * Base description line limit from the epg_description_lines resource, plus one for each
     * hidden subtitle; every bind method resets it first.
     */
    private int descriptionMaxLines;
    /**
     * Subtracted from the logo's top margin in STATE_FULL when the logo is not shifted.
     */
    private int logoVerticalCorrection;

    /**
     * setDetailsHeight and applyExpandedState choose between these two for detailsFrame's height;
     * defaultHeight comes from DeviceUtils rather than a resource.
     */
    private int shortHeight;
    private int defaultHeight;
    /**
     * Header lines shown above the description: one for the title plus one per visible subtitle,
     * so it ranges from 1 to 3 and feeds the overflow test in descriptionLayoutCheck.
     */
    private int visibleLineCount;

    /**
     * Starting translation for the one-shot logo slide in onLayoutLogo; a zero logoStartY means no
     * slide is pending.
     */
    private int logoStartX = 0;
    private int logoStartY = 0;

    private FrameLayout agelimitContainer;

    private LinearLayout contentContainer;

    private HorizontalGridView actionsGrid;

    /**
     * Package-private, unlike the other view fields; createRowViewHolder sets it from the row
     * view.
     */
    ViewGroup detailsFrame;
    private ViewGroup actionsBackground;

    /**
     * Shown by bindChannel and bindMovie when there is more than one language or keyword; the
     * other bind methods leave it as it was.
     */
    private ImageView translateIcon;

    private View bottomTextLineView;
    private TextView bottomTextLine;

    /**
     * Arrow views that scroll contentScroller by description lines; they are shown only while
     * expanded and while the scroller can scroll.
     */
    private View scrollUp;
    private View scrollDown;

    /**
     * Toggles expanded on click; it stays GONE until descriptionLayoutCheck sees an ellipsized
     * last line.
     */
    private Button moreButton;
    private View moreContainer;
    private ScrollView contentScroller;
    /**
     * Inflated in createRowViewHolder and placed at the bottom of detailsFrame; its visibility
     * also changes the result of computeMaxLines.
     */
    private FrameLayout guidanceBackground;

    /**
     * Created only by addArrowViews; both stay null when that method returns early, which is why
     * show and hide check for null.
     */
    private View leftArrowContainer;
    private LinearLayout arrowLayout;
    private ImageView arrowLeftImage;
    /**
     * Both live in the arrow view inside the actions arrow layout, which createRowViewHolder
     * builds in both layouts, so they are non-null after it runs.
     */
    private ImageView arrowImage;
    private TextView arrowText;

    private TextView titleText;
    private TextView subtitleText;
    private TextView subtitle2Text;
    private TextView descriptionText;
    private TextView liveTypeView;
    private TextView serialTypeView;
    private TextView newTypeView;

    private View periodTypeView;

    /**
     * Resolves dimensions and colours through bindActivity immediately; no view exists until
     * leanback calls createRowViewHolder.
     */
    public DetailsOverviewPresenter(FragmentActivity activity, Presenter detailsPresenter, DetailsOverviewLogoPresenter logoPresenter) {
        super(detailsPresenter, logoPresenter);
        bindActivity(activity);
    }

    @Override
    protected RowPresenter.ViewHolder createRowViewHolder(final ViewGroup parent) {
        // The superclass builds the stock leanback row view; the rest of this method rearranges
        // its actions area and looks up the custom info views.
        final RowPresenter.ViewHolder rowViewHolder = super.createRowViewHolder(parent);
        final Context context = parent.getContext();

        // Get references to details sidebar
        actionsBackground = (ViewGroup) rowViewHolder.view.findViewById(R.id.details_overview_actions_background);
        actionsGrid = (HorizontalGridView) rowViewHolder.view.findViewById(R.id.details_overview_actions);

        // Overwrite layout
        actionsBackground.removeAllViews();

        // This RelativeLayout becomes the only child of the actions background. In the standard
        // layout it holds the actions grid and the arrows; in the alternate layout it holds only a
        // blank spacer.
        RelativeLayout container = new RelativeLayout(context);

        if (!alternateLayout) {
            actionsBackground.setBackgroundColor(titleBackgroundColor);
            container.addView(actionsGrid);
        } else {
            // In the alternate layout the actions background is transparent. A spacer as tall as
            // the actions height plus the mode top padding keeps the area's height while the grid
            // moves into guidanceBackground.
            actionsBackground.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            LinearLayout empty = new LinearLayout(context);
            empty.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelOffset(R.dimen.lb_details_v2_actions_height) +
                    context.getResources().getDimensionPixelOffset(R.dimen.lb_details_actions_padding_modetop)));
            container.addView(empty);
        }

        actionsBackground.addView(container);

        // The left arrow is built in both layouts; the standard layout puts it in the container,
        // and the alternate layout adds it to guidanceBackground further down.
        View arrowLeft = DetailsViewFactory.createLeftArrowView(context);
        arrowLeft.setLayoutParams(DetailsViewFactory.createLeftArrowLayoutParams(context));

        if (!alternateLayout) {
            container.addView(arrowLeft);
        }

        // Kept so applyExpandedState can reset its alpha to 0.7 after each toggle.
        arrowLeftImage = arrowLeft.findViewById(R.id.arrow_left);

        LinearLayout actionsArrowLayout = createArrowLayout();

        if (!alternateLayout) {
            container.addView(actionsArrowLayout);
        }

        // The arrow view goes into actionsArrowLayout whichever layout is used, so arrowImage and
        // arrowText always exist once this method returns.
        View arrow = DetailsViewFactory.createArrowView(context);

        actionsArrowLayout.addView(arrow);

        arrowImage = arrow.findViewById(R.id.arrow);
        arrowText = arrow.findViewById(R.id.arrow_text);

        if (!alternateLayout) {
            // The cast holds because container.addView converted the grid's layout params into
            // RelativeLayout params when the grid was added above.
            RelativeLayout.LayoutParams gridLayoutParams = (RelativeLayout.LayoutParams) actionsGrid.getLayoutParams();
            gridLayoutParams.addRule(RelativeLayout.LEFT_OF, arrowImage.getId());
        }

        detailsFrame = rowViewHolder.view.findViewById(R.id.details_frame);
        // Colour resolved in bindActivity from the colorEpgCardBackground theme attribute.
        detailsFrame.setBackgroundColor(backgroundColor);

        bottomTextLineView = rowViewHolder.view.findViewById(R.id.bottom_textline_view);
        bottomTextLine = rowViewHolder.view.findViewById(R.id.bottom_textline);

        // Inflated without a parent; the FrameLayout params below pin it to the bottom of
        // detailsFrame at full width.
        guidanceBackground = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.guidance_base_background, null, false);

        FrameLayout.LayoutParams guidanceLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        guidanceLayoutParams.gravity = Gravity.BOTTOM;
        guidanceBackground.setLayoutParams(guidanceLayoutParams);


        if (alternateLayout) {
            // Alternate layout: the grid, the arrow layout and the left arrow move into
            // guidanceBackground. The arrow layout is stretched to full width with END gravity so
            // the arrow sits at the right edge.
            arrowLeft.setPadding(0, context.getResources().getDimensionPixelOffset(R.dimen.base_internal_padding_big), 0, 0);
            actionsArrowLayout.setPadding(0, context.getResources().getDimensionPixelOffset(R.dimen.base_internal_padding_big), 0, 0);
            actionsArrowLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            actionsArrowLayout.setGravity(Gravity.END);
            guidanceBackground.addView(actionsGrid);
            guidanceBackground.addView(actionsArrowLayout);
            guidanceBackground.addView(arrowLeft);
        } else {
            // addArrowViews runs before the background is hidden because it returns without
            // building anything when guidanceBackground is GONE or INVISIBLE.
            addArrowViews();
            guidanceBackground.setVisibility(View.GONE);
        }

        // Inserting at index 0 draws guidanceBackground beneath the frame's other children.
        detailsFrame.addView(guidanceBackground, 0);

        // Content container for the info views, added to the details frame
        contentContainer = new LinearLayout(context);
        // In the alternate layout the content starts lower by the mode top padding, matching the
        // spacer added to the actions area.
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        int topMargin;

        if (alternateLayout) {
            topMargin = context.getResources().getDimensionPixelOffset(R.dimen.lb_details_actions_padding_modetop) +
                activity.getResources().getDimensionPixelSize(R.dimen.base_rating_padding_top_big);
        } else {
            topMargin = activity.getResources().getDimensionPixelSize(R.dimen.base_rating_padding_top_big);
        }

        // The top padding stacks the actions height, paddingLeft and topMargin; for example 48 +
        // 24 + 16 gives 88 px from the top of detailsFrame.
        contentContainer.setPadding(paddingLeft, activity.getResources().getDimensionPixelOffset(R.dimen.lb_details_v2_actions_height)
                + paddingLeft + topMargin, 0, 0);
        detailsFrame.addView(contentContainer);

        // getRootView returns the topmost ancestor reachable from detailsFrame, so the lookups
        // below search the whole row tree, including the views built by the details presenter.
        ViewGroup root = ((ViewGroup)(detailsFrame.getRootView()));

        // Clipping is turned off so children, such as the translated logo, can draw outside their
        // parents' bounds.
        root.setClipChildren(false);
        root.setClipToPadding(false);

        serialTypeView = root.findViewById(R.id.type_serial);
        liveTypeView = root.findViewById(R.id.type_live);
        newTypeView = root.findViewById(R.id.type_new);
        periodTypeView = root.findViewById(R.id.type_period);

        agelimitContainer = root.findViewById(R.id.agelimit_container);
        titleText = root.findViewById(androidx.work.R.id.title);
        translateIcon = root.findViewById(R.id.icon_translate);

        moreButton = root.findViewById(R.id.more);
        moreContainer = root.findViewById(R.id.container_more);

        subtitleText = root.findViewById(R.id.subtitle);
        subtitle2Text = root.findViewById(R.id.subtitle2);
        descriptionText = root.findViewById(R.id.description);
        // The TextView itself never scrolls; contentScroller does the scrolling, and its scrollbar
        // is toggled separately.
        descriptionText.setVerticalScrollBarEnabled(false);
        contentScroller = root.findViewById(R.id.content_scroller);
        scrollUp = root.findViewById(R.id.scroll_up);
        scrollDown = root.findViewById(R.id.scroll_down);

        View arrowUpBg = root.findViewById(R.id.arrow_up_bg);
        // Both arrow backgrounds use the title background colour resolved in bindActivity.
        arrowUpBg.setBackground(DetailsViewFactory.createArrowBackground(titleBackgroundColor));
        View arrowDownBg = root.findViewById(R.id.arrow_down_bg);
        arrowDownBg.setBackground(DetailsViewFactory.createArrowBackground(titleBackgroundColor));

        // more button states set here
        moreButton.setOnFocusChangeListener((v, hasFocus) -> {
            // On focus the line limit is recomputed through updateDescriptionLines(false), which
            // also posts descriptionLayoutCheck when the description is not expanded. The button
            // gets a rounded selected-colour background and goes transparent again on blur.
            if (hasFocus) {
                updateDescriptionLines(false);
                int selectedColor = ThemeManager.resolveColor(
                        context,
                        R.attr.colorCardChannelShortDetailsSelectedBackground,
                        R.color.base_brand_selected
                );
                moreButton.setBackground(
                        DetailsViewFactory.roundedBackground(selectedColor, context.getResources().getDimensionPixelOffset(androidx.leanback.R.dimen.lb_action_button_corner_radius)));
            } else {
                moreButton.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            }
            moreButton.requestLayout();
        });
        // Both stay hidden until descriptionLayoutCheck finds that the last laid-out description
        // line is ellipsized.
        moreButton.setVisibility(View.GONE);
        moreContainer.setVisibility(View.GONE);

        contentScroller.setVerticalScrollBarEnabled(false);
        // Not focusable, so D-pad focus stays on the buttons; scrolling happens only through the
        // arrows and handleKeyEvent.
        contentScroller.setFocusable(false);

        scrollUp.setClickable(true);
        scrollDown.setClickable(true);

        scrollUp.setOnClickListener(v -> {
            // View.canScrollVertically looks only at the sign of its argument, so this asks
            // whether any upward scroll remains; ScrollView.smoothScrollBy clamps the move at the
            // top.
            if (contentScroller.canScrollVertically(-descriptionText.getLineHeight() * 3)) {
                contentScroller.smoothScrollBy(0, -descriptionText.getLineHeight() * 3);
            } else if (contentScroller.canScrollVertically(-descriptionText.getLineHeight() * 1)) {
                contentScroller.smoothScrollBy(0, -descriptionText.getLineHeight() * 1);
            }
        });

        scrollDown.setOnClickListener(v -> {
            // Mirror of the up arrow: moves three line heights down, and smoothScrollBy stops at
            // the bottom of the content.
            if (contentScroller.canScrollVertically(descriptionText.getLineHeight() * 3)) {
                contentScroller.smoothScrollBy(0, descriptionText.getLineHeight() * 3);
            } else if (contentScroller.canScrollVertically(descriptionText.getLineHeight() * 1)) {
                contentScroller.smoothScrollBy(0, descriptionText.getLineHeight() * 1);
            }
        });

        FontHelper.applyRegularFont(titleText);
        FontHelper.applyLightFont(bottomTextLine);
        FontHelper.applyLightFont(subtitleText);
        FontHelper.applySecondaryFont(subtitle2Text);
        FontHelper.applyLightToView(descriptionText);
        FontHelper.applyButtonFont(moreButton);

        // Each click flips expanded and starts the fade and resize sequence in
        // animateContentAlpha.
        moreButton.setOnClickListener(v -> setExpanded(!expanded));

        // Passes the negation of compactMode. A presenter with compactMode false starts at
        // shortHeight, and one with compactMode true starts at defaultHeight, matching the
        // collapsed height chosen in applyExpandedState.
        setDetailsHeight(!compactMode);
        refreshMoreIcon();

        return rowViewHolder;
    }

    /**
     * Replaces the superclass logo placement. The logo's start margin is set from resources, its
     * translation is set or animated when the logo is shifted, and its top margin is animated
     * towards a per-state target.
     */
    @Override
    protected void onLayoutLogo(FullWidthDetailsOverviewRowPresenter.ViewHolder rowViewHolder, int oldState, boolean logoChanged) {
        View logoView = rowViewHolder.getLogoViewHolder().view;
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) logoView.getLayoutParams();

        int epgPaddingStart = logoView.getResources().getDimensionPixelSize(R.dimen.epgchannel_logo_margin_left);
        int epgPaddingTop = logoView.getResources().getDimensionPixelSize(R.dimen.epgchannel_logo_margin_top);
        // The extra mode padding applies only in the alternate layout, where the actions area is
        // taller by the same amount.
        int modePadding = alternateLayout ? logoView.getResources().getDimensionPixelOffset(R.dimen.lb_details_actions_padding_modetop) : 0;

        lp.setMarginStart(epgPaddingStart);

        // animate to details mode
        if (logoShifted && logoStartY != 0) {
            // One-shot slide, run only when setLogoStart supplied a non-zero Y. Over 500 ms the
            // logo moves from the start offsets to X 0 and to a Y below the blank and actions
            // areas; a zero logoStartY with a non-zero X does not trigger it.
            ObjectAnimator translationY = ObjectAnimator.ofFloat(
                    logoView,
                    View.TRANSLATION_Y,
                    logoStartY,
                    logoView.getResources().getDimensionPixelSize(R.dimen.lb_details_v2_blank_height) +
                    logoView.getResources().getDimensionPixelSize(R.dimen.lb_details_v2_actions_height) + epgPaddingTop + modePadding);

            ObjectAnimator translationX = ObjectAnimator.ofFloat(
                    logoView,
                    View.TRANSLATION_X,
                    logoStartX, 0);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(translationY, translationX);
            animatorSet.setDuration(500);
            animatorSet.start();

            // Clearing the start Y makes later layouts take the branch below, which jumps straight
            // to the resting translation.
            logoStartY = 0;
        } else if (logoShifted) {
            // Same resting Y as the slide target, applied without animation.
            logoView.setTranslationY(logoView.getResources().getDimensionPixelSize(R.dimen.lb_details_v2_blank_height) +
                logoView.getResources().getDimensionPixelSize(R.dimen.lb_details_v2_actions_height) + epgPaddingTop + modePadding);
        }

        final int toTopMargin;


        switch (rowViewHolder.getState()) {
            case STATE_HALF:
                // In STATE_HALF the logo sits below the blank and actions areas, plus the EPG top
                // margin and any mode padding.
                toTopMargin = logoView.getResources().getDimensionPixelSize(R.dimen.lb_details_v2_blank_height) +
                    logoView.getResources().getDimensionPixelSize(R.dimen.lb_details_v2_actions_height) + epgPaddingTop + modePadding;
                break;
            case STATE_SMALL:
                // In STATE_SMALL the top margin goes to zero.
                toTopMargin = 0;
                break;
            case STATE_FULL:
            default:
                if (logoShifted) {
                    toTopMargin = logoView.getResources().getDimensionPixelSize(R.dimen.lb_details_v2_blank_height) +
                        logoView.getResources().getDimensionPixelSize(R.dimen.lb_details_v2_actions_height) + epgPaddingTop + modePadding;
                } else {
                    // The unshifted full-state logo is centred on the bottom edge of the blank
                    // area and raised by the correction; for example blank 200, logo height 80 and
                    // correction 10 give 200 - 40 - 10 = 150.
                    toTopMargin = logoView.getResources().getDimensionPixelSize(R.dimen.lb_details_v2_blank_height) -
                        lp.height/2 - logoVerticalCorrection;
                }
                break;
        }

        // Animates from the current top margin to the target over 300 ms with acceleration.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(lp.topMargin, toTopMargin);
        valueAnimator.addUpdateListener(updaterListener -> {
            // logoShifted is read on every frame, so while the logo is shifted its margin is left
            // alone and only the translation set above positions it.
            if (!logoShifted) {
                lp.topMargin = (int) updaterListener.getAnimatedValue();
                logoView.setLayoutParams(lp);
            }
        });
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    /**
     * Keeps the arrow icon and stateIdle in step with the row state after the superclass has
     * handled the change.
     */
    @Override
    protected void onStateChanged(FullWidthDetailsOverviewRowPresenter.ViewHolder vh, int oldState) {
        super.onStateChanged(vh, oldState);
        if (arrowImage != null && !alternateLayout) {
            // Leaving STATE_FULL shows the up arrow, and any other previous state shows the down
            // arrow; the alternate layout's arrow is not updated here.
            if (oldState == STATE_FULL) {
                arrowImage.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_arrow_up));
            } else {
                arrowImage.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_arrow_down));
            }
        }
        stateIdle = (vh.getState() == STATE_HALF);
    }

    /**
     * The argument picks shortHeight when true and defaultHeight when false.
     */
    private void setDetailsHeight(boolean compact) {
        ViewGroup.LayoutParams layoutParams = detailsFrame.getLayoutParams();
        layoutParams.height = compact ? shortHeight : defaultHeight;
        detailsFrame.setLayoutParams(layoutParams);
    }

    /**
     * Starts the expand or collapse sequence: on KitKat and later the actions fade first and
     * applyExpandedState runs when the fade ends, while older platforms apply the state at once.
     */
    private void animateContentAlpha() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On expand the grid fades from 1 to 0 and the arrow from 0.7 to 0; on collapse they
            // fade back from 0 to 1 and from 0 to 0.7.
            int alphaVal = expanded ? 1 : 0;
            float alphaArrow = expanded ? 0.7f : 0;

            ObjectAnimator groupAlphaAnimator = ObjectAnimator.ofFloat(actionsGrid, View.ALPHA, alphaVal, 1 - alphaVal);
            ObjectAnimator arrowAlphaAnimator = ObjectAnimator.ofFloat(arrowImage, View.ALPHA, alphaArrow, 0.7f - alphaArrow);

            List<Animator> animatorList = new ArrayList<>();

            // In the alternate layout only the arrow fades, and the grid keeps its alpha.
            if (!alternateLayout) {
                animatorList.add(groupAlphaAnimator);
            }

            animatorList.add(arrowAlphaAnimator);

            AnimatorSet alphaSet = new AnimatorSet();
            alphaSet.playTogether(animatorList);
            // Putting applyExpandedState in the end listener makes the resize begin only after the
            // fade has finished.
            alphaSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    applyExpandedState();
                }
            });
            alphaSet.start();
        } else {
            applyExpandedState();
        }
    }

    /**
     * Applies the expanded flag to colours, line limits, scroll arrows, the more button's text and
     * the frame height. On KitKat and later these changes are animated by a ChangeBounds
     * transition whose listener sizes the scroller once the transition ends.
     */
    private void applyExpandedState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TransitionSet transitionSet = new TransitionSet();
            transitionSet.addTransition(new ChangeBounds())
                    .setDuration(350)
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .addListener(new Transition.TransitionListener() {
                        @Override
                        public void onTransitionStart(Transition transition) {
                            // At the start of the transition the scroller goes back to
                            // MATCH_PARENT and the scroll arrows and scrollbar are hidden while
                            // the bounds animate.
                            resetScrollHeight();
                            refreshMoreIcon();

                            scrollUp.setVisibility(View.GONE);
                            scrollDown.setVisibility(View.GONE);
                            contentScroller.setVerticalScrollBarEnabled(false);
                            contentScroller.setScrollbarFadingEnabled(true);
                            contentScroller.invalidate();
                        }

                        @Override
                        public void onTransitionEnd(Transition transition) {
                            if (expanded) {
                                // Once the bounds are final, scrollability is checked again, and
                                // the arrows and a non-fading scrollbar appear only when content
                                // lies beyond either edge.
                                if (contentScroller.canScrollVertically(descriptionText.getLineHeight()) || contentScroller.canScrollVertically(-descriptionText.getLineHeight())) {
                                    scrollUp.setVisibility(View.VISIBLE);
                                    scrollDown.setVisibility(View.VISIBLE);
                                    contentScroller.setVerticalScrollBarEnabled(true);
                                    contentScroller.setScrollbarFadingEnabled(false);
                                    contentScroller.invalidate();
                                } else {
                                    scrollUp.setVisibility(View.GONE);
                                    scrollDown.setVisibility(View.GONE);
                                    contentScroller.setVerticalScrollBarEnabled(false);
                                    contentScroller.setScrollbarFadingEnabled(true);
                                    contentScroller.invalidate();
                                }

                                ViewGroup.LayoutParams params = contentScroller.getLayoutParams();
                                // The offset counts header lines: 3 when both subtitles are
                                // visible, otherwise 1.
                                int offset = 1;
                                if (subtitle2Text.getVisibility() == View.VISIBLE && subtitleText.getVisibility() == View.VISIBLE) {
                                    offset = 3;
                                }

                                // Snap the scroller height to a whole number of description lines
                                for (int count=0; count < descriptionText.getMaxLines(); count++) {
                                    // The 20 px slack lets the height round up to the next whole
                                    // line. With line height 30, scroller height 200 and offset 1,
                                    // count 7 is the first with 220 < 240, so the height becomes
                                    // 210. When no count qualifies, the height stays MATCH_PARENT
                                    // from the transition start.
                                    if (contentScroller.getHeight() + 20 < (count + offset) * descriptionText.getLineHeight()) {
                                        params.height = (count + offset - 1) * descriptionText.getLineHeight();
                                        break;
                                    }
                                }

                                contentScroller.setLayoutParams(params);
                            } else {
                                // After collapsing, the line limit is recomputed and
                                // descriptionLayoutCheck is posted again.
                                updateDescriptionLines(false);
                            }
                        }

                        @Override
                        public void onTransitionCancel(Transition transition) {

                        }

                        @Override
                        public void onTransitionPause(Transition transition) {

                        }

                        @Override
                        public void onTransitionResume(Transition transition) {

                        }
                    });

            // beginDelayedTransition captures the current bounds under the root. The text colours,
            // line limits and frame height changed below are then animated on the next layout, so
            // this call must come before those changes.
            ViewGroup parent = (ViewGroup) detailsFrame.getRootView();
            TransitionManager.beginDelayedTransition(parent, transitionSet);
        }

        int textColor;

        // Both this line and the description colour below give base_highlight when expanded and
        // white_soft when collapsed.
        textColor = ContextCompat.getColor(titleText.getContext(), expanded ? R.color.base_highlight : R.color.white_soft);
        titleText.setTextColor(textColor);
        subtitleText.setTextColor(textColor);
        subtitle2Text.setTextColor(textColor);

        textColor = ContextCompat.getColor(titleText.getContext(), !expanded ? R.color.white_soft : R.color.base_highlight);
        descriptionText.setTextColor(textColor);

        int height;

        if (expanded) {
            height = defaultHeight;
            // Removing the line limit lets the whole description lay out inside contentScroller,
            // which provides the scrolling.
            descriptionText.setMaxLines(Integer.MAX_VALUE);

            // This check runs before the new layout pass, so the transition end listener repeats
            // it against the final sizes.
            if (contentScroller.canScrollVertically(descriptionText.getLineHeight()) || contentScroller.canScrollVertically(-descriptionText.getLineHeight())) {
                scrollUp.setVisibility(View.VISIBLE);
                scrollDown.setVisibility(View.VISIBLE);
                contentScroller.setVerticalScrollBarEnabled(true);
                contentScroller.setScrollbarFadingEnabled(false);
                contentScroller.invalidate();
            } else {
                scrollUp.setVisibility(View.GONE);
                scrollDown.setVisibility(View.GONE);
                contentScroller.setVerticalScrollBarEnabled(false);
                contentScroller.setScrollbarFadingEnabled(true);
                contentScroller.invalidate();
            }

            moreButton.setText(R.string.less);
        } else {
            // Collapsing clears any snapped scroller height and restores the computed line limit
            // before the frame shrinks.
            resetScrollHeight();
            updateDescriptionLines(false);
            // The collapsed height is the inverse of setDetailsHeight(!compactMode), so collapsing
            // returns the frame to the height it had when the holder was created.
            height = compactMode ? defaultHeight : shortHeight;

            contentScroller.setVerticalScrollBarEnabled(false);
            contentScroller.setScrollbarFadingEnabled(true);
            scrollUp.setVisibility(View.GONE);
            scrollDown.setVisibility(View.GONE);

            moreButton.setText(R.string.more);
        }

        // Restores the left arrow's dimmed alpha after every toggle.
        arrowLeftImage.setAlpha(0.7F);

        ViewGroup.LayoutParams layoutParams = detailsFrame.getLayoutParams();
        layoutParams.height = height;
        detailsFrame.setLayoutParams(layoutParams);
    }

    /**
     * Builds the horizontal container for an arrow view, aligned to the parent's right edge and
     * centred vertically. createRowViewHolder and addArrowViews each call it for their own arrow
     * layout.
     */
    private LinearLayout createArrowLayout() {
        LinearLayout arrowLayout = new LinearLayout(activity);
        arrowLayout.setOrientation(LinearLayout.HORIZONTAL);
        arrowLayout.setGravity(Gravity.CENTER_VERTICAL);

        RelativeLayout.LayoutParams layoutParams = DetailsViewFactory.createArrowLayoutParams(arrowLayout.getContext());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        arrowLayout.setLayoutParams(layoutParams);

        return arrowLayout;
    }

    /**
     * Extra description lines beyond descriptionMaxLines. The base is 3, plus 3 when
     * guidanceBackground is hidden and 8 in compact mode, minus 1 in the alternate layout, minus 1
     * more in compact mode with both subtitles. Hidden guidance with no other flags gives 6;
     * visible guidance, compact and alternate with both subtitles gives 9.
     */
    private int computeMaxLines() {
        int subtitleHeight = (guidanceBackground.getVisibility() == View.GONE || guidanceBackground.getVisibility() == View.INVISIBLE ? 3 : 0) + 3;
        subtitleHeight += compactMode ? 8 : 0;
        subtitleHeight = alternateLayout ? subtitleHeight - 1 : subtitleHeight;

        return compactMode && subtitleText.getVisibility() == View.VISIBLE && subtitle2Text.getVisibility() == View.VISIBLE ? subtitleHeight - 1 : subtitleHeight;
    }

    /**
     * Only in the standard layout and only while moreContainer is shown, this replaces its layout
     * params with full-width params aligned to the parent bottom. The top margin grows to the full
     * value when both subtitles are visible.
     */
    private void updateMoreButtonMargin() {
        if (!alternateLayout && moreContainer.getVisibility() != View.GONE && moreContainer.getVisibility() != View.INVISIBLE) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            int minMargin = moreContainer.getContext().getResources().getDimensionPixelSize(R.dimen.more_row_padding_top);
            int fullMargin = moreContainer.getContext().getResources().getDimensionPixelSize(R.dimen.more_row_padding_top_full);

            minMargin = subtitleText.getVisibility() == View.VISIBLE && subtitle2Text.getVisibility() == View.VISIBLE ? fullMargin : minMargin;

            layoutParams.setMargins(0, minMargin, 0, 0);
            moreContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * Undoes the whole-line snapping done at the end of the expand transition.
     */
    private void resetScrollHeight() {
        ViewGroup.LayoutParams params = contentScroller.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        contentScroller.setLayoutParams(params);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Takes effect on the next logo layout and the next description line update; nothing is
     * re-laid out here.
     */
    public void setLogoShifted(boolean logoShifted) {
        this.logoShifted = logoShifted;
    }

    /**
     * Must be called before createRowViewHolder to change the view tree; afterwards it only
     * changes the runtime branches.
     */
    public void setAlternateLayout(boolean alternateLayout) {
        this.alternateLayout = alternateLayout;
    }

    /**
     * Fades the arrows built by addArrowViews up to full opacity in 300 ms. Each view is made
     * VISIBLE before the fade so the alpha change can be seen, and again when the fade ends.
     */
    public void showArrowViews() {
        if (leftArrowContainer != null) {
            leftArrowContainer.setVisibility(View.VISIBLE);
            leftArrowContainer.animate()
                    .alpha(1)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            leftArrowContainer.setVisibility(View.VISIBLE);
                        }
                    });
        }

        if (arrowLayout != null) {
            arrowLayout.setVisibility(View.VISIBLE);
            arrowLayout.animate()
                    .alpha(1)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            arrowLayout.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    /**
     * Shows the less icon while expanded and the more icon otherwise, as the button's left
     * compound drawable.
     */
    public void refreshMoreIcon() {
        Drawable icon = AppCompatResources.getDrawable(
                moreButton.getContext(),
                expanded ? R.drawable.ic_less : R.drawable.ic_more
        );

        moreButton.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    /**
     * Captures the activity and resolves the dimensions, line count and theme colours that later
     * layout code reads. It also resets every mode flag to false and marks the description as
     * overflowing until checked.
     */
    private void bindActivity(FragmentActivity activity) {
        this.activity = activity;

        paddingLeft = activity.getResources().getDimensionPixelOffset(R.dimen.details_padding_left);

        shortHeight = activity.getResources().getDimensionPixelOffset(R.dimen.epgchannel_description_short_height);
        // The expanded and full-frame height comes from DeviceUtils, not from a dimension
        // resource.
        defaultHeight = DeviceUtils.getDetailsFullHeight();

        descriptionMaxLines = activity.getResources().getInteger(R.integer.epg_description_lines);
        visibleLineCount = 1;

        backgroundColor = ThemeManager.resolveColor(
                activity,
                R.attr.colorEpgCardBackground,
                R.color.base_brand_secondary
        );
        titleBackgroundColor = ThemeManager.resolveColor(
                activity,
                R.attr.colorTitleBackground,
                R.color.base_brand
        );

        ThemeManager.resolveColor(
                activity,
                R.attr.colorTitleBackgroundSelected,
                R.color.base_brand
        );

        ThemeManager.resolveColor(
                activity,
                R.attr.colorTitleIconBackground,
                R.color.base_brand
        );

        ThemeManager.resolveColor(
                activity,
                R.attr.colorTitleIconBackgroundSelected,
                R.color.base_brand
        );

        logoVerticalCorrection = activity.getResources().getDimensionPixelOffset(R.dimen.epgchannelcard_logo_vertical_correction);

        expanded = false;
        compactMode = false;
        logoShifted = false;
        alternateLayout = false;
        descriptionOverflows = true;
    }

    /**
     * Sets the description's line limit. A bind-time call with the logo unshifted uses the fixed
     * descriptionMaxLines. Otherwise a collapsed description gets the fixed limit plus
     * computeMaxLines and schedules descriptionLayoutCheck, and an expanded one is unlimited.
     */
    public void updateDescriptionLines(boolean collapse) {
        // A call with collapse true while the logo is shifted falls through to the expanded or
        // collapsed branches below.
        if (collapse && !logoShifted) {
            descriptionText.setMaxLines(descriptionMaxLines);
        } else if (!expanded) {
            descriptionText.setMaxLines(descriptionMaxLines + computeMaxLines());
            // Posting lets the TextView lay out with the new limit before descriptionLayoutCheck
            // reads its Layout.
            descriptionText.post(descriptionLayoutCheck);
        } else {
            descriptionText.setMaxLines(Integer.MAX_VALUE);

            if (contentScroller.canScrollVertically(descriptionText.getLineHeight()) || contentScroller.canScrollVertically(-descriptionText.getLineHeight())) {
                scrollUp.setVisibility(View.VISIBLE);
                scrollDown.setVisibility(View.VISIBLE);
                contentScroller.setVerticalScrollBarEnabled(true);
                contentScroller.setScrollbarFadingEnabled(false);
                contentScroller.invalidate();
            } else {
                scrollUp.setVisibility(View.GONE);
                scrollDown.setVisibility(View.GONE);
                contentScroller.setVerticalScrollBarEnabled(false);
                contentScroller.setScrollbarFadingEnabled(true);
                contentScroller.invalidate();
            }
        }
    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    /**
     * Null-safe, so it returns false before any row view holder has been created.
     */
    public boolean isMoreFocused() {
        return moreButton != null && moreButton.isFocused();
    }

    /**
     * Counts the button as hidden before the holder exists, and also when it is only INVISIBLE, as
     * in the alternate layout.
     */
    public boolean isMoreHidden() {
        return moreButton == null || moreButton.getVisibility() == View.GONE || moreButton.getVisibility() == View.INVISIBLE;
    }

    /**
     * Any value, including the current one, runs the full fade and resize sequence again.
     */
    public void setExpanded(boolean newExpanded) {
        expanded = newExpanded;
        animateContentAlpha();
    }

    /**
     * True whenever the row is not in STATE_HALF.
     */
    public boolean isStateActive() {
        return !stateIdle;
    }

    public boolean isDescriptionOverflowing() {
        return descriptionOverflows;
    }

    /**
     * Unlike onStateChanged, this also changes the icon in the alternate layout.
     */
    public void updateArrowIcon(boolean upScroll) {
        if (arrowImage != null) {
            if (upScroll) {
                arrowImage.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_arrow_up));
            } else {
                arrowImage.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_arrow_down));
            }
        }
    }

    /**
     * Fades the arrows built by addArrowViews out in 100 ms and sets them GONE when the fade ends;
     * arrows that were never built are skipped.
     */
    public void hideArrowViews() {
        if (leftArrowContainer != null) {
            leftArrowContainer.animate()
                    .alpha(0)
                    .setDuration(100)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            leftArrowContainer.setVisibility(View.GONE);
                        }
                    });
        }

        if (arrowLayout != null) {
            arrowLayout.animate()
                    .alpha(0)
                    .setDuration(100)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            arrowLayout.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * Builds a second pair of arrow views inside guidanceBackground, both starting GONE. Nothing
     * is built while the background is GONE or INVISIBLE.
     */
    public void addArrowViews() {
        if (guidanceBackground == null || guidanceBackground.getVisibility() == View.GONE || guidanceBackground.getVisibility() == View.INVISIBLE) {
            return;
        }

        leftArrowContainer = DetailsViewFactory.createLeftArrowView(guidanceBackground.getContext());

        leftArrowContainer.setPadding(
                guidanceBackground.getContext().getResources().getDimensionPixelOffset(R.dimen.base_internal_padding_big),
                0, 0, 0);
        // Starts dimmed at 0.7, and showArrowViews later raises it to 1.
        leftArrowContainer.setAlpha(0.7f);
        leftArrowContainer.setVisibility(View.GONE);
        guidanceBackground.addView(leftArrowContainer);

        arrowLayout = createArrowLayout();

        View arrowView = DetailsViewFactory.createArrowView(arrowLayout.getContext());
        ImageView arrow = arrowView.findViewById(R.id.arrow);
        // This arrow always shows the up icon and hides its label text.
        arrow.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_arrow_up));
        View arrowText = arrowView.findViewById(R.id.arrow_text);
        arrowText.setVisibility(View.GONE);
        arrowLayout.addView(arrowView);

        arrowLayout.setPadding(0, guidanceBackground.getContext().getResources().getDimensionPixelOffset(R.dimen.base_internal_padding_big), 0, 0);
        arrowLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        arrowLayout.setGravity(Gravity.END);
        arrowLayout.setVisibility(View.GONE);
        guidanceBackground.addView(arrowLayout);
    }

    /**
     * Dispatches by runtime type and the first matching instanceof wins; any other object,
     * including null, is ignored.
     */
    public void bindItem(Object item) {
        if (item instanceof MovieCard) {
            bindMovie((MovieCard) item);
        } else if (item instanceof EpgEvent) {
            bindChannel((EpgEvent) item);
        } else if (item instanceof MiscItem) {
            bindSeries((MiscItem) item);
        } else if (item instanceof ExtraItem) {
            bindSeason((ExtraItem) item);
        } else if (item instanceof ClipItem) {
            bindClip((ClipItem) item);
        }
    }

    /**
     * Fills the header, description and info views from an EPG event and then applies the
     * bind-time line limit. Every bind method starts by resetting descriptionMaxLines and
     * visibleLineCount, so counts from a previous item never accumulate.
     */
    public void bindChannel(EpgEvent channel) {
        Context context = titleText.getContext();
        descriptionMaxLines = context.getResources().getInteger(R.integer.epg_description_lines);
        visibleLineCount = 1;

        // The age-limit view is built before the container is cleared; a null result hides the
        // container.
        View agelimitView = channel.createAgeLimitView(context, agelimitContainer, (int) titleText.getTextSize());

        agelimitContainer.removeAllViews();
        if (agelimitView != null) {
            agelimitContainer.setVisibility(View.VISIBLE);
            agelimitContainer.addView(agelimitView);
        } else {
            agelimitContainer.setVisibility(View.GONE);
        }

        String subtitle1 = channel.getSubtitle();
        String subtitle2 = channel.getSecondarySubtitle();

        // The translate icon needs more than one language and is never shown for a stub event.
        if (channel.getLanguages().size() > 1 && !channel.isStub()) {
            translateIcon.setVisibility(View.VISIBLE);
        } else {
            translateIcon.setVisibility(View.GONE);
        }

        titleText.setText(ResourceUtils.formatTitle(context, channel.getTitle()));

        // Each subtitle either adds a header line or gives its line to the description. A channel
        // with only the first subtitle ends with visibleLineCount 2 and descriptionMaxLines one
        // above the resource value.
        if (!TextUtils.isEmpty(subtitle1)) {
            subtitleText.setVisibility(View.VISIBLE);
            subtitleText.setText(subtitle1);
            visibleLineCount += 1;
        } else {
            subtitleText.setVisibility(View.GONE);
            descriptionMaxLines += 1;
        }

        if (!TextUtils.isEmpty(subtitle2)) {
            subtitle2Text.setVisibility(View.VISIBLE);
            subtitle2Text.setText(subtitle2);
            visibleLineCount += 1;
        } else {
            subtitle2Text.setVisibility(View.GONE);
            descriptionMaxLines += 1;
        }

        descriptionText.setText(channel.getDescription());
        arrowText.setText(channel.getArrowLabel());
        arrowText.setVisibility(View.VISIBLE);

        // Title and subtitles are single-line marquees, so only the description wraps.
        titleText.setSingleLine();
        new MarqueeText(titleText).start();
        new MarqueeText(subtitleText).start();
        new MarqueeText(subtitle2Text).start();

        // With the logo unshifted this applies the fixed limit without scheduling
        // descriptionLayoutCheck.
        updateDescriptionLines(true);

        // The info area is rebuilt on every bind with the event's own view.
        contentContainer.removeAllViews();
        View customView = channel.createInfoView(context);
        contentContainer.addView(customView);

        // Each type badge follows one boolean on the event.
        liveTypeView.setVisibility(channel.isLive() ? View.VISIBLE : View.GONE);
        newTypeView.setVisibility(channel.isPremiere() ? View.VISIBLE : View.GONE);
        periodTypeView.setVisibility(channel.isRegular() ? View.VISIBLE : View.GONE);
    }

    /**
     * Movie variant of bindChannel. The live badge view carries the movie's badge text, the bottom
     * line shows the announcement, and a rating view fills the info area.
     */
    public void bindMovie(MovieCard movie) {
        Context context = titleText.getContext();
        descriptionMaxLines = context.getResources().getInteger(R.integer.epg_description_lines);
        visibleLineCount = 1;

        View agelimitView = movie.buildView(context, agelimitContainer, (int) titleText.getTextSize());

        agelimitContainer.removeAllViews();
        if (agelimitView != null) {
            agelimitContainer.setVisibility(View.VISIBLE);
            agelimitContainer.addView(agelimitView);
        } else {
            agelimitContainer.setVisibility(View.GONE);
        }

        // The badge text goes into liveTypeView; an empty text hides it.
        if (!TextUtils.isEmpty(movie.getBadgeText())) {
            liveTypeView.setText(movie.getBadgeText());
            liveTypeView.setVisibility(View.VISIBLE);
        } else {
            liveTypeView.setVisibility(View.GONE);
        }

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse. These
        // fields go to the text colour and the background as named, as in MovieCard.buildBadge.
        if (!TextUtils.isEmpty(movie.badgeTextColor)) {
            liveTypeView.setTextColor(Color.parseColor(movie.badgeTextColor));
        }

        if (!TextUtils.isEmpty(movie.badgeColor)) {
            liveTypeView.setBackgroundColor(Color.parseColor(movie.badgeColor));
        }

        periodTypeView.setVisibility(movie.isRegular ? View.VISIBLE : View.GONE);

        String subtitle1 = movie.getSeasonEpisodeInfo();
        String subtitle2 = movie.getMetaLine();

        // The translate icon is driven by the keyword count, shown for two or more keywords.
        if (movie.getKeywords().size() > 1) {
            translateIcon.setVisibility(View.VISIBLE);
        } else {
            translateIcon.setVisibility(View.GONE);
        }

        titleText.setText(ResourceUtils.formatTitle(context, movie.getTitleWithDescription()));

        if (!subtitle1.isEmpty()) {
            subtitleText.setVisibility(View.VISIBLE);
            visibleLineCount += 1;
            subtitleText.setText(subtitle1);
        } else {
            subtitleText.setVisibility(View.GONE);
            descriptionMaxLines += 1;
        }

        if (!TextUtils.isEmpty(subtitle2)) {
            subtitle2Text.setVisibility(View.VISIBLE);
            subtitle2Text.setText(subtitle2);
            visibleLineCount += 1;
        } else {
            subtitle2Text.setVisibility(View.GONE);
            descriptionMaxLines += 1;
        }

        descriptionText.setText(movie.getDescription());
        arrowText.setText(movie.getShowDates());
        arrowText.setVisibility(View.VISIBLE);

        // Only bindMovie sets the bottom line; the other bind methods leave its visibility as it
        // was.
        if (!TextUtils.isEmpty(movie.getAnnouncement())) {
            bottomTextLineView.setVisibility(View.VISIBLE);
            bottomTextLine.setText(movie.getAnnouncement());
        } else {
            bottomTextLineView.setVisibility(View.GONE);
        }

        titleText.setSingleLine();
        new MarqueeText(titleText).start();
        new MarqueeText(subtitleText).start();
        new MarqueeText(subtitle2Text).start();

        updateDescriptionLines(true);

        contentContainer.removeAllViews();
        // Replaces the info area's content with the movie's rating view.
        View ratingView = movie.createRatingView(context);
        contentContainer.addView(ratingView);
    }

    /**
     * Series variant: both subtitles are hidden, so the description gets two extra lines. The
     * arrow label shows the season count followed by the season string, and the info area is
     * emptied. The translate icon and type badges are left as the previous bind set them.
     */
    public void bindSeries(MiscItem series) {
        Context context = titleText.getContext();
        descriptionMaxLines = context.getResources().getInteger(R.integer.epg_description_lines);
        visibleLineCount = 1;

        agelimitContainer.setVisibility(View.GONE);

        titleText.setText(ResourceUtils.formatTitle(context, series.getTitle()));
        subtitleText.setVisibility(View.GONE);
        descriptionMaxLines += 1;
        subtitle2Text.setVisibility(View.GONE);
        descriptionMaxLines += 1;

        descriptionText.setText(series.getDescription());
        arrowText.setText(series.getSeasonCount() + " " + context.getString(R.string.season));
        arrowText.setVisibility(View.VISIBLE);

        titleText.setSingleLine();
        new MarqueeText(titleText).start();
        new MarqueeText(subtitleText).start();
        new MarqueeText(subtitle2Text).start();

        updateDescriptionLines(true);

        contentContainer.removeAllViews();
    }

    /**
     * Season variant: only the first subtitle can show, the second always yields its line to the
     * description, the arrow label is hidden and the info area is emptied.
     */
    public void bindSeason(ExtraItem season) {
        Context context = titleText.getContext();
        descriptionMaxLines = context.getResources().getInteger(R.integer.epg_description_lines);
        visibleLineCount = 1;

        agelimitContainer.setVisibility(View.GONE);

        titleText.setText(ResourceUtils.formatTitle(context, season.getTitle()));

        if (!season.getSubtitle().isEmpty()) {
            subtitleText.setVisibility(View.VISIBLE);
            visibleLineCount += 1;
            subtitleText.setText(season.getSubtitle());
        } else {
            subtitleText.setVisibility(View.GONE);
            descriptionMaxLines += 1;
        }

        subtitle2Text.setVisibility(View.GONE);
        descriptionMaxLines += 1;

        descriptionText.setText(season.getDescription());
        arrowText.setVisibility(View.GONE);

        titleText.setSingleLine();
        new MarqueeText(titleText).start();
        new MarqueeText(subtitleText).start();
        new MarqueeText(subtitle2Text).start();

        updateDescriptionLines(true);

        contentContainer.removeAllViews();
    }

    /**
     * Clip variant, with the same line accounting as bindSeason: an optional first subtitle, no
     * second subtitle, no arrow label and an empty info area.
     */
    public void bindClip(ClipItem clip) {
        Context context = titleText.getContext();
        descriptionMaxLines = context.getResources().getInteger(R.integer.epg_description_lines);
        visibleLineCount = 1;

        agelimitContainer.setVisibility(View.GONE);

        titleText.setText(ResourceUtils.formatTitle(context, clip.getTitle()));

        if (!clip.getSubtitle().isEmpty()) {
            subtitleText.setVisibility(View.VISIBLE);
            visibleLineCount += 1;
            subtitleText.setText(clip.getSubtitle());
        } else {
            subtitleText.setVisibility(View.GONE);
            descriptionMaxLines += 1;
        }

        subtitle2Text.setVisibility(View.GONE);
        descriptionMaxLines += 1;

        descriptionText.setText(clip.getDescription());
        arrowText.setVisibility(View.GONE);

        titleText.setSingleLine();
        new MarqueeText(titleText).start();
        new MarqueeText(subtitleText).start();
        new MarqueeText(subtitle2Text).start();

        updateDescriptionLines(true);

        contentContainer.removeAllViews();
    }

    /**
     * The callback is used only by descriptionLayoutCheck, at most once per presenter.
     */
    public void setCallback(DetailsCallback callback) {
        this.callback = callback;
    }

    /**
     * A non-zero startY arms the one-shot logo slide on the next onLayoutLogo.
     */
    public void setLogoStart(int startX, int startY) {
        logoStartX = startX;
        logoStartY = startY;
    }

    /**
     * Returns false only for left, enter, centre and back; every other key code returns true,
     * including up and down when nothing scrolls.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return false;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_BACK:
                return false;

            case KeyEvent.KEYCODE_DPAD_UP:
                // Up scrolls three description lines when any upward scroll remains;
                // smoothScrollBy clamps at the top.
                if (contentScroller.canScrollVertically(-descriptionText.getLineHeight() * 3)) {
                    contentScroller.smoothScrollBy(0, -descriptionText.getLineHeight() * 3);
                    return true;
                } else if (contentScroller.canScrollVertically(-descriptionText.getLineHeight() * 1)) {
                    contentScroller.smoothScrollBy(0, -descriptionText.getLineHeight() * 1);
                }
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Down mirrors up, moving three line heights towards the bottom.
                if (contentScroller.canScrollVertically(descriptionText.getLineHeight() * 3)) {
                    contentScroller.smoothScrollBy(0, descriptionText.getLineHeight() * 3);
                    return true;
                } else if (contentScroller.canScrollVertically(descriptionText.getLineHeight() * 1)) {
                    contentScroller.smoothScrollBy(0, descriptionText.getLineHeight() * 1);
                    return true;
                }
                break;
        }
        return true;
    }

    // Shows the more button once the laid-out description turns out to be ellipsized
    Runnable descriptionLayoutCheck = new Runnable() {
        @Override
        public void run() {
            // getLayout is null until the TextView has been laid out, and then the check does
            // nothing.
            Layout l = descriptionText.getLayout();
            if (l != null) {
                int lines = l.getLineCount();
                // The overflow threshold shrinks as header lines appear; with both subtitles
                // visible, visibleLineCount is 3 and more than 3 description lines counts as
                // overflowing.
                descriptionOverflows = lines > 6 - visibleLineCount;

                if (!alternateLayout) {
                    // In the standard layout the arrow is shown when the description overflows or
                    // the config forces it, and otherwise it is INVISIBLE, so it keeps its space.
                    arrowImage.setVisibility(descriptionOverflows || PlayerConfig.isDetailsArrowAlwaysVisible() ? View.VISIBLE : View.INVISIBLE);
                }

                if (lines > 1) {
                    // getEllipsisCount gives how many characters were cut from that line; more
                    // than one on the last line means text was truncated.
                    if (l.getEllipsisCount(lines - 1) > 1) {
                        guidanceBackground.setVisibility(View.VISIBLE);
                        // In the alternate layout the more button only reserves space as INVISIBLE
                        // while its container becomes visible.
                        moreButton.setVisibility(alternateLayout ? View.INVISIBLE : View.VISIBLE);

                        if (callback != null && callbackPending) {
                            callbackPending = false;
                            callback.onMoreAvailable(true);
                        }

                        moreContainer.setVisibility(View.VISIBLE);
                        updateMoreButtonMargin();

                        // Focus moves at most once, and only in the standard layout, with the logo
                        // unshifted, under key navigation and when the button is not already
                        // focused.
                        if (!moreButton.isFocused() && focusPending && !logoShifted && !alternateLayout && UrlUtils.isKeyNavigation()) {
                            focusPending = false;
                            moreButton.requestFocus();
                        }
                        // guidanceBackground has just become visible, so computeMaxLines now
                        // returns 3 fewer lines and the limit is applied again.
                        descriptionText.setMaxLines(descriptionMaxLines + computeMaxLines());
                    } else {
                        if (!alternateLayout) {
                            // No truncation in the standard layout: the more controls and guidance
                            // background are hidden, and the one-time focus move is given up.
                            focusPending = false;
                            moreContainer.setVisibility(View.GONE);
                            guidanceBackground.setVisibility(View.GONE);
                            moreButton.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }
    };
}
