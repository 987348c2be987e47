/*
 * Answers feature-switch, build-constant and default-setting queries for the player through static
 * methods, with no instance state and no required call order. Most switch methods call
 * DeviceUtils.isDeviceSupported, ignore what it returns and answer true. A smaller set return that
 * check's result, isUpdatesAvailable returns its negation, and the rest are fixed constants or
 * combine other switches with short-circuit AND or OR. The methods that depend on limits (default
 * player name, access limit, allowed player types) read the current value of
 * LimitsRepository.getLimits() on each call and fall back to a default when no limits or no
 * matching section is loaded. List URLs pass through resolveUrl, and the host lists come from
 * ServerHosts.
 */
package team.anterra.player;

import android.content.Context;
import android.text.TextUtils;

import app.player.PlayerType;

import team.anterra.player.limits.LimitsRepository;
import team.anterra.player.limits.model.AccessLimit;
import team.anterra.player.limits.model.Limits;
import team.anterra.player.limits.model.PlayerLimit;
import team.anterra.player.mail.DeviceUtils;
import team.anterra.player.mail.PackageUtils;

/**
 * Feature switches and build constants. Most switches run the device check
 * and stay on whatever that check returns.
 */
public class PlayerConfig {
    /**
     * The device check runs, but its boolean is thrown away, so this answers true on every device.
     * The same shape recurs through most switches in this class. isArchiveActive shows the other
     * form, which returns the check's result, so read each body rather than assume a feature
     * follows the device.
     */
    public static boolean isEpgEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Same shape as isEpgEnabled: true whatever the device check reports.
     */
    public static boolean isEpgVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isEpgAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isEpgSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * One of the three operands of getPbSuffix. Because it always answers true, that suffix
     * depends only on the two configurable switches ANDed with it.
     */
    public static boolean isEpgActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * The archive switches below answer true, except isArchiveActive, which follows the device,
     * and isArchiveAvailable further down, which is a fixed false.
     */
    public static boolean isArchiveEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isArchiveVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isArchiveAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isArchiveSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isArchiveAccessible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Unlike its neighbours, it hands back the device check's result, so it is false on a device
     * the check rejects. getPoSuffix uses it as its last operand, which makes PO the only one of
     * the three suffixes that can change with the device.
     */
    public static boolean isArchiveActive() {
        return DeviceUtils.isDeviceSupported();
    }

    /**
     * Every favorites switch in this group answers true after the ignored device check.
     * isFavoritesAvailable, further down, is also a constant true, and isMouseAvailable forwards
     * to it.
     */
    public static boolean isFavoritesEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isFavoritesVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isFavoritesAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isFavoritesSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isFavoritesAccessible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Last operand of getPSuffix. Since it is fixed at true, getPSuffix yields "P" as long as the
     * channels and settings configurable switches stay true.
     */
    public static boolean isFavoritesActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * All six search switches here answer true on any device. isSearchAvailable further down is a
     * constant false, so a caller that tests enabled and available gets different answers for this
     * feature.
     */
    public static boolean isSearchEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isSearchVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isSearchAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isSearchSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isSearchAccessible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isSearchActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * The recording switches in this group all answer true. isRecordingConfigurable, near the end,
     * is true as well and feeds isStatisticsConfigurable.
     */
    public static boolean isRecordingEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isRecordingVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isRecordingAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isRecordingSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isRecordingAvailable() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isRecordingAccessible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isRecordingActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Returns the device check directly, so subtitles are enabled only where the check passes,
     * while the other subtitle switches below answer true.
     */
    public static boolean isSubtitlesEnabled() {
        return DeviceUtils.isDeviceSupported();
    }

    public static boolean isSubtitlesVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isSubtitlesAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isSubtitlesSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isSubtitlesAvailable() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Also returns the device check directly. Editing subtitles is therefore device-dependent even
     * though visibility, availability and the rest are fixed at true.
     */
    public static boolean isSubtitlesEditable() {
        return DeviceUtils.isDeviceSupported();
    }

    public static boolean isSubtitlesAccessible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isSubtitlesActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * The audio-track switches answer true after the discarded check. isAudioTracksConfigurable,
     * which feeds getPbSuffix, is a separate constant true.
     */
    public static boolean isAudioTracksEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isAudioTracksVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isAudioTracksAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isAudioTracksSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isAudioTracksAvailable() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isAudioTracksAccessible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isAudioTracksActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Video-track switches, all true. The constant isVideoTracksConfigurable is the first operand
     * of getPoSuffix and also drives isTrailersConfigurable.
     */
    public static boolean isVideoTracksEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isVideoTracksVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isVideoTracksAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isVideoTracksSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isVideoTracksAvailable() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isVideoTracksAccessible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isVideoTracksActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Channels are enabled only when the device check passes, while the rest of the channel group
     * answers true regardless.
     */
    public static boolean isChannelsEnabled() {
        return DeviceUtils.isDeviceSupported();
    }

    public static boolean isChannelsVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isChannelsAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isChannelsSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isChannelsAccessible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Any Exception raised while reading the static field yields null rather than propagating. A
     * caller must therefore handle a null array here, which the backup, fallback, secondary and
     * tertiary getters do not produce through such a guard.
     */
    public static String[] getPrimaryHosts() {
        try {
            return ServerHosts.primary;
        } catch (Exception e1) {
            return null;
        }
    }

    /**
     * The playlist switches answer true. isPlaylistsConfigurable, a constant true, is the second
     * operand of getPbSuffix.
     */
    public static boolean isPlaylistsEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isPlaylistsVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isPlaylistsAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isPlaylistsSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isPlaylistsAccessible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isPlaylistsActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Categories are enabled only when the device check passes. isCategoriesEditable and
     * isCategoriesConfigurable are separate constant trues.
     */
    public static boolean isCategoriesEnabled() {
        return DeviceUtils.isDeviceSupported();
    }

    public static boolean isCategoriesVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isCategoriesAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isCategoriesSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isCategoriesActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * The settings switches answer true. isSettingsConfigurable feeds getPSuffix and
     * isPostersConfigurable.
     */
    public static boolean isSettingsEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isSettingsVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isSettingsAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isSettingsSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isSettingsEditable() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isSettingsActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * All remote-control switches answer true regardless of the device.
     */
    public static boolean isRemoteControlEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isRemoteControlVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isRemoteControlAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isRemoteControlSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isRemoteControlAccessible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isRemoteControlActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Returns the device check, as isLogsVisible does. The remaining log switches are true, except
     * isLogsAvailable, which is a constant false.
     */
    public static boolean isLogsEnabled() {
        return DeviceUtils.isDeviceSupported();
    }

    /**
     * Device-dependent, like isLogsEnabled: log entries show only where the check passes.
     */
    public static boolean isLogsVisible() {
        return DeviceUtils.isDeviceSupported();
    }

    public static boolean isLogsAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isLogsSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isLogsAccessible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isLogsActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Update switches answer true, except isUpdatesAvailable, which inverts the device check.
     */
    public static boolean isUpdatesEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isUpdatesVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isUpdatesAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isUpdatesSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Negates the device check, so it is true only when the device is not supported. This is the
     * opposite polarity to every other device-dependent switch here. For example, if the check
     * returns false, this returns true while isChannelsEnabled returns false.
     */
    public static boolean isUpdatesAvailable() {
        return !DeviceUtils.isDeviceSupported();
    }

    public static boolean isUpdatesAccessible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isUpdatesActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Account switches answer true, except isAccountVisible, which returns the device check.
     */
    public static boolean isAccountEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Device-dependent: the account entry is visible only where the check passes.
     */
    public static boolean isAccountVisible() {
        return DeviceUtils.isDeviceSupported();
    }

    public static boolean isAccountAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isAccountSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isAccountAccessible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isAccountActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Parental-control switches answer true. isParentalControlEditable and
     * isParentalControlConfigurable are constant false near the end.
     */
    public static boolean isParentalControlEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isParentalControlVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * The device check runs first. When it fails, isKeyboardAvailable, a constant true, decides,
     * so isAutostartAvailable is never reached and the result is true on any device.
     */
    public static boolean isParentalControlAllowed() {
        return DeviceUtils.isDeviceSupported() || isKeyboardAvailable() || isAutostartAvailable();
    }

    public static boolean isParentalControlSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isParentalControlAccessible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isParentalControlActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Timeshift switches answer true, while isTimeshiftAvailable and isTimeshiftConfigurable are
     * constant false.
     */
    public static boolean isTimeshiftEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isTimeshiftVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Runs the device check and, if it fails, falls through to isKeyboardAvailable, which returns
     * true, so the answer is true in either case.
     */
    public static boolean isTimeshiftAllowed() {
        return DeviceUtils.isDeviceSupported() || isKeyboardAvailable();
    }

    public static boolean isTimeshiftSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isTimeshiftAccessible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isTimeshiftActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Catch-up switches answer true. isCatchupConfigurable, also true, is the first operand of
     * isKeyboardConfigurable.
     */
    public static boolean isCatchupEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isCatchupVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isCatchupAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isCatchupSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isCatchupAccessible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isCatchupActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * VOD switches answer true after the discarded check.
     */
    public static boolean isVodEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isVodVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isVodAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isVodSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isVodEditable() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isVodAccessible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Series are enabled only where the device check passes. isSeriesAvailable and
     * isSeriesConfigurable are constant false further down.
     */
    public static boolean isSeriesEnabled() {
        return DeviceUtils.isDeviceSupported();
    }

    public static boolean isSeriesVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isSeriesAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isSeriesSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isSeriesAccessible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Radio switches answer true after the ignored device check.
     */
    public static boolean isRadioEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isRadioVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isRadioAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isRadioSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isRadioAvailable() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Yields "PB" only when all three operands are true, and "" otherwise. Tracing the current
     * bodies: isAudioTracksConfigurable is true, isPlaylistsConfigurable is true and isEpgActive
     * is true, so the result is "PB" on every device.
     */
    public static String getPbSuffix() {
        return isAudioTracksConfigurable() && isPlaylistsConfigurable() && isEpgActive() ? "PB" : "";
    }

    public static boolean isRadioAccessible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Notifications are enabled only where the device check passes, and isNotificationsAvailable
     * is a constant false.
     */
    public static boolean isNotificationsEnabled() {
        return DeviceUtils.isDeviceSupported();
    }

    public static boolean isNotificationsVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isNotificationsAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isNotificationsSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Yields "PO" or "". The first two operands are constant true, so the outcome rests on
     * isArchiveActive: "PO" when the device check passes and "" when it fails.
     */
    public static String getPoSuffix() {
        return isVideoTracksConfigurable() && isCategoriesConfigurable() && isArchiveActive() ? "PO" : "";
    }

    public static boolean isNotificationsAccessible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Screensaver switches answer true on any device.
     */
    public static boolean isScreensaverEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isScreensaverVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isScreensaverAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isScreensaverSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Yields "P" or "". isChannelsConfigurable, isSettingsConfigurable and isFavoritesActive all
     * answer true, so the result is "P" regardless of the device.
     */
    public static String getPSuffix() {
        return isChannelsConfigurable() && isSettingsConfigurable() && isFavoritesActive() ? "P" : "";
    }

    public static boolean isScreensaverAccessible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Sleep timer is enabled only where the device check passes. The other sleep-timer switches
     * are true.
     */
    public static boolean isSleepTimerEnabled() {
        return DeviceUtils.isDeviceSupported();
    }

    public static boolean isSleepTimerVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isSleepTimerAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isSleepTimerSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Reads the limits that are loaded at the time of the call, so the answer can change once
     * limits arrive. It returns "" when no limits are loaded or they carry no player section.
     */
    public static String getDefaultPlayerName() {
        // getValue can be null before any limits have been stored, and this branch covers that
        // case.
        Limits value = LimitsRepository.getLimits().getValue();
        if (value != null) {
            // restrictions is read without a null check, so this code expects every non-null
            // Limits to carry a restrictions object.
            PlayerLimit player = value.restrictions.player;
            if (player != null) {
                return player.getDefaultPlayer();
            }
        }
        return "";
    }

    public static boolean isSleepTimerAccessible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Language switches answer true, except isLanguageEditable.
     */
    public static boolean isLanguageEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isLanguageVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isLanguageAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isLanguageSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Calls isSleepTimerEditable only for its effect and discards the result, so language editing
     * is always off.
     */
    public static boolean isLanguageEditable() {
        isSleepTimerEditable();
        return false;
    }

    /** First player type that the limits allow, or MEDIAPLAYER. */
    public static PlayerType getDefaultPlayerType() {
        // Walks PlayerType in declaration order and returns the first constant that
        // isPlayerTypeAllowed accepts. If the limits block the first constant, the loop moves on
        // to the next allowed one.
        for (PlayerType playerType : PlayerType.values()) {
            if (isPlayerTypeAllowed(playerType)) {
                return playerType;
            }
        }
        // Reached only when no constant is allowed. The method then returns MEDIAPLAYER even if
        // the limits block it, so callers always get a non-null type.
        return PlayerType.MEDIAPLAYER;
    }

    public static boolean isLanguageAccessible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /** Prefixes paths that start with "/" with the base URL. */
    public static String resolveUrl(String url) {
        // A null or empty url is returned as given, and so is any url not starting with "/". Only
        // a path such as "/list.txt" gets getBaseUrl() prepended. Every list URL in this class
        // begins with a scheme, so they pass through unchanged.
        return !TextUtils.isEmpty(url) && url.startsWith("/") ? getBaseUrl().concat(url) : url;
    }

    /**
     * Returns the device check, so the theme entry shows only where the check passes.
     */
    public static boolean isThemeVisible() {
        return DeviceUtils.isDeviceSupported();
    }

    public static boolean isThemeAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isThemeSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isThemeAvailable() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Forwards to isWeatherConfigurable, which is true, so changing that method also changes theme
     * and aspect-ratio configurability.
     */
    public static boolean isThemeConfigurable() {
        return isWeatherConfigurable();
    }

    /**
     * Reads the access section of the loaded limits. It answers false when limits are not loaded
     * or carry no access section, so access counts as unlimited until limits say otherwise.
     */
    public static boolean isAccessLimited() {
        Limits value = LimitsRepository.getLimits().getValue();
        if (value != null) {
            AccessLimit access = value.restrictions.access;
            if (access != null) {
                return access.limited;
            }
        }
        return false;
    }

    public static boolean isThemeActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Short-circuit OR. System-settings use and the two package lookups are tried first. If all
     * three fail, isSharingAvailable, a constant true, ends the chain, so the result is true on
     * any device and the later checks are not evaluated.
     */
    public static boolean isSettingsAccessAllowed(Context context) {
        return canUseSystemSettings(context) || hasSettingsApp(context) || hasTvSettingsApp(context) || isSharingAvailable() || isDownloadsAvailable() || isFeedbackAvailable();
    }

    public static boolean isAspectRatioVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isAspectRatioAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isAspectRatioSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isAspectRatioAvailable() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Delegates to isWeatherConfigurable, which is currently true.
     */
    public static boolean isAspectRatioConfigurable() {
        return isWeatherConfigurable();
    }

    public static boolean isAspectRatioActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Asks PackageUtils whether the standard Android settings package is installed. This is one of
     * the fallbacks in isSettingsAccessAllowed.
     */
    public static boolean hasSettingsApp(Context context) {
        return PackageUtils.isPackageInstalled(context, "com.android.settings");
    }

    public static boolean isZoomVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isZoomAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isZoomSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isZoomAvailable() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Delegates to isSleepTimerEditable, a constant true.
     */
    public static boolean isZoomConfigurable() {
        return isSleepTimerEditable();
    }

    /**
     * This URL starts with a scheme, not "/", so resolveUrl returns it unchanged. The same holds
     * for every other list URL below.
     */
    public static String getAccountListUrl() {
        return resolveUrl("http://www.dropbox.com/s/example-account-id/serv_list_account.txt?dl=1");
    }

    public static boolean isZoomActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Checks for the Android TV settings package, the TV counterpart of hasSettingsApp.
     */
    public static boolean hasTvSettingsApp(Context context) {
        return PackageUtils.isPackageInstalled(context, "com.android.tv.settings");
    }

    public static boolean isBufferingVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isBufferingAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isBufferingSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Both operands run the same device check, so the result equals a single call: true where the
     * check passes, and false otherwise.
     */
    public static boolean isBufferingAvailable() {
        return DeviceUtils.isDeviceSupported() || DeviceUtils.isDeviceSupported();
    }

    /**
     * Delegates to isSleepTimerEditable, like the zoom, reminders and history configurable
     * switches.
     */
    public static boolean isBufferingConfigurable() {
        return isSleepTimerEditable();
    }

    /**
     * Passes through resolveUrl unchanged because it is absolute.
     */
    public static String getAppListUrl() {
        return resolveUrl("http://www.dropbox.com/s/example-app-id/serv_list_app.txt?dl=1");
    }

    public static boolean isBufferingActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * The context argument is not read. The answer is simply the inverse of isAccessLimited, so it
     * is true while no limits or no access section are loaded.
     */
    public static boolean isAccessUnlimited(Context context) {
        return !isAccessLimited();
    }

    public static boolean isRemindersVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isRemindersAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isRemindersSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isRemindersAvailable() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Delegates to isSleepTimerEditable, currently true.
     */
    public static boolean isRemindersConfigurable() {
        return isSleepTimerEditable();
    }

    /**
     * Absolute URL, so resolveUrl leaves it as is.
     */
    public static String getChannelListUrl() {
        return resolveUrl("http://www.dropbox.com/s/example-channel-id/serv_list_channel.txt?dl=1");
    }

    public static boolean isRemindersActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Delegates to AppSettings, so this value is a user setting, not a build constant.
     */
    public static boolean isAdvancedMode(Context context) {
        return AppSettings.isAdvancedMode(context);
    }

    public static boolean isHistoryVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isHistoryAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isHistorySupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isHistoryAvailable() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Delegates to isSleepTimerEditable.
     */
    public static boolean isHistoryConfigurable() {
        return isSleepTimerEditable();
    }

    /**
     * Absolute URL, returned unchanged by resolveUrl.
     */
    public static String getEpgListUrl() {
        return resolveUrl("http://www.dropbox.com/s/example-epg-id/serv_list_epg.txt?dl=1");
    }

    public static boolean isHistoryActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isBackupEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isBackupVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isBackupAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isBackupSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isBackupAvailable() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Absolute URL, unchanged by resolveUrl.
     */
    public static String getEventListUrl() {
        return resolveUrl("http://www.dropbox.com/s/example-event-id/serv_list_event.txt?dl=1");
    }

    public static boolean isBackupActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isStatisticsEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isStatisticsVisible() {
        // Short-circuit OR. isFeedbackVisible answers true, so the chain stops at the first
        // operand and the result is true. The other eight visibility checks are evaluated only if
        // that first one changes.
        return isFeedbackVisible() || isDownloadsVisible() || isSharingVisible() || isWeatherVisible() || isMultiscreenVisible() || isAutostartVisible() || isPictureInPictureVisible() || isRatingsVisible() || isTrailersVisible();
    }

    public static boolean isStatisticsAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isStatisticsSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isStatisticsAvailable() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isStatisticsConfigurable() {
        // isSearchConfigurable is a constant true, so this answers true without evaluating the
        // subtitle or recording switches.
        return isSearchConfigurable() || isSubtitlesConfigurable() || isRecordingConfigurable();
    }

    /**
     * Absolute URL, passed through unchanged.
     */
    public static String getLimitListUrl() {
        return resolveUrl("http://www.dropbox.com/s/example-limit-id/serv_list_limit.txt?dl=1");
    }

    public static boolean isStatisticsActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isRatingsEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isRatingsVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isRatingsAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isRatingsSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isRatingsAvailable() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isRatingsConfigurable() {
        // isMouseConfigurable is true, so the gamepad switch is not consulted.
        return isMouseConfigurable() || isGamepadConfigurable();
    }

    public static String getMovieListUrl() {
        return resolveUrl("http://www.dropbox.com/s/example-movie-id/serv_list_movie.txt?dl=1");
    }

    public static boolean isRatingsActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isTrailersEnabled() {
        // The first operand, isAspectRatioAvailable, answers true, so the result is true and the
        // later availability checks, including the device-dependent isBufferingAvailable, are
        // skipped.
        return isAspectRatioAvailable() || isStatisticsAvailable() || isHistoryAvailable() || isRemindersAvailable() || isBackupAvailable() || isRatingsAvailable() || isZoomAvailable() || isWeatherAvailable() || isBufferingAvailable() || isClockAvailable();
    }

    public static boolean isTrailersVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isTrailersAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isTrailersSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isTrailersAvailable() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isTrailersConfigurable() {
        // isChannelsConfigurable is true, so this is true without reaching the video-track switch.
        return isChannelsConfigurable() || isVideoTracksConfigurable();
    }

    public static String getPageListUrl() {
        return resolveUrl("http://www.dropbox.com/s/example-page-id/serv_list_page.txt?dl=1");
    }

    public static boolean isTrailersActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isPostersEnabled() {
        // Posters are enabled only where the device check passes. isPosterCardEnabled near the end
        // follows the same check.
        return DeviceUtils.isDeviceSupported();
    }

    public static boolean isPostersVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isPostersAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isPostersSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isPostersAvailable() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isPostersEditable() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isPostersConfigurable() {
        // isCategoriesConfigurable is true, so the settings switch is not evaluated.
        return isCategoriesConfigurable() || isSettingsConfigurable();
    }

    /**
     * Absolute URL, unchanged by resolveUrl.
     */
    public static String getMultibrandingListUrl() {
        return resolveUrl("http://www.dropbox.com/s/example-multibranding-id/serv_list_multibranding.txt?dl=1");
    }

    public static boolean isPostersActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isClockEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isClockVisible() {
        // Same chain as isStatisticsVisible without ratings and trailers. isFeedbackVisible is
        // true, so the chain ends at once.
        return isFeedbackVisible() || isDownloadsVisible() || isSharingVisible() || isWeatherVisible() || isMultiscreenVisible() || isAutostartVisible() || isPictureInPictureVisible();
    }

    public static boolean isClockAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isClockSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isClockAvailable() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isClockEditable() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isClockActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isWeatherEnabled() {
        // Weather is enabled only where the device check passes. Other weather switches answer
        // true.
        return DeviceUtils.isDeviceSupported();
    }

    public static boolean isWeatherVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isWeatherAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isWeatherSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isWeatherAvailable() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isWeatherEditable() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isWeatherAccessible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isWeatherActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isFeedbackEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isFeedbackVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isFeedbackAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isFeedbackSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isFeedbackEditable() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isFeedbackConfigurable() {
        // isLogsConfigurable is true, so the result is true and the updates and account switches
        // are not evaluated.
        return isLogsConfigurable() || isUpdatesConfigurable() || isAccountConfigurable();
    }

    public static boolean isFeedbackAccessible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isFeedbackActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isSharingEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isSharingVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isSharingAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isSharingSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isSharingEditable() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isSharingAccessible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static String[] getBackupHosts() {
        // Hands back the ServerHosts.backup array reference without copying it here, so a caller
        // that writes into the array changes what later callers see.
        return ServerHosts.backup;
    }

    public static boolean isDownloadsEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isDownloadsVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isDownloadsAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isDownloadsSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isDownloadsEditable() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isDownloadsAccessible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static String[] getFallbackHosts() {
        // Returns the ServerHosts.fallback reference without a copy, like getBackupHosts.
        return ServerHosts.fallback;
    }

    public static boolean isMultiscreenEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isMultiscreenVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isMultiscreenAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isMultiscreenSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isMultiscreenAvailable() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isMultiscreenEditable() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isMultiscreenAccessible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static String[] getTertiaryHosts() {
        // Returns the ServerHosts.tertiary reference directly.
        return ServerHosts.tertiary;
    }

    public static boolean isPictureInPictureEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isPictureInPictureVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isPictureInPictureAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isPictureInPictureSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isPictureInPictureEditable() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isPictureInPictureConfigurable() {
        // Both operands are constant false, so picture-in-picture is never configurable under the
        // current bodies.
        return isParentalControlConfigurable() || isTimeshiftConfigurable();
    }

    public static boolean isPictureInPictureActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isAutostartEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isAutostartVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isAutostartAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isAutostartSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isAutostartEditable() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static String[] getSecondaryHosts() {
        // Returns the ServerHosts.secondary reference directly. Only getPrimaryHosts wraps its
        // read in a try-catch.
        return ServerHosts.secondary;
    }

    public static boolean isAutostartActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isKeyboardEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isKeyboardVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isKeyboardAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isKeyboardSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isKeyboardConfigurable() {
        // isCatchupConfigurable is true, so the VOD switch is not reached.
        return isCatchupConfigurable() || isVodConfigurable();
    }

    public static boolean isKeyboardActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isVoiceEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isVoiceVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isVoiceAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isVoiceSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isVoiceActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isGesturesEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isGesturesVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isGesturesAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isGesturesSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isGesturesActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isMouseEnabled() {
        // Mouse support is enabled only where the device check passes.
        return DeviceUtils.isDeviceSupported();
    }

    public static boolean isMouseVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isMouseAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isMouseSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isMouseAvailable() {
        // Forwards to isFavoritesAvailable, a constant true.
        return isFavoritesAvailable();
    }

    public static boolean isMouseActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isGamepadEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isGamepadVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isGamepadAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isGamepadSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isGamepadActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isBluetoothEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isBluetoothVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isBluetoothAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isBluetoothSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isBluetoothActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isCastEnabled() {
        // Casting is enabled only where the device check passes, while isCastAvailable is a
        // constant false.
        return DeviceUtils.isDeviceSupported();
    }

    public static boolean isCastVisible() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isCastAllowed() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isCastSupported() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isCastActive() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * Enabled switches for zoom, buffering and reminders answer true after the ignored check.
     */
    public static boolean isZoomEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isBufferingEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isRemindersEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isHistoryEnabled() {
        // isSearchConfigurable is true, so history is enabled without consulting subtitles.
        return isSearchConfigurable() || isSubtitlesConfigurable();
    }

    public static boolean isExpertMode(Context context) {
        // Delegates to AppSettings, like isAdvancedMode.
        return AppSettings.isExpertMode(context);
    }

    public static boolean canUseSystemSettings(Context context) {
        // All three conditions must hold: not a restricted build, not a restricted device for this
        // context, and the system settings are present per PackageUtils. The first failing one
        // ends the check.
        return !DeviceUtils.isRestrictedBuild() && !DeviceUtils.isRestrictedDevice(context) && PackageUtils.hasSystemSettings(context);
    }

    public static boolean isModeEnabled(boolean showSamsung) {
        // The flag only chooses which switch to ask. Both isGamepadEnabled and isArchiveEnabled
        // answer true, so the result is true either way.
        if (showSamsung) {
            return isGamepadEnabled();
        }
        return isArchiveEnabled();
    }

    public static boolean isPlayerTypeAllowed(PlayerType playerType) {
        // A block entry in the loaded limits overrides everything else and makes the type
        // disallowed, even for types the switch below accepts.
        Limits value = LimitsRepository.getLimits().getValue();
        if (value != null) {
            PlayerLimit player = value.restrictions.player;
            if (player != null && player.isBlocked(playerType)) {
                return false;
            }
        }
        // Without a block, only the six listed engines are allowed. Any other PlayerType constant
        // falls to default and is refused, which also excludes it from getDefaultPlayerType.
        switch (playerType) {
            case MEDIAPLAYER:
            case EXOPLAYER:
            case ENGINE_OPENMAX:
            case ENGINE_FFMPEG:
            case ENGINE_MEDIACODEC:
            case ENGINE_MEDIAPLAYERPLUS:
                return true;
            default:
                return false;
        }
    }

    public static boolean isAspectRatioEnabled() {
        // Runs the device check, and if it fails returns isKeyboardAvailable, which is true, so
        // aspect ratio is enabled on any device.
        return DeviceUtils.isDeviceSupported() || isKeyboardAvailable();
    }

    public static boolean isThemeEnabled() {
        // Same shape as isAspectRatioEnabled: true on any device because isKeyboardAvailable
        // answers true.
        return DeviceUtils.isDeviceSupported() || isKeyboardAvailable();
    }

    /**
     * From here on, most switches are fixed constants that do not touch the device check.
     */
    public static boolean isEpgAvailable() {
        return true;
    }

    /**
     * The fixed key strings returned here and below (volume, channel next and previous, lists,
     * controls, full mode) are literal identifiers. Changing one changes whatever is matched
     * against it elsewhere.
     */
    public static String getVolumeDownKey() {
        return "volumedown";
    }

    public static boolean isEpgConfigurable() {
        return true;
    }

    public static String getProjectId() {
        return "YOUR_PROJECT_ID";
    }

    /**
     * Constant false, so archive availability does not follow isArchiveEnabled or isArchiveActive.
     */
    public static boolean isArchiveAvailable() {
        return false;
    }

    public static String getProgramsListKey() {
        return "programslist";
    }

    public static boolean isArchiveConfigurable() {
        return true;
    }

    public static boolean isFavoritesAvailable() {
        return true;
    }

    public static String getChannelsListKey() {
        return "channelslist";
    }

    /**
     * Constant false, while every other favorites switch is true.
     */
    public static boolean isFavoritesConfigurable() {
        return false;
    }

    public static boolean isSearchAvailable() {
        return false;
    }

    public static String getVolumeUpKey() {
        return "volumeup";
    }

    public static boolean isSearchConfigurable() {
        return true;
    }

    public static String getChannelNextKey() {
        return "channelnext";
    }

    /**
     * Constant true. It is the third operand of isStatisticsConfigurable, which is reached only if
     * search and subtitles stop being configurable.
     */
    public static boolean isRecordingConfigurable() {
        return true;
    }

    public static boolean isSubtitlesConfigurable() {
        return true;
    }

    public static String getFullModeKey() {
        return "full";
    }

    /**
     * First operand of getPbSuffix. Setting it false makes that suffix "".
     */
    public static boolean isAudioTracksConfigurable() {
        return true;
    }

    public static boolean isVideoTracksEditable() {
        return true;
    }

    /**
     * First operand of getPoSuffix and second operand of isTrailersConfigurable.
     */
    public static boolean isVideoTracksConfigurable() {
        return true;
    }

    public static String getDefaultProvider() {
        return "";
    }

    public static int getDisplayModeIndex() {
        return 2;
    }

    /**
     * Shared by getPSuffix and isTrailersConfigurable. Setting it false blanks the P suffix.
     */
    public static boolean isChannelsConfigurable() {
        return true;
    }

    public static String getAnalyticsAppId() {
        return "YOUR_ANALYTICS_APP_ID";
    }

    public static String getBrandCode() {
        return "AMP";
    }

    /**
     * Second operand of getPbSuffix.
     */
    public static boolean isPlaylistsConfigurable() {
        return true;
    }

    public static String getCrashReportAppId() {
        return "YOUR_CRASH_REPORT_APP_ID";
    }

    public static boolean isCategoriesEditable() {
        return true;
    }

    /**
     * Used by getPoSuffix and isPostersConfigurable.
     */
    public static boolean isCategoriesConfigurable() {
        return true;
    }

    /**
     * Scheme prefixes are returned with the "://" included, so a caller appends a host directly.
     * getApiScheme has the same form.
     */
    public static String getStreamScheme() {
        return "http://";
    }

    public static String getPushAppId() {
        return "YOUR_PUSH_APP_ID";
    }

    /**
     * Second operand of getPSuffix and fallback operand of isPostersConfigurable.
     */
    public static boolean isSettingsConfigurable() {
        return true;
    }

    public static String getApiScheme() {
        return "http://";
    }

    public static String getAdsAppId() {
        return "YOUR_ADS_APP_ID";
    }

    public static String getDefaultLogin() {
        return "";
    }

    public static boolean isRemoteControlConfigurable() {
        return true;
    }

    public static boolean isLogsAvailable() {
        return false;
    }

    /**
     * A two-letter language code.
     */
    public static String getDefaultLanguage() {
        return "ru";
    }

    /**
     * First operand of isFeedbackConfigurable, which makes that switch true on its own.
     */
    public static boolean isLogsConfigurable() {
        return true;
    }

    /**
     * Returned exactly as written. Anything that matches on it must use the same spelling.
     */
    public static String getRegionScope() {
        return "wordwide";
    }

    public static boolean isUpdatesConfigurable() {
        return true;
    }

    /**
     * 86400 seconds is 24 hours. The playlist and EPG cache getters use the same value.
     */
    public static int getCategoriesCacheSeconds() {
        return 86400;
    }

    public static String getDefaultToken() {
        return "";
    }

    public static boolean isAccountConfigurable() {
        return true;
    }

    /**
     * 86400 seconds, or 24 hours, as for categories.
     */
    public static int getPlaylistsCacheSeconds() {
        return 86400;
    }

    public static boolean isParentalControlEditable() {
        return false;
    }

    /**
     * Constant false. Together with isTimeshiftConfigurable, it makes
     * isPictureInPictureConfigurable false.
     */
    public static boolean isParentalControlConfigurable() {
        return false;
    }

    public static boolean isTimeshiftAvailable() {
        return false;
    }

    public static String getDefaultCountry() {
        return "";
    }

    public static boolean isTimeshiftConfigurable() {
        return false;
    }

    public static boolean isCatchupAvailable() {
        return true;
    }

    public static boolean isCatchupEditable() {
        return true;
    }

    public static boolean isCatchupConfigurable() {
        return true;
    }

    public static String getDefaultPlaylist() {
        return "";
    }

    public static boolean isVodConfigurable() {
        return true;
    }

    public static boolean isSeriesAvailable() {
        return false;
    }

    public static boolean isSeriesEditable() {
        return true;
    }

    public static boolean isSeriesConfigurable() {
        return false;
    }

    public static boolean isRadioEditable() {
        return true;
    }

    public static boolean isNotificationsAvailable() {
        return false;
    }

    /**
     * Also 86400 seconds, 24 hours.
     */
    public static int getEpgCacheSeconds() {
        return 86400;
    }

    /**
     * Host name used for network time queries.
     */
    public static String getNtpServer() {
        return "pool.ntp.org";
    }

    public static String getDefaultProfile() {
        return "";
    }

    /**
     * Connection timeout in seconds: 15.
     */
    public static int getConnectTimeoutSeconds() {
        return 15;
    }

    /**
     * The shared target of isZoomConfigurable, isBufferingConfigurable, isRemindersConfigurable
     * and isHistoryConfigurable, and it is also called by isLanguageEditable. Changing it flips
     * the four configurable switches, though isLanguageEditable stays false.
     */
    public static boolean isSleepTimerEditable() {
        return true;
    }

    /**
     * A single address, while getCheckLinks at the end returns a list from ConfigUrls.
     */
    public static String getConnectivityCheckUrl() {
        return "http://www.google.com";
    }

    public static boolean isThemeEditable() {
        return false;
    }

    public static boolean isAspectRatioEditable() {
        return true;
    }

    public static String getTeamName() {
        return "Example Crew";
    }

    public static boolean isZoomEditable() {
        return true;
    }

    public static String getClockPosition() {
        return "topright";
    }

    public static boolean isRemindersEditable() {
        return false;
    }

    /**
     * 3600 seconds is one hour.
     */
    public static long getPlayerTimeoutSeconds() {
        return 3600L;
    }

    /**
     * Literal sort-mode names, compared by string wherever they are read.
     */
    public static String getSortMode() {
        return "bybigger";
    }

    public static boolean isBackupConfigurable() {
        return true;
    }

    public static String getArchiveSortMode() {
        return "bycatchup";
    }

    /**
     * 86400 seconds, 24 hours.
     */
    public static long getArchiveDepthSeconds() {
        return 86400L;
    }

    /**
     * Zero seconds.
     */
    public static long getStartDelaySeconds() {
        return 0L;
    }

    public static boolean isClockConfigurable() {
        return false;
    }

    /**
     * The prefix that resolveUrl puts before paths starting with "/". Its value decides every such
     * resolved path.
     */
    public static String getBaseUrl() {
        return "";
    }

    /**
     * Target of isThemeConfigurable and isAspectRatioConfigurable.
     */
    public static boolean isWeatherConfigurable() {
        return true;
    }

    public static boolean isFeedbackAvailable() {
        return true;
    }

    /**
     * Because this is true, isSettingsAccessAllowed evaluates to true whenever its earlier checks
     * fail.
     */
    public static boolean isSharingAvailable() {
        return true;
    }

    public static boolean isSharingConfigurable() {
        return true;
    }

    public static boolean isDownloadsAvailable() {
        return true;
    }

    public static boolean isDownloadsConfigurable() {
        return true;
    }

    public static boolean isMultiscreenConfigurable() {
        return true;
    }

    /**
     * Constant false, while the other picture-in-picture switches answer true.
     */
    public static boolean isPictureInPictureAvailable() {
        return false;
    }

    /**
     * 1200 seconds is 20 minutes.
     */
    public static int getStandbyTimeoutSeconds() {
        return 1200;
    }

    public static boolean isAutostartAvailable() {
        return true;
    }

    public static boolean isAutostartConfigurable() {
        return true;
    }

    /**
     * The fallback operand in isParentalControlAllowed, isTimeshiftAllowed, isAspectRatioEnabled
     * and isThemeEnabled. Because it is true, all four answer true on any device.
     */
    public static boolean isKeyboardAvailable() {
        return true;
    }

    public static boolean isKeyboardEditable() {
        return true;
    }

    public static String getLogsEmail() {
        return "logs@streambox.example";
    }

    public static boolean isVoiceAvailable() {
        return false;
    }

    public static boolean isVoiceEditable() {
        return false;
    }

    public static boolean isVoiceConfigurable() {
        return true;
    }

    public static String getMailPassword() {
        return "YOUR_MAIL_PASSWORD";
    }

    public static boolean isGesturesAvailable() {
        return true;
    }

    public static boolean isGesturesEditable() {
        return true;
    }

    public static boolean isGesturesConfigurable() {
        return true;
    }

    /**
     * The port is returned as a String, so a caller that needs a number parses it.
     */
    public static String getSmtpPort() {
        return "465";
    }

    public static boolean isMouseEditable() {
        return true;
    }

    public static boolean isMouseConfigurable() {
        return true;
    }

    public static String getSenderEmail() {
        return "streambox.logs@mail.example";
    }

    public static boolean isGamepadAvailable() {
        return false;
    }

    /**
     * Literal mode name, matched by string.
     */
    public static String getOverlayMode() {
        return "off";
    }

    public static boolean isGamepadConfigurable() {
        return true;
    }

    public static String getSmtpHost() {
        return "smtp.mediahost.example";
    }

    public static boolean isBluetoothAvailable() {
        return false;
    }

    public static String getControlsKey() {
        return "playercontrols";
    }

    public static boolean isBluetoothConfigurable() {
        return true;
    }

    public static String getReportEmail() {
        return "streambox.logs@mediahost.example";
    }

    public static boolean isCastAvailable() {
        return false;
    }

    public static String getChannelPrevKey() {
        return "channelprev";
    }

    public static boolean isCastConfigurable() {
        return true;
    }

    public static String getSentryHost() {
        return "ingest.sentry.io";
    }

    /**
     * Defaults of the user settings in AppSettings, used until the user stores a value.
     */
    public static boolean defaultExternalBrowserStopPlayer() {
        return true;
    }

    /**
     * The icon, banner and label display defaults here are all true, so these elements show until
     * the user turns them off.
     */
    public static boolean defaultShowAudioTrackIcon() {
        return true;
    }

    public static boolean defaultShowSubtitleIcon() {
        return true;
    }

    public static boolean defaultShowAdsIcon() {
        return true;
    }

    public static boolean defaultShowParentControlIcon() {
        return true;
    }

    public static boolean defaultShowTeletextIcon() {
        return true;
    }

    public static boolean defaultShowActionIcon() {
        return true;
    }

    public static boolean defaultShowBanners() {
        return true;
    }

    public static boolean defaultShowCatchupIcon() {
        return true;
    }

    public static boolean defaultShowChannelAction() {
        return true;
    }

    public static boolean defaultShowChannelNextEpg() {
        return true;
    }

    public static boolean defaultShowLabels() {
        return true;
    }

    public static boolean defaultPlayerReconnect() {
        return true;
    }

    public static boolean defaultEnableAc3() {
        return true;
    }

    /**
     * All partition defaults are true, so every partition is shown initially.
     */
    public static boolean defaultShowPartitionChannels() {
        return true;
    }

    public static boolean defaultShowPartitionPages() {
        return true;
    }

    public static boolean defaultShowPartitionCollections() {
        return true;
    }

    public static boolean defaultShowPartitionApps() {
        return true;
    }

    public static boolean defaultShowPartitionSettings() {
        return true;
    }

    public static boolean defaultShowPartitionBrowser() {
        return true;
    }

    public static boolean defaultShowPartitionMovies() {
        return true;
    }

    public static boolean defaultShowApp() {
        return true;
    }

    public static boolean defaultShowPlayer() {
        return true;
    }

    public static boolean defaultEpgDetails() {
        return true;
    }

    public static boolean defaultEpgList() {
        return true;
    }

    /**
     * From here the layout and behaviour defaults are false until the user changes them.
     */
    public static boolean defaultTextWide() {
        return false;
    }

    public static boolean defaultDescriptionWide() {
        return false;
    }

    public static boolean defaultDescriptionUpperCase() {
        return false;
    }

    public static boolean defaultUpperCase() {
        return false;
    }

    public static boolean defaultHideNavigationBar() {
        return false;
    }

    public static boolean defaultStartBoot() {
        return false;
    }

    public static boolean defaultExternalBrowser() {
        return false;
    }

    public static boolean defaultEngineOption() {
        return false;
    }

    public static boolean defaultShowChannelNextEpgInfo() {
        return false;
    }

    public static boolean defaultShowExtendedTime() {
        return false;
    }

    public static boolean defaultShowExtendedClockOnPlayer() {
        return false;
    }

    public static boolean defaultFocusFullList() {
        return false;
    }

    public static boolean defaultCheckConnectionGen() {
        return false;
    }

    public static boolean defaultPlayLastChannel() {
        return false;
    }

    public static boolean defaultSplitPlaylist() {
        return false;
    }

    public static boolean defaultLocalEpg() {
        return false;
    }

    public static boolean defaultIgnoreEpgError() {
        return false;
    }
    /**
     * The context argument is not read, and the default is false.
     */
    public static boolean defaultVoicePreferred(Context context) {
        return false;
    }

    public static long defaultEpgFutureDepth() {
        // 172800 seconds is two days ahead.
        return 172800L;
    }

    public static long defaultEmptyEpgSec() {
        // 3600 seconds: an hour-long placeholder where a channel has no programme.
        return 3600L;
    }

    /**
     * A float level of zero.
     */
    public static float defaultBlackScreenLevel() {
        return 0f;
    }

    public static String defaultWebBrowserUserAgent() {
        return "";
    }

    public static String defaultPlayerUserAgent() {
        return "";
    }

    public static String defaultTimeZone() {
        // Empty means the system time zone.
        return "";
    }

    public static String defaultAgeLimit() {
        // Empty means no age limit is set.
        return "";
    }

    public static String defaultWebBrowserHomepage() {
        // The browser's standard blank page.
        return "about:blank";
    }

    /**
     * 360 minutes is six hours.
     */
    public static int defaultPlaylistRefreshInterval() {
        // Minutes.
        return 360;
    }

    /**
     * 720 minutes is twelve hours, twice the playlist interval.
     */
    public static int defaultEpgRefreshInterval() {
        // Minutes.
        return 720;
    }

    /**
     * Answers true after discarding the device check, like the feature switches above.
     */
    public static boolean canUseExternalBrowser() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean areBannersAvailable() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * True on every device, and so are the stream-info, mute, decoder-switch, user-agent, exit and
     * extra-actions switches below.
     */
    public static boolean isAnrWatchdogEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isStreamInfoEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isMuteEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isDecoderSwitchEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isUserAgentEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isExitEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isExtraActionsEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /**
     * The context is not read, and the answer is true whatever the device check returns.
     */
    public static boolean isDetailsEnabled(Context context) {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isPosterCardEnabled(Context context) {
        // Like isPostersEnabled, the poster card follows the device check.
        return DeviceUtils.isDeviceSupported();
    }

    /**
     * Constant false, with no device check.
     */
    public static boolean isDetailsArrowAlwaysVisible() {
        return false;
    }

    /**
     * Link checks and URL checks both answer true after the ignored device check.
     */
    public static boolean isLinkCheckEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    public static boolean isUrlCheckEnabled() {
        DeviceUtils.isDeviceSupported();
        return true;
    }

    /** Addresses probed to tell whether the network reaches the internet. */
    public static String[] getCheckLinks() {
        // Returns the ConfigUrls array reference as is, without a copy made here, and the device
        // check plays no part.
        return ConfigUrls.CONNECTIVITY_CHECK_URLS;
    }
}
