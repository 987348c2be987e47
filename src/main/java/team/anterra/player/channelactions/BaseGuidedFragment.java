package team.anterra.player.channelactions;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;

import java.util.function.Consumer;

import team.anterra.player.mail.ImageLoaderManager;
import team.halva.android.stb.tvplayerplus.test.R;

/**
 * A guided step whose guidance side is a programme's info panel: header image and text, subtitle,
 * live/premiere/regular labels, title, rating, genre, description and a details block. The keys
 * move focus between the list and the info panel (moveLeft/moveRight); up and down scroll the
 * panel while it has focus.
 */
public abstract class BaseGuidedFragment extends GuidedStepSupportFragment {

    /** Subscribes the fragment to a clock once its view exists. */
    Consumer<Fragment> tickSubscriber;
    /** The Typeface style of the subtitle's date and time. */
    int titleStyle = Typeface.BOLD;
    /** Brings a newly bound programme's text back to its top once laid out. */
    final ViewTreeObserver.OnGlobalLayoutListener detailsObserver = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            scroller.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            scroller.scrollTo(0, 0);
        }
    };

    private View panel;
    private ImageView headerImage;
    private TextView headerText;
    private TextView liveView;
    private TextView premiereView;
    private TextView regularView;
    private View translationView;
    private TextView ratingView;
    private TextView genreView;
    private ScrollView scroller;
    private ViewGroup detailsContainer;
    private View moreView;

    @Override
    public GuidanceStylist onCreateGuidanceStylist() {
        return new GuidanceStylist() {
            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container, Guidance guidance) {
                View view = super.onCreateView(inflater, container, guidance);
                panel = view.findViewById(R.id.guidance_container);
                headerImage = getIconView();
                headerText = view.findViewById(R.id.epg_header);
                liveView = view.findViewById(R.id.type_live);
                premiereView = view.findViewById(R.id.type_new);
                regularView = view.findViewById(R.id.type_period);
                translationView = view.findViewById(R.id.icon_translate);
                ratingView = view.findViewById(R.id.epg_rating);
                genreView = view.findViewById(R.id.epg_genre);
                scroller = view.findViewById(R.id.content_scroller);
                detailsContainer = view.findViewById(R.id.epg_details);
                moreView = view.findViewById(R.id.more);
                return view;
            }

            @Override
            public int onProvideLayoutId() {
                return R.layout.guidance_epgchannel;
            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (tickSubscriber != null) {
            tickSubscriber.accept(this);
            tickSubscriber = null;
        }
    }

    /**
     * The header text and the image at imageUrl; an empty one is hidden.
     */
    void setHeader(String text, String imageUrl) {
        headerText.setText(text);
        headerText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        headerImage.setImageDrawable(null);
        headerImage.setVisibility(TextUtils.isEmpty(imageUrl) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoaderManager.getInstance().displayImage(headerImage, imageUrl);
        }
    }

    void setDetails(View details) {
        clearDetails();
        if (details != null) {
            detailsContainer.addView(details);
        }
    }

    void clearDetails() {
        detailsContainer.removeAllViews();
    }

    void refreshDetails() {
        detailsContainer.setVisibility(detailsContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    void refreshLayout() {
        panel.requestLayout();
    }

    void attachObserver(ViewTreeObserver.OnGlobalLayoutListener observer) {
        scroller.getViewTreeObserver().removeOnGlobalLayoutListener(observer);
        scroller.getViewTreeObserver().addOnGlobalLayoutListener(observer);
    }

    void setTitle(String title) {
        getTitleView().setText(title);
    }

    void setSubtitle(CharSequence subtitle) {
        getGuidanceStylist().getBreadcrumbView().setText(subtitle);
    }

    TextView getTitleView() {
        return getGuidanceStylist().getTitleView();
    }

    TextView getInfoView() {
        return getGuidanceStylist().getDescriptionView();
    }

    void setLive(boolean live) {
        liveView.setVisibility(live ? View.VISIBLE : View.GONE);
    }

    void setPremiere(boolean premiere) {
        premiereView.setVisibility(premiere ? View.VISIBLE : View.GONE);
    }

    void setRegular(boolean regular) {
        regularView.setVisibility(regular ? View.VISIBLE : View.GONE);
    }

    void setTranslationAvailable(boolean available) {
        translationView.setVisibility(available ? View.VISIBLE : View.GONE);
    }

    void setRating(String rating) {
        setLabel(ratingView, rating);
    }

    void setGenre(String genre) {
        setLabel(genreView, genre);
    }

    private static void setLabel(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    View getMoreView() {
        return moreView;
    }

    /**
     * The info panel, which takes focus to the left of the list.
     */
    View getDetailsView() {
        return panel;
    }

    /**
     * The header image when it shows one, for a shared-element transition.
     */
    View getSharedView() {
        return headerImage.getVisibility() == View.VISIBLE && headerImage.getDrawable() != null ? headerImage : null;
    }

    boolean isInfoFocused() {
        return panel != null && panel.hasFocus();
    }

    /**
     * The button actions beside the list, when there are any.
     */
    boolean isMenuFocused() {
        View buttons = getGuidedButtonActionsStylist().getActionsGridView();
        return buttons != null && buttons.hasFocus();
    }

    boolean isListFocused() {
        View list = getGuidedActionsStylist().getActionsGridView();
        return list != null && list.hasFocus();
    }

    boolean moveUp() {
        return scrollInfo(-1);
    }

    boolean moveDown() {
        return scrollInfo(1);
    }

    /**
     * Scrolls the focused info panel three lines up (-1) or down (1).
     */
    private boolean scrollInfo(int direction) {
        if (!isInfoFocused()) {
            return false;
        }
        scroller.smoothScrollBy(0, direction * 3 * getInfoView().getLineHeight());
        return true;
    }

    /**
     * The info panel takes the focus only from here, so the list has it when the screen opens.
     */
    boolean moveLeft() {
        if (!isListFocused()) {
            return false;
        }
        panel.setFocusable(true);
        return panel.requestFocus();
    }

    boolean moveRight() {
        if (!isInfoFocused() || !getGuidedActionsStylist().getActionsGridView().requestFocus()) {
            return false;
        }
        panel.setFocusable(false);
        return true;
    }

    /**
     * Gives the list its focus back, on the selected row.
     */
    void restoreSelection() {
        getGuidedActionsStylist().getActionsGridView().requestFocus();
    }
}
