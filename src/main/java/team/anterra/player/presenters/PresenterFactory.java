/*
 * Picks the leanback Presenter for each row item by its ListItem type and keeps one presenter per
 * type, so every item of that type shares the same instance for the factory's lifetime. A single
 * card-click listener, either the caller's or a built-in default, is handed to the presenters that
 * take one. The two refresh methods reach into that cache to cancel pending work on the channel
 * presenters, and do nothing until getPresenter has created them.
 */
package team.anterra.player.presenters;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

import team.anterra.player.ui.activities.ActivityOptions;
import team.anterra.player.browse.items.ChannelItem;
import team.anterra.player.browse.items.ClickableItem;
import team.anterra.player.browse.items.ListItem;
import team.anterra.player.browse.items.ActivityItem;
import team.anterra.player.browse.items.DialogItem;
import team.anterra.player.browse.items.PackageEntry;
import team.anterra.player.presenter.ActiveSettingPresenter;
import team.anterra.player.presenter.BasicCardPresenter;
import team.anterra.player.presenter.ButtonCardPresenter;
import team.anterra.player.presenter.CardPresenter;
import team.anterra.player.presenter.CompactCardPresenter;
import team.anterra.player.presenter.DelayedCardPresenter;
import team.anterra.player.presenter.DetailCardPresenter;
import team.anterra.player.presenter.ExtraCardPresenter;
import team.anterra.player.presenter.FeatureCardPresenter;
import team.anterra.player.presenter.GridCardPresenter;
import team.anterra.player.presenter.InfoCardPresenter;
import team.anterra.player.presenter.LinkCardPresenter;
import team.anterra.player.presenter.MediaCardPresenter;
import team.anterra.player.presenter.NavCardPresenter;
import team.anterra.player.presenter.OptionCardPresenter;
import team.anterra.player.presenter.PanelCardPresenter;
import team.anterra.player.presenter.QuickCardPresenter;
import team.anterra.player.presenter.RowCardPresenter;
import team.anterra.player.presenter.SettingPresenter;
import team.anterra.player.presenter.StreamCardPresenter;
import team.anterra.player.presenter.TimedCardPresenter;
import team.anterra.player.presenter.ToggleCardPresenter;
import team.anterra.player.presenter.ViewCardPresenter;
import team.anterra.player.presenter.WideCardPresenter;
import team.anterra.player.presenter.ZoomCardPresenter;

public class PresenterFactory extends PresenterSelector {

    /**
     * Holds one presenter per item type; getPresenter fills it lazily and the refresh methods read
     * it.
     */
    private HashMap<ListItem.ItemType, Presenter> presenterCache = new HashMap<>();
    private CardPresenter.OnCardClickListener clickListener;
    /**
     * Read by the default listener each time a dialog item is clicked, so a later change affects
     * dialogs opened after it.
     */
    public boolean dimmed = false;
    /**
     * Context for every presenter created here and for the screens the default listener starts.
     */
    private FragmentActivity activity;

    public PresenterFactory(FragmentActivity activity) {
        this(activity, null);
    }

    public PresenterFactory(FragmentActivity activity,
                            CardPresenter.OnCardClickListener listener) {
        this.activity = activity;

        // A null listener, as the one-argument constructor passes, installs the default handler
        // below instead.
        if (listener != null) {
            this.clickListener = listener;
        } else {
            // Packages and activity items open ActivityOptions, an activity item with its target.
            // Clickable and dialog items run their own logic, and any other item is ignored.
            this.clickListener = (view, item) -> {
                if (item instanceof PackageEntry) {
                    PackageEntry entry = (PackageEntry) item;
                    ActivityOptions.start(activity, entry);

                } else if (item instanceof ActivityItem) {
                    ActivityItem activityItem = (ActivityItem) item;
                    ActivityOptions.start(activity, activityItem.target);

                } else if (item instanceof ClickableItem) {
                    ClickableItem clickable = (ClickableItem) item;
                    clickable.onClick(activity);

                } else if (item instanceof DialogItem) {
                    DialogItem dialog = (DialogItem) item;
                    dialog.show(activity, dimmed);

                } else if (item instanceof ChannelItem) {

                }
            };
        }
    }

    /**
     * Cancels pending work on the cached CHANNEL presenter. It relies on getPresenter having
     * stored a DelayedCardPresenter under CHANNEL, and does nothing if no channel item has been
     * presented yet.
     */
    public void refreshChannelPresenters() {
        Presenter presenter = presenterCache.get(ListItem.ItemType.CHANNEL);
        if (presenter != null) {
            ((DelayedCardPresenter) presenter).cancelPending();
        }
    }

    /**
     * Works like refreshChannelPresenters, but for CHANNEL_SHORT, whose cached presenter is a
     * TimedCardPresenter.
     */
    public void refreshShortPresenters() {
        Presenter presenter = presenterCache.get(ListItem.ItemType.CHANNEL_SHORT);
        if (presenter != null) {
            ((TimedCardPresenter) presenter).cancelPending();
        }
    }

    @Override
    public Presenter getPresenter(Object item) {
        // Anything that is not a ListItem fails at once with a RuntimeException naming the
        // required type.
        if (!(item instanceof ListItem)) {
            throw new RuntimeException(String.format("The PresenterSelector only supports data items of type '%s'", ListItem.class.getName()));
        }

        ListItem data = (ListItem) item;

        // A cache hit returns the stored presenter, and a miss builds one for the type. MOVIE and
        // MOVIE_MORE share a presenter class but, since the cache is keyed by type, each gets its
        // own instance.
        Presenter p = presenterCache.get(data.getType());
        if (p == null) {
            switch (data.getType()) {
                // Only the channel, app, recommended app, deal, film and URL presenters receive
                // clickListener; the rest are built from the activity alone.
                case CHANNEL_SHORT:
                    p = new TimedCardPresenter(activity, clickListener);
                    break;
                case CHANNEL:
                    p = new DelayedCardPresenter(activity, clickListener);
                    break;
                case EPISODE:
                    p = new InfoCardPresenter(activity);
                    break;
                case MOVIE:
                case MOVIE_MORE:
                    p = new NavCardPresenter(activity);
                    break;
                case PERSON:
                    p = new OptionCardPresenter(activity);
                    break;
                case TRAILER:
                    p = new ViewCardPresenter(activity);
                    break;
                case REVIEW:
                    p = new PanelCardPresenter(activity);
                    break;
                case SCREENSHOOT:
                    p = new QuickCardPresenter(activity);
                    break;
                case SEASON:
                    p = new RowCardPresenter(activity);
                    break;
                case OBJECT:
                    p = new StreamCardPresenter(activity);
                    break;
                case DOSSIER:
                    p = new FeatureCardPresenter(activity);
                    break;
                case UNIVERSE:
                    p = new ZoomCardPresenter(activity);
                    break;
                case SETTING:
                    p = new ActiveSettingPresenter(activity);
                    break;
                case SETTING_EXTENDED:
                    p = new SettingPresenter(activity);
                    break;
                case APP:
                    p = new BasicCardPresenter(activity, clickListener);
                    break;
                case APP_RECOMENDED:
                    p = new CompactCardPresenter(activity, clickListener);
                    break;
                case DEAL:
                    p = new GridCardPresenter(activity, clickListener);
                    break;
                case FILM:
                    p = new LinkCardPresenter(activity, clickListener);
                    break;
                case TAG:
                    p = new ToggleCardPresenter(activity);
                    break;
                case TYPE:
                    p = new WideCardPresenter(activity);
                    break;
                case CATEGORY:
                    p = new DetailCardPresenter(activity);
                    break;
                case CHANNEL_CATEGORY:
                    p = new ExtraCardPresenter(activity);
                    break;
                case URL:
                    p = new ButtonCardPresenter(activity, clickListener);
                    break;
                case LABEL:
                    p = new MediaCardPresenter(activity);
                    break;
            }
        }

        // Storing the result keeps later calls for this type on the cached instance, which is what
        // lets the refresh methods find the channel presenters.
        presenterCache.put(data.getType(), p);
        return p;
    }
}
