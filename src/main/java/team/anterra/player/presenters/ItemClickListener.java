/*
 * Turns a click on a leanback browse item into navigation. onItemClicked tests the item's runtime
 * type in a fixed order, and the first matching branch handles it, so an item of several of these
 * types only ever gets the earlier handling. Settings actions and settings items are then routed
 * by numeric id to activities, dialogs or host sections. The other types open web pages, packages,
 * posters or their own click and dialog logic. The activity given at construction hosts every
 * dialog and launch, and compact is passed on to posters and dialogs.
 */
package team.anterra.player.presenters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import android.text.TextUtils;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.anterra.player.AppSettings;
import team.anterra.player.channels.manager.ChannelManager;
import team.anterra.player.epg.EpgLookup;
import team.anterra.player.mail.DeviceUtils;
import team.anterra.player.mail.Navigator;
import team.anterra.player.mail.StartupChecks;
import team.anterra.player.mail.UrlUtils;
import team.anterra.player.ui.activities.ActivityGuidestepModes;
import team.anterra.player.ui.activities.ActivityPoster;
import team.anterra.player.ui.activities.ActivitySettings;
import team.anterra.player.ui.activities.ActivitySettingsAccount;
import team.anterra.player.ui.activities.ActivitySettingsContact;
import team.anterra.player.ui.activities.ActivitySettingsDebug;
import team.anterra.player.ui.activities.ActivitySettingsInfo;
import team.anterra.player.ui.activities.ActivitySettingsSources;
import team.anterra.player.browse.items.ActivityItem;
import team.anterra.player.browse.items.ChannelCard;
import team.anterra.player.browse.items.ClickableItem;
import team.anterra.player.browse.items.DialogItem;
import team.anterra.player.browse.items.GridItem;
import team.anterra.player.browse.items.NavItem;
import team.anterra.player.browse.items.PackageEntry;
import team.anterra.player.browse.items.PosterItem;
import team.anterra.player.browse.items.SettingsAction;
import team.anterra.player.browse.items.SettingsItem;
import team.anterra.player.browse.items.WebLinkItem;
import team.halva.android.stb.tvplayerplus.test.R;

public class ItemClickListener implements OnItemViewClickedListener  {

    /**
     * Host used to build dialogs, read strings and settings and start every screen; some branches
     * cast it to ActivityMain, so those ids need an ActivityMain host.
     */
    Activity activity;
    /**
     * Passed to ActivityPoster and DialogItem.show; stays false with the one-argument constructor.
     */
    boolean compact = false;

    public ItemClickListener(Activity activity) {
        this.activity = activity;
    }

    public ItemClickListener(Activity activity, boolean compact) {
        this.activity = activity;
        this.compact = compact;
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {

        if (item instanceof SettingsAction) {
            SettingsAction settings = (SettingsAction) item;
            // The action id is a long narrowed to int, and each branch below compares this int; an
            // id with no branch does nothing.
            int id = (int) settings.getAction().getId();

            if (id == 2) {
                // Shows the device's network info with a single button whose handler is empty, so
                // pressing it only closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Network Interfaces")
                    .setMessage(DeviceUtils.getNetworkInfo(activity.getApplicationContext()))

                    .setNegativeButton(android.R.string.no, (dialog, which) -> {
                    }).show();

            } else if (id == 4) {
                ActivitySettingsInfo.start(activity);

            } else if (id == 5) {
                ActivitySettingsSources.start(activity, 0);

            } else if (id == 6 || id == 7) {
                // Ids 6 and 7 share one account screen, which receives the id to tell them apart.
                ActivitySettingsAccount.start(activity, id);

            } else if (id == 11) {
                // Ids 11, 12 and 13 all call prepareExternalLaunch and setDebugMode(true) before
                // handing control to a screen outside this activity.
                ApplicationBase.prepareExternalLaunch();
                ApplicationBase.setDebugMode(true);
                Navigator.openSystemSettings(activity);

            } else if (id == 13) {
                // Any exception from the check or the launch is printed and swallowed, so a failed
                // launch leaves the user on the current screen.
                try {
                    if(UrlUtils.canOpenHomeSettings()) {
                        ApplicationBase.prepareExternalLaunch();
                        ApplicationBase.setDebugMode(true);

                        ActivityMain.prepareHomeSettings(activity);

                        // ACTION_HOME_SETTINGS is the platform action for choosing the home app;
                        // it is used only when canOpenHomeSettings is true, and otherwise the
                        // fallback navigator runs.
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_HOME_SETTINGS);
                        activity.startActivity(intent);
                    } else {
                        Navigator.openHomeSettingsFallback(activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (id == 10) {
                ((ActivityMain) activity).handleSettingAction();

            } else if (id == 12) {
                ApplicationBase.prepareExternalLaunch();
                ApplicationBase.setDebugMode(true);
                Navigator.openDeviceSettings(activity);

            } else if (id == 2 || id == 3){
                // Only id 3 arrives here, because id 2 is caught by the network-info branch above;
                // 1001 is passed through as the last argument.
                ActivityGuidestepModes.open(activity, id, null, 1001);

            } else if (id == 230 || id == 210 || id == 220 || id == 240 || id == 250 || id == 260) {
                ((ActivityMain) activity).openSection(id);

            } else if (id == 133) {
                ActivitySettingsContact.start(activity);

            } else if (id == 107 || id == 110 || id == 109) {
                // Ids 107, 110, 109 and 100 to 104 all open the same settings activity, with the
                // id as its argument.
                ActivitySettings.start(activity, id);

            } else if (id == 100 ||  id == 101 || id == 102 || id == 103  || id == 104) {
                ActivitySettings.start(activity, id);

            } else if (id == 299) {
                ((ActivityMain) activity).openSection(id);

            } else if (id == 270) {
                // Id 270 opens the configured browser homepage, titled with the base browser
                // string and the app name. The last flag is true here, while item links pass
                // false.
                String url = AppSettings.getWebBrowserHomepage(activity);
                String title = activity.getString(R.string.setting_base_webbrowser_title);
                String subtitle = ApplicationBase.getAppName();
                Navigator.openWebBrowser(activity, url, title, subtitle, true);

            } else if (id == 105) {
                ActivitySettingsDebug.start(activity);
            }

        } else if (item instanceof SettingsItem) {
            SettingsItem settings = (SettingsItem) item;
            int settingId = settings.getSettingId();

            // Setting ids other than 103, 108, 100, 200, 300 and 90 are ignored.
            if (settingId == 103
                || settingId == 108) {
                ActivitySettings.start(activity, settingId);

            }  else if (settingId == 100
                        || settingId == 200
                        || settingId == 300) {
                // The setting id itself is the sources screen argument; for example 200 opens it
                // with 200, while action id 5 above passes 0.
                ActivitySettingsSources.start(activity, settingId);

            } else if (settingId == 90) {
                // Id 90 reloads channels through the shared ChannelManager instance and opens no
                // screen.
                ChannelManager.getInstance().reloadChannels();

            }

        } else if (item instanceof PackageEntry) {
            PackageEntry entry = (PackageEntry) item;

            // The playlist-switch preparation and the split-playlist flag are both set before the
            // package is opened, so they are in place when control leaves.
            ActivityMain.preparePlaylistSwitch(activity);
            AppSettings.setSplitPlaylistActive(activity, true);
            Navigator.openPackage(activity, entry.getPackageName());

        } else if (item instanceof WebLinkItem) {
            StartupChecks.isConnected();

            WebLinkItem link = (WebLinkItem) item;
            // A link with an empty or null URL is ignored. Otherwise the title and subtitle
            // default to the base browser string and the app name, and only non-empty values from
            // the link replace them.
            if (!TextUtils.isEmpty(link.getUrl())) {
                String url = link.getUrl();
                String title = activity.getString(R.string.setting_base_webbrowser_title);
                String subtitle = ApplicationBase.getAppName();

                if (!TextUtils.isEmpty(link.getTitle())) {
                    title = link.getTitle();
                }

                if (!TextUtils.isEmpty(link.getSubtitle())) {
                    subtitle = link.getSubtitle();
                }

                Navigator.openWebBrowser(activity, url, title, subtitle, false);
            }

        } else if (item instanceof ActivityItem) {
            StartupChecks.isConnected();

            ActivityItem activityItem = (ActivityItem) item;
            activityItem.open(activity);

        } else if (item instanceof NavItem) {
            // The NavItem's card is wrapped in a new PosterItem and opened on the THOROUGH screen,
            // with REQUEST_POSTER as the request code.
            ActivityPoster.openItem(activity, new PosterItem(((NavItem) item).card), compact, ActivityPoster.Screen.THOROUGH, ActivityPoster.REQUEST_POSTER);

        } else if (item instanceof ClickableItem) {
            ClickableItem clickable = (ClickableItem) item;
            // Clickable and dialog items carry their own behavior; the listener only supplies the
            // activity, plus compact for dialogs.
            clickable.onClick(activity);

        } else if (item instanceof DialogItem) {
            DialogItem dialog = (DialogItem) item;
            dialog.show(activity, compact);

        } else if (item instanceof ChannelCard) {
            ChannelCard card = (ChannelCard) item;
            // A non-empty grid key takes priority and opens the channel grid for that key.
            // Otherwise the poster opens only when the card has a channel and the EPG lookup for
            // its id, in the resolved local EPG language, finds entries; in every other case the
            // click does nothing.
            if (!TextUtils.isEmpty(card.getGridKey())) {
                ApplicationBase.setDebugMode(true);
                ActivityPoster.start(activity, ActivityPoster.Mode.GRID_CHANNEL, card.getGridKey());

            } else if (card.getChannel() != null
                    && !EpgLookup.lookup(card.getChannel().getChannelId(), AppSettings.getLocalEpgLanguageResolved(activity)).isEmpty()) {
                ApplicationBase.setDebugMode(true);
                ActivityPoster.start(activity, card.getChannel(), compact);
            }

        } else if (item instanceof GridItem) {
            GridItem grid = (GridItem) item;
            // Plain grid items open only the grid mode and need a non-empty key; an empty key
            // makes the click do nothing.
            if (!TextUtils.isEmpty(grid.getGridKey())) {
                ApplicationBase.setDebugMode(true);
                ActivityPoster.start(activity, ActivityPoster.Mode.GRID_CHANNEL, grid.getGridKey());
            }
        }
    }

}
