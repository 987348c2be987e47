/*
 * Builds settings screens as leanback guided steps. onCreate installs a SettingsFragment as the
 * root step. The step reads the screen id from the launching intent, has addSettings fill a list
 * of Setting rows from the current AppSettings values, and turns each row into a GuidedAction
 * whose id is the row's position in that list. Clicks, picked choices and finished edits are
 * mapped back to their Setting by that id and hand a text value to the row's Apply; then every row
 * is rebuilt. Row ids are valid only against the list built by the latest onCreateActions. The log
 * and contact rows send mail through send.
 */
package team.anterra.player.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import app.player.PlayerType;
import team.anterra.player.AppConstants;
import team.anterra.player.AppFileManager;
import team.anterra.player.AppSettings;
import team.anterra.player.ApplicationBase;
import team.anterra.player.PlayerConfig;
import team.anterra.player.ThemeManager;
import team.anterra.player.mail.DeviceUtils;
import team.anterra.player.mail.MailSender;
import team.anterra.player.mail.StringUtils;
import team.anterra.player.mail.ToastUtils;
import team.anterra.player.settings.options.MenuTransparency;
import team.anterra.player.settings.options.NavigationBackAction;
import team.anterra.player.settings.options.NavigationDownAction;
import team.anterra.player.settings.options.NavigationLeftAction;
import team.anterra.player.settings.options.NavigationMenuAction;
import team.anterra.player.settings.options.NavigationOkAction;
import team.anterra.player.settings.options.NavigationRightAction;
import team.anterra.player.settings.options.NavigationUpAction;
import team.anterra.virtualmediaplayer.aspect.AspectMode;
import team.halva.android.stb.tvplayerplus.test.R;

/**
 * The settings screens: each id its callers pass opens one group of AppSettings as a leanback
 * guided step, whose rows show each setting's current value and change it through its setter.
 * 100 interface, 101 text, 102 player, 103 programme guide, 104 remote-control keys, 107 channel
 * list and clock, 108 data, 109 sections, 110 system; 105 debugging, 133 contact and 6, 7 account
 * are the screens of ActivitySettingsDebug, ActivitySettingsContact and ActivitySettingsAccount.
 */
public class ActivitySettings extends FragmentActivity {
    /**
     * Intent extra key that start writes and screenId reads; an intent without it reads as 0,
     * which has no case of its own in titleOf or addSettings and so gets the system title and
     * rows.
     */
    static final String EXTRA_ID = "id";

    /**
     * Opens the screen for id on top of the given activity; the id reaches the step only through
     * the intent extra.
     */
    public static void start(Activity activity, int id) {
        activity.startActivity(new Intent(activity, ActivitySettings.class).putExtra(EXTRA_ID, id));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the window and the fragments created from
        // here on use it.
        setTheme(ThemeManager.getThemeStyle());
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing step itself, so adding the root
        // again would put a second step over it.
        if (savedInstanceState == null) {
            // The step fills the activity's own content view; as the root it has no back-stack
            // entry, so Back leaves the activity.
            GuidedStepSupportFragment.addAsRoot(this, createFragment(), android.R.id.content);
        }
    }

    /**
     * The screen's step; a screen that keeps state of its own gives its own step.
     */
    protected GuidedStepSupportFragment createFragment() {
        return new SettingsFragment();
    }

    /**
     * Receives a row's value as text: "true" or "false" for a switch, the picked choice key for a
     * list, the edited text for a field, and null for a button.
     */
    public interface Apply {
        void set(Context context, String value);
    }

    /**
     * Setter for an on/off row; toggle wraps it in an Apply that parses the text back to a
     * boolean.
     */
    public interface Switch {
        void set(Context context, boolean on);
    }

    /**
     * One row: a switch, a list of choices shown as sub-actions, a text field (inputType set) or a
     * button. value is the stored value as text, description what the row shows of it.
     */
    public static class Setting {
        final String title;
        final String value;
        String description;
        /**
         * Stored keys compared with value to find the checked choice; null for any row that is not
         * a list.
         */
        String[] choices;
        /**
         * Shown names, read by the same index as choices, so the array must be at least as long as
         * choices.
         */
        String[] labels;
        /**
         * Zero means the row is not editable; any InputType class constant is non-zero, so text
         * rows always get an editor.
         */
        int inputType;
        boolean isSwitch;
        /**
         * May be null, as on the account row; a click on such a row does nothing.
         */
        final Apply apply;

        Setting(String title, String value, Apply apply) {
            this.title = title;
            this.value = value;
            // By default the row shows the stored text itself; toggles, buttons and matched
            // choices replace it through describe.
            this.description = value;
            this.apply = apply;
        }

        Setting describe(String description) {
            this.description = description;
            return this;
        }

        /**
         * index becomes the action id, which is how the fragment finds this Setting again on a
         * click or an edit.
         */
        GuidedAction toAction(Context context, int index) {
            GuidedAction.Builder builder = new GuidedAction.Builder(context).id(index).title(title)
                    .description(description).multilineDescription(true);
            if (choices != null) {
                List<GuidedAction> subActions = new ArrayList<>();
                for (int i = 0; i < choices.length; i++) {
                    subActions.add(new GuidedAction.Builder(context).id(subActionId(index, i)).title(labels[i])
                            .checkSetId(index + 1).checked(choices[i].equals(value)).build());
                }
                builder.subActions(subActions);
            } else if (inputType != 0) {
                // The description becomes the editor, seeded with the stored value. The same input
                // type is used for showing it and for editing it.
                builder.descriptionEditable(true).editDescription(value)
                        .descriptionInputType(inputType).descriptionEditInputType(inputType);
            }
            return builder.build();
        }
    }

    /**
     * Sub-action ids stand clear of the row ids: row i's k-th choice is (i + 1) * 10000 + k.
     */
    static long subActionId(int index, int choice) {
        // The multiplication is done in long. Row 3, choice 2 gives 4 * 10000 + 2 = 40002, which
        // onSubGuidedActionClicked decodes as 40002 / 10000 - 1 = 3 and 40002 % 10000 = 2. This
        // works only while a row has fewer than 10000 choices and the screen has fewer than 10000
        // rows.
        return (index + 1) * 10000L + choice;
    }

    static Setting toggle(Context context, int title, boolean on, Switch setter) {
        // Stored as "true" or "false". A click sends the negation of this text, so stored "true"
        // reaches the setter as false.
        Setting setting = new Setting(context.getString(title), String.valueOf(on),
                (activity, value) -> setter.set(activity, Boolean.parseBoolean(value)));
        setting.isSwitch = true;
        // The row shows the localised on or off word, not the raw boolean text.
        return setting.describe(context.getString(on ? R.string.on : R.string.off));
    }

    /**
     * labels null shows the choices themselves; a stored value not among them shows as it is.
     */
    static Setting choice(Context context, int title, String value, String[] choices, String[] labels, Apply apply) {
        Setting setting = new Setting(context.getString(title), value, apply);
        setting.choices = choices;
        setting.labels = labels != null ? labels : choices;
        // The loop does not stop at the first match, so if a key appears twice the label of the
        // last occurrence is shown.
        for (int i = 0; i < choices.length; i++) {
            if (choices[i].equals(value)) setting.description = setting.labels[i];
        }
        return setting;
    }

    static Setting text(Context context, int title, String value, int inputType, Apply apply) {
        Setting setting = new Setting(context.getString(title), value, apply);
        setting.inputType = inputType;
        return setting;
    }

    static Setting number(Context context, int title, long value, Apply apply) {
        // A number keyboard for whole numbers. An empty or oversized entry still reaches the
        // setter's parse, whose NumberFormatException store catches.
        return text(context, title, String.valueOf(value), InputType.TYPE_CLASS_NUMBER, apply);
    }

    static Setting button(Context context, int title, String description, Apply apply) {
        // A null value with no choices and no input type makes a click call apply with null. The
        // description is only what the row shows and may be null.
        return new Setting(context.getString(title), null, apply).describe(description);
    }

    static String[] keys(Enum<?>[] values) {
        String[] keys = new String[values.length];
        // Enum constant names in declaration order, the same order as ordinal, so arrays filled by
        // ordinal line up with these keys.
        for (int i = 0; i < values.length; i++) keys[i] = values[i].name();
        return keys;
    }

    static String[] join(String first, String[] rest) {
        // Puts one leading entry before the rest: join(x, {"a", "b"}) gives {x, "a", "b"}. Joining
        // choices and labels the same way keeps them the same length and index-aligned.
        String[] all = new String[rest.length + 1];
        all[0] = first;
        System.arraycopy(rest, 0, all, 1, rest.length);
        return all;
    }

    static int titleOf(int id) {
        // Ids with no case here, 0 among them, get the system title.
        switch (id) {
            case 100: return R.string.setting_interface_title;
            case 101: return R.string.setting_text_title;
            case 102: return R.string.setting_player_title;
            case 103: return R.string.setting_epg_title;
            case 104: return R.string.setting_navigation_title;
            case 107: return R.string.setting_channels_title;
            case 108: return R.string.setting_data_title;
            case 109: return R.string.setting_partitions_title;
            case 105: return R.string.setting_debug_title;
            case 133: return R.string.setting_contact_title;
            case 4: return R.string.setting_info_title;
            case 6:
            case 7: return R.string.setting_account_title;
            default: return R.string.setting_system_title;
        }
    }

    /**
     * The rows of screen id, read from AppSettings now.
     */
    static void addSettings(Context context, int id, List<Setting> rows) {
        // These lookups run for every screen id. The language arrays serve the interface and
        // programme guide screens, and the navigation arrays serve the key screen.
        String[] languages = context.getResources().getStringArray(R.array.set_language_values);
        String[] languageNames = context.getResources().getStringArray(R.array.set_language);
        // The keys come from NavigationOkAction for all seven key rows; each row's setter turns
        // the picked key back into its own action type through that type's getInstance.
        String[] navigation = keys(NavigationOkAction.values());
        String[] navigationNames = context.getResources().getStringArray(R.array.setting_navigation_actions);
        switch (id) {
            case 100:
                rows.add(choice(context, R.string.setting_language, AppSettings.getLanguage(context), languages, languageNames, AppSettings::setLanguage));
                // The theme index is stored as "0" or "1" so it can be compared as text; the
                // setter parses it back to an int. getThemeNames must give at least two names.
                rows.add(choice(context, R.string.setting_theme, String.valueOf(ThemeManager.getSavedThemeIndex()), new String[]{"0", "1"},
                        ThemeManager.getThemeNames(), (activity, value) -> ThemeManager.setTheme(Integer.parseInt(value))));
                String[] transparencyNames = new String[MenuTransparency.values().length];
                // Names are placed by ordinal so that each one sits at the same index as its key
                // in keys(MenuTransparency.values()).
                for (MenuTransparency transparency : MenuTransparency.values()) transparencyNames[transparency.ordinal()] = transparency.getName(context);
                rows.add(choice(context, R.string.setting_menu_transparency, AppSettings.getMenuTransparency(context).getKey(), keys(MenuTransparency.values()),
                        transparencyNames, (activity, value) -> AppSettings.setMenuTransparency(activity, MenuTransparency.getInstance(value))));
                rows.add(toggle(context, R.string.setting_hide_navigation_bar, AppSettings.isNavigationBarHidden(context), AppSettings::setNavigationBarHidden));
                // Decimal number input, parsed with Float.parseFloat; text that does not parse is
                // dropped by store.
                rows.add(text(context, R.string.setting_blackscreen, String.valueOf(AppSettings.getBlackScreenLevel(context)),
                        InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, (activity, value) -> AppSettings.setBlackScreenLevel(activity, Float.parseFloat(value))));
                rows.add(toggle(context, R.string.setting_show_labels, AppSettings.isShowLabels(context), AppSettings::setShowLabels));
                rows.add(toggle(context, R.string.setting_group_last, AppSettings.isGroupLastShown(context), AppSettings::setGroupLastShown));
                rows.add(toggle(context, R.string.setting_group_by_channels, AppSettings.isGroupByChannels(context), AppSettings::setGroupByChannels));
                rows.add(toggle(context, R.string.setting_focus_fulllist, AppSettings.isFocusFullList(context), AppSettings::setFocusFullList));
                rows.add(toggle(context, R.string.setting_show_app, AppSettings.isAppShown(context), AppSettings::setAppShown));
                rows.add(toggle(context, R.string.setting_show_player, AppSettings.isPlayerShown(context), AppSettings::setPlayerShown));
                rows.add(toggle(context, R.string.setting_voice_preferred, AppSettings.isVoicePreferred(context), AppSettings::setVoicePreferred));
                break;
            case 101:
                rows.add(toggle(context, R.string.setting_wide_text, AppSettings.isTextWide(context), AppSettings::setTextWide));
                rows.add(toggle(context, R.string.setting_wide_title, AppSettings.isTitleWide(context), AppSettings::setTitleWide));
                rows.add(toggle(context, R.string.setting_wide_subtitle, AppSettings.isSubtitleWide(context), AppSettings::setSubtitleWide));
                rows.add(toggle(context, R.string.setting_wide_description_title, AppSettings.isDescriptionTitleWide(context), AppSettings::setDescriptionTitleWide));
                rows.add(toggle(context, R.string.setting_wide_description, AppSettings.isDescriptionWide(context), AppSettings::setDescriptionWide));
                rows.add(toggle(context, R.string.setting_upper_case, AppSettings.isUpperCase(context), AppSettings::setUpperCase));
                rows.add(toggle(context, R.string.setting_upper_case_title, AppSettings.isTitleUpperCase(context), AppSettings::setTitleUpperCase));
                rows.add(toggle(context, R.string.setting_upper_case_subtitle, AppSettings.isSubtitleUpperCase(context), AppSettings::setSubtitleUpperCase));
                rows.add(toggle(context, R.string.setting_upper_case_description_title, AppSettings.isDescriptionTitleUpperCase(context), AppSettings::setDescriptionTitleUpperCase));
                rows.add(toggle(context, R.string.setting_upper_case_description, AppSettings.isDescriptionUpperCase(context), AppSettings::setDescriptionUpperCase));
                break;
            case 102:
                // Only player types that PlayerConfig allows become choices. A stored default
                // outside them shows its key and has no checked choice.
                PlayerType[] players = PlayerType.getActiveListMediaPlayerId(PlayerConfig::isPlayerTypeAllowed);
                String[] playerKeys = new String[players.length];
                String[] playerNames = new String[players.length];
                for (int i = 0; i < players.length; i++) {
                    playerKeys[i] = players[i].getKey();
                    playerNames[i] = players[i].getFullNameMediaPlayer(context);
                }
                rows.add(choice(context, R.string.setting_default_player, AppSettings.getDefaultPlayer(context).getKey(), playerKeys, playerNames,
                        (activity, value) -> AppSettings.setDefaultPlayer(activity, PlayerType.byKey(value))));
                String[] aspects = new String[AspectMode.values().length];
                // Keys are placed by ordinal, parallel to getAspectModeStringList, which serves as
                // the labels.
                for (AspectMode aspect : AspectMode.values()) aspects[aspect.ordinal()] = aspect.getAspectKey();
                rows.add(choice(context, R.string.setting_aspect_mode, AppSettings.getAspectMode(context).getAspectKey(), aspects,
                        AspectMode.getAspectModeStringList(context), (activity, value) -> AppSettings.setAspectModeDefault(activity, AspectMode.getInstance(value))));
                rows.add(toggle(context, R.string.setting_player_reconnect, AppSettings.isDefPlayerReconnect(context), AppSettings::setDefPlayerReconnect));
                rows.add(toggle(context, R.string.setting_ac3, AppSettings.isAc3Enabled(context), AppSettings::setAc3Enabled));
                rows.add(toggle(context, R.string.setting_play_last_channel, AppSettings.isPlayLastChannel(context), AppSettings::setPlayLastChannel));
                rows.add(toggle(context, R.string.enginesetting_codec_savescreen_title, AppSettings.isEngineOptionEnabled(context), AppSettings::setEngineOption));
                rows.add(text(context, R.string.setting_player_useragent, AppSettings.getPlayerUserAgent(context), InputType.TYPE_CLASS_TEXT, AppSettings::setPlayerUserAgent));
                rows.add(number(context, R.string.setting_last_channels_count, AppSettings.getLastChannelsCount(context),
                        (activity, value) -> AppSettings.setLastChannelsCount(activity, Integer.parseInt(value))));
                break;
            case 103:
                // Both priority rows offer the same two sort modes; with null labels the raw
                // strings are shown.
                String[] priorities = {PlayerConfig.getSortMode(), PlayerConfig.getArchiveSortMode()};
                // The stored value is shown divided by 1000, so 7200000 shows as 7200. The number
                // the user types goes to the setter unchanged.
                rows.add(number(context, R.string.setting_epg_past_depth, AppSettings.getEpgPastDepth(context) / 1000, (activity, value) -> AppSettings.setEpgPastDepth(activity, Long.parseLong(value))));
                rows.add(number(context, R.string.setting_epg_future_depth, AppSettings.getEpgFutureDepth(context) / 1000, (activity, value) -> AppSettings.setEpgFutureDepth(activity, Long.parseLong(value))));
                rows.add(choice(context, R.string.setting_epg_past_priority, AppSettings.getEpgPastPriority(context), priorities, null, AppSettings::setEpgPastPriority));
                rows.add(choice(context, R.string.setting_epg_future_priority, AppSettings.getEpgFuturePriority(context), priorities, null, AppSettings::setEpgFuturePriority));
                // Stored in milliseconds but shown in seconds: 30000 shows as 30, and typing 30
                // calls setEmptyEpgSec with 30.
                rows.add(number(context, R.string.setting_empty_epg, AppSettings.getEmptyEpgMillis(context) / 1000, (activity, value) -> AppSettings.setEmptyEpgSec(activity, Long.parseLong(value))));
                rows.add(number(context, R.string.setting_epg_refresh, AppSettings.getEpgRefreshInterval(context), (activity, value) -> AppSettings.setEpgRefreshInterval(activity, Integer.parseInt(value))));
                rows.add(toggle(context, R.string.setting_local_epg, AppSettings.isLocalEpgEnabled(context), AppSettings::setLocalEpgEnabled));
                // The first choice is AppConstants.appSourceType, labelled with
                // setting_local_epg_lang_app; the language list follows.
                rows.add(choice(context, R.string.setting_local_epg_lang, AppSettings.getLocalEpgLanguage(context), join(AppConstants.appSourceType, languages),
                        join(context.getString(R.string.setting_local_epg_lang_app), languageNames), AppSettings::setLocalEpgLanguage));
                rows.add(toggle(context, R.string.setting_local_epg_show_lang, AppSettings.isLocalEpgShowLang(context), AppSettings::setLocalEpgShowLang));
                rows.add(toggle(context, R.string.setting_local_epg_show_nolang, AppSettings.isLocalEpgShowNoLang(context), AppSettings::setLocalEpgShowNoLang));
                rows.add(toggle(context, R.string.setting_epg_ignore_error, AppSettings.isEpgErrorIgnored(context), AppSettings::setEpgErrorIgnored));
                rows.add(toggle(context, R.string.setting_epg_details, AppSettings.isEpgDetailsEnabled(context), AppSettings::setEpgDetailsEnabled));
                rows.add(toggle(context, R.string.setting_epg_list, AppSettings.isEpgListEnabled(context), AppSettings::setEpgListEnabled));
                break;
            case 104:
                rows.add(choice(context, R.string.setting_navigation_back, AppSettings.getNavigationBack(context).getKey(), navigation, navigationNames,
                        (activity, value) -> AppSettings.setNavigationBack(activity, NavigationBackAction.getInstance(value))));
                rows.add(choice(context, R.string.setting_navigation_down, AppSettings.getNavigationDown(context).getKey(), navigation, navigationNames,
                        (activity, value) -> AppSettings.setNavigationDown(activity, NavigationDownAction.getInstance(value))));
                rows.add(choice(context, R.string.setting_navigation_left, AppSettings.getNavigationLeft(context).getKey(), navigation, navigationNames,
                        (activity, value) -> AppSettings.setNavigationLeft(activity, NavigationLeftAction.getInstance(value))));
                rows.add(choice(context, R.string.setting_navigation_menu, AppSettings.getNavigationMenu(context).getKey(), navigation, navigationNames,
                        (activity, value) -> AppSettings.setNavigationMenu(activity, NavigationMenuAction.getInstance(value))));
                rows.add(choice(context, R.string.setting_navigation_ok, AppSettings.getNavigationOk(context).getKey(), navigation, navigationNames,
                        (activity, value) -> AppSettings.setNavigationOk(activity, NavigationOkAction.getInstance(value))));
                rows.add(choice(context, R.string.setting_navigation_right, AppSettings.getNavigationRight(context).getKey(), navigation, navigationNames,
                        (activity, value) -> AppSettings.setNavigationRight(activity, NavigationRightAction.getInstance(value))));
                rows.add(choice(context, R.string.setting_navigation_up, AppSettings.getNavigationUp(context).getKey(), navigation, navigationNames,
                        (activity, value) -> AppSettings.setNavigationUp(activity, NavigationUpAction.getInstance(value))));
                break;
            case 107:
                rows.add(toggle(context, R.string.setting_icon_audiotrack, AppSettings.isAudioTrackIconShown(context), AppSettings::setAudioTrackIconShown));
                rows.add(toggle(context, R.string.setting_icon_subtitle, AppSettings.isSubtitleIconShown(context), AppSettings::setSubtitleIconShown));
                rows.add(toggle(context, R.string.setting_icon_ads, AppSettings.isAdsIconShown(context), AppSettings::setAdsIconShown));
                rows.add(toggle(context, R.string.setting_icon_parentcontrol, AppSettings.isParentControlIconShown(context), AppSettings::setParentControlIconShown));
                rows.add(toggle(context, R.string.setting_icon_teletext, AppSettings.isTeletextIconShown(context), AppSettings::setTeletextIconShown));
                rows.add(toggle(context, R.string.setting_icon_action, AppSettings.isActionIconShown(context), AppSettings::setActionIconShown));
                rows.add(toggle(context, R.string.setting_icon_catchup, AppSettings.isCatchupIconShown(context), AppSettings::setCatchupIconShown));
                rows.add(toggle(context, R.string.setting_banners, AppSettings.isBannersShown(context), AppSettings::setBannersShown));
                rows.add(toggle(context, R.string.setting_channel_action, AppSettings.isChannelActionShown(context), AppSettings::setChannelActionShown));
                rows.add(toggle(context, R.string.setting_channel_next_epg, AppSettings.isChannelNextEpgShown(context), AppSettings::setChannelNextEpgShown));
                rows.add(toggle(context, R.string.setting_channel_next_epg_info, AppSettings.isChannelNextEpgInfoShown(context), AppSettings::setChannelNextEpgInfoShown));
                rows.add(toggle(context, R.string.setting_extended_time, AppSettings.isExtendedTimeShown(context), AppSettings::setExtendedTimeShown));
                rows.add(toggle(context, R.string.setting_clock_on_player, AppSettings.isExtendedClockOnPlayerShown(context), AppSettings::setExtendedClockOnPlayerShown));
                // Clock positions are stored as these words, and with null labels the words
                // themselves are shown.
                rows.add(choice(context, R.string.setting_clock_angle, AppSettings.getExtendedClockAngle(context),
                        new String[]{"top", "bottom", "right", "left", "center", "topright", "topleft", "bottomright", "bottomleft"}, null,
                        AppSettings::setExtendedClockAngle));
                break;
            case 108:
                // May be null; the delete row then has no description. Otherwise it shows the
                // formatted size of space.first.
                Pair<Long, Long> space = DeviceUtils.getStorageSpace(context);
                rows.add(toggle(context, R.string.setting_split_playlist, AppSettings.isPlaylistSplit(context), AppSettings::setPlaylistSplit));
                rows.add(number(context, R.string.setting_playlist_refresh, AppSettings.getPlaylistRefreshInterval(context),
                        (activity, value) -> AppSettings.setPlaylistRefreshInterval(activity, Integer.parseInt(value))));
                rows.add(number(context, R.string.setting_http_timeout, AppSettings.getHttpTimeout(context), (activity, value) -> AppSettings.setHttpTimeout(activity, Integer.parseInt(value))));
                rows.add(button(context, R.string.setting_data_delete_title,
                        space == null ? null : context.getString(R.string.setting_data_free, StringUtils.formatFileSize(space.first)),
                        (activity, value) -> AppFileManager.cleanUpFiles(activity)));
                break;
            case 109:
                rows.add(toggle(context, R.string.setting_partition_channels, AppSettings.isPartitionChannelsShown(context), AppSettings::setPartitionChannelsShown));
                rows.add(toggle(context, R.string.setting_partition_pages, AppSettings.isPartitionPagesShown(context), AppSettings::setPartitionPagesShown));
                rows.add(toggle(context, R.string.setting_partition_collections, AppSettings.isPartitionCollectionsShown(context), AppSettings::setPartitionCollectionsShown));
                rows.add(toggle(context, R.string.setting_partition_apps, AppSettings.isPartitionAppsShown(context), AppSettings::setPartitionAppsShown));
                rows.add(toggle(context, R.string.setting_partition_settings, AppSettings.isPartitionSettingsShown(context), AppSettings::setPartitionSettingsShown));
                rows.add(toggle(context, R.string.setting_partition_browser, AppSettings.isPartitionBrowserShown(context), AppSettings::setPartitionBrowserShown));
                rows.add(toggle(context, R.string.setting_partition_movies, AppSettings.isPartitionMoviesShown(context), AppSettings::setPartitionMoviesShown));
                break;
            case 105:
                rows.add(toggle(context, R.string.setting_debug_messages, AppSettings.isDebugMessages(context), AppSettings::setDebugMessages));
                rows.add(toggle(context, R.string.setting_debug_logging, AppSettings.isLoggingEnabled(context), AppSettings::setLoggingEnabled));
                // The row shows the path of the logcat folder. A click writes a new log file and
                // mails it.
                rows.add(button(context, R.string.setting_debug_send_log, AppFileManager.getLogcatDir().getPath(), (activity, value) -> sendLog(activity)));
                break;
            case 133:
                // The field always starts empty. Finishing an edit mails the typed text to the
                // report address under the contact title, and the refresh that follows empties the
                // field again.
                rows.add(text(context, R.string.setting_contact_message, "", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE,
                        (activity, value) -> send(activity, PlayerConfig.getReportEmail(), activity.getString(R.string.setting_contact_title), value, null)));
                break;
            case 6:
            case 7:
                // A null Apply makes this row display-only; onGuidedActionClicked skips it.
                rows.add(button(context, R.string.setting_account_title, context.getString(R.string.setting_account_none), null));
                break;
            default:
                // Every time-zone id the Java runtime knows. The list is led by an empty id
                // labelled with the system_value string.
                String[] zones = TimeZone.getAvailableIDs();
                rows.add(toggle(context, R.string.setting_start_boot, AppSettings.isStartBootEnabled(context), AppSettings::setStartBootEnabled));
                rows.add(text(context, R.string.setting_age_limit, AppSettings.getAgeLimit(context), InputType.TYPE_CLASS_TEXT, AppSettings::setAgeLimit));
                rows.add(choice(context, R.string.setting_timezone, AppSettings.getTimeZoneId(context), join("", zones),
                        join(context.getString(R.string.system_value), zones), AppSettings::setTimeZoneId));
                rows.add(text(context, R.string.setting_ntp_server, AppSettings.getNtpServer(context), InputType.TYPE_CLASS_TEXT, AppSettings::setNtpServer));
                rows.add(toggle(context, R.string.setting_check_connection, AppSettings.isCheckConnectionGen(context), AppSettings::setCheckConnectionGen));
                rows.add(text(context, R.string.setting_check_connection_url, AppSettings.getCheckConnectionUrl(context), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI,
                        AppSettings::setCheckConnectionUrl));
                rows.add(toggle(context, R.string.setting_check_needed, AppSettings.isCheckNeeded(context), AppSettings::setCheckNeeded));
                rows.add(toggle(context, R.string.setting_check_ip, AppSettings.isIpCheckNeeded(context), AppSettings::setIpCheckNeeded));
                rows.add(toggle(context, R.string.setting_check_time, AppSettings.isTimeCheckNeeded(context), AppSettings::setTimeCheckNeeded));
                rows.add(text(context, R.string.setting_webbrowser_homepage, AppSettings.getWebBrowserHomepage(context), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI,
                        AppSettings::setWebBrowserHomepage));
                rows.add(text(context, R.string.setting_webbrowser_useragent, AppSettings.getWebBrowserUserAgent(context), InputType.TYPE_CLASS_TEXT, AppSettings::setWebBrowserUserAgent));
                rows.add(toggle(context, R.string.setting_external_browser, AppSettings.isExternalBrowser(context), AppSettings::setExternalBrowser));
                rows.add(toggle(context, R.string.setting_external_browser_stopplayer, AppSettings.isExternalBrowserStopPlayer(context), AppSettings::setExternalBrowserStopPlayer));
                break;
        }
    }

    /**
     * The log of logcat, saved in the log folder, goes to the logs address.
     */
    static void sendLog(Context context) {
        // The file name carries the current time, so each send writes a new file.
        File file = AppFileManager.getLogcatFile("logcat_" + ApplicationBase.getCurrentTime() + ".txt");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(ApplicationBase.readLogcat(context));
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure the mail still goes out, just without an attachment.
            file = null;
        }
        send(context, PlayerConfig.getLogsEmail(), context.getString(R.string.setting_debug_send_log), null, file);
    }

    /**
     * Sends text with the app's version and the device's model; a toast tells when sending is over.
     */
    static void send(Context context, String to, String subject, String text, File attachment) {
        // The callback holds the application context, not the caller, so showing the toast does
        // not need the activity to still exist.
        Context app = context.getApplicationContext();
        // The body's first line is the app name, version name, manufacturer and model. The text
        // follows after a blank line only when it is non-null, so a log mail carries just that
        // line.
        String body = ApplicationBase.getAppName() + " " + DeviceUtils.getVersionName() + ", " + Build.MANUFACTURER + " " + Build.MODEL
                + (text != null ? "\n\n" + text : "");
        MailSender.send(PlayerConfig.getSenderEmail(), new String[]{to}, subject, body, attachment,
                () -> new Handler(Looper.getMainLooper()).post(() -> ToastUtils.show(app, R.string.toast_mail_sent)));
    }

    /**
     * A step of Setting rows. After each change the rows are read again, so every row shows the
     * stored value.
     */
    public static class SettingsFragment extends GuidedStepSupportFragment {
        /**
         * Rows by action id: index i belongs to the action with id i. The list is cleared and
         * refilled on every onCreateActions.
         */
        final List<Setting> settings = new ArrayList<>();

        int screenId() {
            // Read from the activity's intent on each call, so it is the id start put there, or 0
            // when the extra is absent.
            return requireActivity().getIntent().getIntExtra(EXTRA_ID, 0);
        }

        @Override
        public int onProvideTheme() {
            // Uses the theme's styleSettings attribute when set, or
            // Theme_Base_Settings_Transparent when not.
            return ThemeManager.resolveStyleAttrId(getActivity(), R.attr.styleSettings, R.style.Theme_Base_Settings_Transparent);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // The screen title is the heading and the app name the breadcrumb.
            return new GuidanceStylist.Guidance(getString(titleOf(screenId())), null, ApplicationBase.getAppName(), null);
        }

        /**
         * Hook for steps that build rows of their own instead of taking them from addSettings.
         */
        protected void onCreateSettings(Context context, List<Setting> settings) {
            addSettings(context, screenId(), settings);
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            // Clearing first restarts the indexes at 0, so the ids of the new actions match this
            // list and not a previous build.
            settings.clear();
            onCreateSettings(requireContext(), settings);
            for (int i = 0; i < settings.size(); i++) {
                actions.add(settings.get(i).toAction(requireContext(), i));
            }
        }

        /**
         * Rebuilds both the Setting list and the actions from current AppSettings values, then
         * replaces all shown actions at once.
         */
        void refresh() {
            List<GuidedAction> actions = new ArrayList<>();
            onCreateActions(actions, null);
            setActions(actions);
        }

        /**
         * A value that its setter cannot take, such as a number that does not parse, is left out.
         */
        void store(Setting setting, String value) {
            // Only NumberFormatException is caught; any other exception from a setter propagates.
            try {
                setting.apply.set(requireContext(), value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // The refresh runs even after a failed parse, so an edited field falls back to the
            // stored value.
            refresh();
        }

        Setting settingOf(long id) {
            // Ids outside the list give null, and the callers then do nothing.
            return id >= 0 && id < settings.size() ? settings.get((int) id) : null;
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            Setting setting = settingOf(action.getId());
            // Only switches and buttons act on a plain click; list rows open their sub-actions,
            // and text rows report through onGuidedActionEditedAndProceed. A switch stores the
            // negation of its stored value, and a button gets null.
            if (setting != null && setting.apply != null && setting.choices == null && setting.inputType == 0) {
                store(setting, setting.isSwitch ? String.valueOf(!Boolean.parseBoolean(setting.value)) : null);
            }
        }

        @Override
        public boolean onSubGuidedActionClicked(GuidedAction action) {
            // Decodes subActionId: id 40002 gives row 3, and 40002 % 10000 = 2 picks choices[2].
            Setting setting = settingOf(action.getId() / 10000 - 1);
            if (setting != null && setting.choices != null) {
                store(setting, setting.choices[(int) (action.getId() % 10000)]);
            }
            // Returning true collapses the open choice list after a pick.
            return true;
        }

        @Override
        public long onGuidedActionEditedAndProceed(GuidedAction action) {
            Setting setting = settingOf(action.getId());
            // Edits with no text returned are ignored; any other text, an empty one included, goes
            // to the setter.
            if (setting != null && action.getEditDescription() != null) {
                store(setting, action.getEditDescription().toString());
            }
            // Focus stays on the edited row instead of moving to the next action.
            return GuidedAction.ACTION_ID_CURRENT;
        }
    }
}
