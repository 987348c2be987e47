package team.anterra.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norbeno.engine.beta.EngineSettings;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import app.player.PlayerType;
import team.anterra.player.channels.ChannelMergeWork;
import team.anterra.player.channels.PlaylistCheckerWork;
import team.anterra.player.channels.manager.PlaylistManager;
import team.anterra.player.channels.model.ChannelDetails;
import team.anterra.player.epg.works.EpgCheckerWork;
import team.anterra.player.mail.DeviceUtils;
import team.anterra.player.mail.TimeFormatter;
import team.anterra.player.mail.ToastUtils;
import team.anterra.player.mail.UrlUtils;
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
 * Each key holds one typed value, so a key must be read with the same type it was written with.
 * Only getPreferenceInt and getPreferenceFloat absorb a type mismatch; the boolean, long and
 * string getters let it propagate.
 */
public class AppSettings {

    /**
     * In-memory only: markRefreshUiNeeded sets it when certain display settings change, and
     * clearRefreshUiNeeded resets it. It starts false in each new process because it is never
     * stored.
     */
    private static boolean needRefreshUi;
    /**
     * Process-lifetime value behind isSplitPlaylistActive and setSplitPlaylistActive. It is
     * unrelated to the stored "split_playlist" preference and starts false on every launch.
     */
    private static boolean splitPlaylistActive;

    /**
     * Reads false until setSentryFeedbackNeeded stores true.
     */
    public static boolean isSentryFeedbackNeeded(Context context){
        return getPreferenceBoolean(context, "sentry_need_feedback", false);
    }

    public static void setSentryFeedbackNeeded(Context context, boolean value){
        setPreferenceBoolean(context,"sentry_need_feedback",value);
    }

    /**
     * Gives the string "0" rather than null when no id has been stored, so callers can compare it
     * without a null check.
     */
    public static String getSentryLastId(Context context){
        return getPreferenceString(context,"sentry_last_id","0");
    }

    public static void setSentryLastId(Context context,String lastid){
        setPreferenceString(context,"sentry_last_id",lastid);
    }

    /**
     * Removes a key and returns the result of the synchronous commit. A missing Context, package
     * name or preferences object gives false, and so does any exception thrown while editing.
     */
    public static boolean removePreference(Context context, String key){
        try{
            if (context != null &&  context.getPackageName() !=null &&  PreferenceManager.getDefaultSharedPreferences(context) != null)
                return PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).commit();
            else
                return false;
        }catch(Exception ex){
            // The trace is printed and the failure shows up only through the false return.
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Returns def when the Context or its preferences are unavailable. Unlike the int and float
     * getters, a non-boolean value under the key is not caught here; SharedPreferences throws
     * ClassCastException for it.
     */
    public static boolean getPreferenceBoolean(Context context, String key, boolean def){
        if (context==null || context.getPackageName() == null || PreferenceManager.getDefaultSharedPreferences(context)==null) return def;
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, def);
    }

    /**
     * commit() writes synchronously on the calling thread, so a getter called right afterwards
     * sees the new value. With a missing Context the write is skipped silently and nothing reports
     * it.
     */
    public static void setPreferenceBoolean(Context context, String key, boolean value){
        if (context != null &&  context.getPackageName() !=null &&  PreferenceManager.getDefaultSharedPreferences(context) != null)
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key,value).commit();
    }

    /**
     * def is a boxed Long that getLong unboxes, so it must not be null once the preferences are
     * reachable; with a null Context it is returned as given. The EPG getters multiply the result,
     * which unboxes it again.
     */
    public static Long getPreferenceLong(Context context, String key, Long def){
        if (context==null || context.getPackageName() == null || PreferenceManager.getDefaultSharedPreferences(context)==null) return def;
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key,def);
    }

    /**
     * value is unboxed for putLong, so a null Long throws NullPointerException once the Context
     * checks pass.
     */
    public static void setPreferenceLong(Context context, String key, Long value){
        if (context != null &&  context.getPackageName() !=null &&  PreferenceManager.getDefaultSharedPreferences(context) != null)
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key,value).commit();
    }

    /**
     * A null def is allowed and comes back unchanged when the key is absent; getLastChannels and
     * its siblings pass null here.
     */
    public static String getPreferenceString(Context context, String key, String def){
        if (context==null || context.getPackageName() == null ||  PreferenceManager.getDefaultSharedPreferences(context)==null) return def;

        return PreferenceManager.getDefaultSharedPreferences(context).getString(key,def);
    }

    /**
     * Strings are stored exactly as given, empty ones included. The *OrDefault user-agent getters
     * treat a stored empty string the same as a missing one.
     */
    public static void setPreferenceString(Context context, String key, String value){
        if (context != null &&  context.getPackageName() !=null &&  PreferenceManager.getDefaultSharedPreferences(context) != null)
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key,value).commit();
    }

    /**
     * The result starts as def and is replaced only if getInt returns normally, so any failed read
     * leaves def as the answer.
     */
    public static int getPreferenceInt(Context context, String key, int def){
        if (context==null || context.getPackageName() == null || PreferenceManager.getDefaultSharedPreferences(context)==null) return def;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int defvalue = def;
        try {
            defvalue = preferences.getInt(key, def);
        }catch(Exception e)
        {
            // a value of another type is stored under this key; keep the default
        }
        return defvalue;
    }

    /**
     * Same pattern as getPreferenceInt: def stays when getFloat throws. Within this class only
     * getBlackScreenLevel reads a float.
     */
    public static float getPreferenceFloat(Context context, String key, float def){
        if (context==null || context.getPackageName() == null || PreferenceManager.getDefaultSharedPreferences(context)==null) return def;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        float defvalue = def;
        try {
            defvalue = preferences.getFloat(key, def);
        }catch(Exception e)
        {
            // a value of another type is stored under this key; keep the default
        }
        return defvalue;
    }

    /**
     * True when any value of any type is stored under the key; false also when the Context or
     * preferences are unavailable. The has*Setting methods use it to tell an absent entry from a
     * stored -1 or empty value.
     */
    public static boolean hasPreference(Context context, String key){
        if (context==null || context.getPackageName() == null || PreferenceManager.getDefaultSharedPreferences(context)==null) return false;
        return  PreferenceManager.getDefaultSharedPreferences(context).contains(key);
    }

    /**
     * Counterpart of getPreferenceInt; it is skipped silently under the same missing-Context
     * conditions as the other setters.
     */
    public static void setPreferenceInt(Context context, String key, int value){
        if (context != null &&  context.getPackageName() !=null &&  PreferenceManager.getDefaultSharedPreferences(context) != null)
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key,value).commit();
    }

    public static void setPreferenceFloat(Context context, String key, float value){
        if (context != null &&  context.getPackageName() !=null &&  PreferenceManager.getDefaultSharedPreferences(context) != null)
            PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat(key,value).commit();
    }

    /**
     * Each EPG getter/setter pair below names its entry through one of these fields, so both
     * halves of a pair always address the same key.
     */
    public static String epgPastDepthKey = "depth_epg_past";
    public static String epgFutureDepthKey = "depth_epg_future";
    public static String epgPastPriorityKey = "depth_epg_past_priority";
    public static String epgFuturePriorityKey = "depth_epg_future_priority";
    public static String emptyEpgSecKey = "empty_epg_sec";
    public static String loadingEpgKey = "loading_epg";

    /**
     * Stored in seconds and returned in milliseconds: a stored 86400 comes back as 86,400,000. The
     * PlayerConfig default is multiplied as well, so it must also be given in seconds.
     */
    public static long getEpgPastDepth(Context context){
        return getPreferenceLong(context,epgPastDepthKey, Long.valueOf(PlayerConfig.getArchiveDepthSeconds())) * 1000l;
    }

    /**
     * Same seconds-to-milliseconds conversion as getEpgPastDepth, applied to the future depth and
     * its own PlayerConfig default.
     */
    public static long getEpgFutureDepth(Context context){
        return getPreferenceLong(context,epgFutureDepthKey, Long.valueOf(PlayerConfig.defaultEpgFutureDepth())) * 1000l;
    }

    /**
     * Returns a sort-mode string. When nothing is stored, PlayerConfig.getArchiveSortMode() is
     * used; the future priority below falls back to getSortMode() instead.
     */
    public static String getEpgPastPriority(Context context){
        return getPreferenceString(context,epgPastPriorityKey, PlayerConfig.getArchiveSortMode()) ;
    }

    public static String getEpgFuturePriority(Context context){
        return getPreferenceString(context,epgFuturePriorityKey, PlayerConfig.getSortMode()) ;
    }

    /**
     * Takes seconds, not milliseconds. Passing back a value obtained from getEpgPastDepth would be
     * multiplied by another 1000 on the next read.
     */
    public static void setEpgPastDepth(Context context, long seconds){
        setPreferenceLong(context,epgPastDepthKey,seconds);
    }

    /**
     * Also in seconds; getEpgFutureDepth converts the stored value to milliseconds when it reads
     * it.
     */
    public static void setEpgFutureDepth(Context context, long seconds){
        setPreferenceLong(context,epgFutureDepthKey,seconds);
    }

    public static void setEpgPastPriority(Context context, String value){
        setPreferenceString(context,epgPastPriorityKey,value);
    }

    public static void setEpgFuturePriority(Context context, String value){
        setPreferenceString(context,epgFuturePriorityKey,value);
    }

    /**
     * Raises value to at least the past depth in milliseconds. With 3600 s stored, value 1,000,000
     * becomes 3,600,000 while 5,000,000 stays 5,000,000; value must already be in milliseconds.
     */
    public static long floorAtEpgPastDepth(Context context, long value){
        return Math.max(getEpgPastDepth(context), value);
    }

    /**
     * Opposite bound: returns the smaller of value and the past depth. With 3600 s stored,
     * 5,000,000 becomes 3,600,000 and 1,000,000 is returned unchanged.
     */
    public static long capAtEpgPastDepth(Context context, long value){
        return Math.min(getEpgPastDepth(context), value);
    }

    /**
     * Seconds in storage, milliseconds out: a stored 30 gives 30,000, and the PlayerConfig default
     * is converted the same way.
     */
    public static long getEmptyEpgMillis(Context context){
        return getPreferenceLong(context,emptyEpgSecKey,Long.valueOf(PlayerConfig.defaultEmptyEpgSec())) * 1000l;
    }

    /**
     * Takes seconds; getEmptyEpgMillis applies the factor of 1000 when reading.
     */
    public static void setEmptyEpgSec(Context context, long seconds){
        setPreferenceLong(context,emptyEpgSecKey,seconds);
    }

    /**
     * Persisted, so it survives a restart. If loading stops without setLoadingEpg(false) being
     * called, the next launch still reads true.
     */
    public static boolean isLoadingEpg(Context context){
        return getPreferenceBoolean(context, loadingEpgKey, false);
    }

    public static void setLoadingEpg(Context context, boolean value){
        setPreferenceBoolean(context, loadingEpgKey, value);
    }


    /**
     * The default comes from PlayerConfig. The title, subtitle and description-title variants
     * below use their own keys and default to true.
     */
    public static boolean isTextWide(Context context)
    {
        return getPreferenceBoolean(context, "wide_text", PlayerConfig.defaultTextWide());
    }
    /**
     * The value is committed before markRefreshUiNeeded raises the in-memory flag and shows the
     * toast, so the flag is only set once the setting is stored.
     */
    public static void setTextWide(Context context, boolean value)
    {
        setPreferenceBoolean(context, "wide_text", value);
        markRefreshUiNeeded();
    }

    /**
     * Defaults to true and is independent of the global "wide_text" setting.
     */
    public static boolean isTitleWide(Context context)
    {
        return getPreferenceBoolean(context, "wide_text_title", true);
    }
    public static void setTitleWide(Context context, boolean value)
    {
        setPreferenceBoolean(context, "wide_text_title", value);
        markRefreshUiNeeded();
    }
    /**
     * Defaults to true, under its own key, separate from the title setting.
     */
    public static boolean isSubtitleWide(Context context)
    {
        return getPreferenceBoolean(context, "wide_text_subtitle", true);
    }
    public static void setSubtitleWide(Context context, boolean value)
    {
        setPreferenceBoolean(context, "wide_text_subtitle", value);
        markRefreshUiNeeded();
    }
    /**
     * Defaults to true; the setter also marks the UI for refresh.
     */
    public static boolean isDescriptionTitleWide(Context context)
    {
        return getPreferenceBoolean(context, "wide_text_descriptiontitle", true);
    }
    public static void setDescriptionTitleWide(Context context, boolean value)
    {
        setPreferenceBoolean(context, "wide_text_descriptiontitle", value);
        markRefreshUiNeeded();
    }

    /**
     * The default comes from PlayerConfig rather than true, unlike the description-title flag
     * above.
     */
    public static boolean isDescriptionWide(Context context)
    {
       return getPreferenceBoolean(context, "desc_wide_text", PlayerConfig.defaultDescriptionWide());
    }
    /**
     * Unlike the title, subtitle and description-title setters, this one does not call
     * markRefreshUiNeeded, so no refresh toast appears.
     */
    public static void setDescriptionWide(Context context,boolean value)
    {
        setPreferenceBoolean(context, "desc_wide_text", value);
    }

    /**
     * The default comes from PlayerConfig.
     */
    public static boolean isDescriptionUpperCase(Context context)
    {
        return getPreferenceBoolean(context, "desc_upper_case", PlayerConfig.defaultDescriptionUpperCase());
    }
    /**
     * Like setDescriptionWide, this setter stores the value without marking the UI for refresh.
     */
    public static void setDescriptionUpperCase(Context context, boolean value)
    {
        setPreferenceBoolean(context, "desc_upper_case", value);
    }

    /**
     * Defaults to true; stored separately from the global "upper_case" flag.
     */
    public static boolean isTitleUpperCase(Context context)
    {
        return getPreferenceBoolean(context, "upper_case_title", true);
    }
    public static void setTitleUpperCase(Context context, boolean value)
    {
        setPreferenceBoolean(context, "upper_case_title", value);
        markRefreshUiNeeded();
    }

    /**
     * Defaults to true; the setter marks the UI for refresh.
     */
    public static boolean isSubtitleUpperCase(Context context)
    {
        return getPreferenceBoolean(context, "upper_case_subtitle", true);
    }
    public static void setSubtitleUpperCase(Context context, boolean value)
    {
        setPreferenceBoolean(context, "upper_case_subtitle", value);
        markRefreshUiNeeded();
    }

    /**
     * Defaults to true; the setter marks the UI for refresh.
     */
    public static boolean isDescriptionTitleUpperCase(Context context)
    {
          return getPreferenceBoolean(context, "upper_case_descriptiontitle", true);
    }
    public static void setDescriptionTitleUpperCase(Context context, boolean value)
    {
        setPreferenceBoolean(context, "upper_case_descriptiontitle", value);
        markRefreshUiNeeded();
    }

    /**
     * Global upper-case flag with a PlayerConfig default. The per-element upper-case flags above
     * are separate keys that default to true.
     */
    public static boolean isUpperCase(Context context)
    {
        return getPreferenceBoolean(context, "upper_case", PlayerConfig.defaultUpperCase());
    }
    public static void setUpperCase(Context context, boolean value)
    {
        setPreferenceBoolean(context, "upper_case", value);
        markRefreshUiNeeded();
    }

    /**
     * Read through getPreferenceFloat, so a stored value of another type falls back to the
     * PlayerConfig default instead of throwing.
     */
    public static float getBlackScreenLevel(Context context)
    {
        return getPreferenceFloat(context, "blackscreen", PlayerConfig.defaultBlackScreenLevel());
    }
    public static void setBlackScreenLevel(Context context, float value)
    {
        setPreferenceFloat(context, "blackscreen", value);
    }


    /**
     * Tells UI code whether a refresh-triggering setting changed since the last
     * clearRefreshUiNeeded call.
     */
    public static boolean isNeedRefreshUi()
    {
        return needRefreshUi;
    }
    /**
     * Only resets the flag; the changed settings stay stored.
     */
    public static void clearRefreshUiNeeded() { needRefreshUi = false; }

    /**
     * The toast is shown on every call, even when the flag is already true, so several changes in
     * a row each show one.
     */
    public static void markRefreshUiNeeded()
    {
        needRefreshUi = true;
        // Uses the application Context from ApplicationBase rather than a caller's, which is why
        // this method takes no Context parameter.
        ToastUtils.showLong(ApplicationBase.getAppContext(), R.string.toast_need_refresh_UI);
    }

    /**
     * The default comes from PlayerConfig.defaultHideNavigationBar().
     */
    public static boolean isNavigationBarHidden(Context context)
    {
        return getPreferenceBoolean(context, "hide_navigation_bar", PlayerConfig.defaultHideNavigationBar());
    }
    public static void setNavigationBarHidden(Context context, boolean value)
    {
        setPreferenceBoolean(context, "hide_navigation_bar", value);
    }

    /**
     * Maps the stored language code to its display name through two resource arrays that must be
     * parallel. The code's position in set_language_values selects the entry at the same position
     * in set_language. Any exception, such as an index outside the names array, is printed and the
     * not_define string is returned.
     */
    public static String getLanguageName(Context context)
    {
        try {
            String[] Values = context.getResources().getStringArray(R.array.set_language_values);
            return context.getResources().getStringArray(R.array.set_language)[UrlUtils.indexOf(Values, getLanguage(context), 0)];
        } catch (Exception e) {
            e.printStackTrace();
            return context.getString(R.string.not_define);
        }
    }

    /**
     * The stored language code, defaulting to PlayerConfig's. getLocalEpgLanguageResolved treats
     * an empty value as a request for the system language.
     */
    public static String getLanguage(Context context) {
        return getPreferenceString(context, "lang", PlayerConfig.getDefaultLanguage());
    }

    public static void setLanguage(Context context, String language) {
        setPreferenceString(context, "lang", language);
    }

    /**
     * The default comes from PlayerConfig.defaultStartBoot().
     */
    public static boolean isStartBootEnabled(Context context)
    {
        return getPreferenceBoolean(context, "start_boot", PlayerConfig.defaultStartBoot());
    }

    public static void setStartBootEnabled(Context context,boolean value)
    {
        setPreferenceBoolean(context, "start_boot", value);
    }

    /**
     * The default is true only when PlayerConfig both allows an external browser and enables it by
     * default. A stored value overrides both, so a stored true is returned even when
     * canUseExternalBrowser() is false.
     */
    public static boolean isExternalBrowser(Context context)
    {
        return getPreferenceBoolean(context, "external_browser", PlayerConfig.canUseExternalBrowser() && PlayerConfig.defaultExternalBrowser());
    }

    public static void setExternalBrowser(Context context,boolean value)
    {
        setPreferenceBoolean(context, "external_browser", value);
    }

    public static boolean isExternalBrowserStopPlayer(Context context)
    {
        // The default comes from PlayerConfig.defaultExternalBrowserStopPlayer().
        return getPreferenceBoolean(context, "external_browser_stopplayer", PlayerConfig.defaultExternalBrowserStopPlayer());
    }

    public static void setExternalBrowserStopPlayer(Context context,boolean value)
    {
        setPreferenceBoolean(context, "external_browser_stopplayer", value);
    }

    /**
     * The default depends on the Context through PlayerConfig.defaultVoicePreferred(context).
     */
    public static boolean isVoicePreferred(Context context)
    {
        return getPreferenceBoolean(context, "voice_preffer", PlayerConfig.defaultVoicePreferred(context));
    }

    public static void setVoicePreferred(Context context, boolean value)
    {
        setPreferenceBoolean(context, "voice_preffer", value);
    }

    /**
     * Three states are kept as strings: "on", "off", or nothing stored, which reads as "unknown".
     * This method folds "off" and "unknown" into false; getHdmiLastActiveValue keeps them apart.
     */
    public static boolean isHdmiLastActive(Context context)
    {

        String value=getPreferenceString(context, "hdmilastactive", "unknown");

        // The comparison is case-sensitive and only "on" counts; any other stored string gives
        // false.
        return  value.equals("on") ;
    }

    /**
     * Returns the raw state, so callers can tell "unknown" (never set) from "off".
     */
    public static String getHdmiLastActiveValue(Context context)
    {
        return getPreferenceString(context, "hdmilastactive", "unknown");
    }

    /**
     * Only "on" or "off" is ever written here, so "unknown" can only mean that nothing has been
     * stored.
     */
    public static void setHdmiLastActive(Context context, boolean status)
    {
        setPreferenceString(context, "hdmilastactive", status?"on":"off");
    }


    /**
     * Same three-state scheme as the HDMI flag, under its own key.
     */
    public static boolean isScreenLastActive(Context context)
    {

        String value=getPreferenceString(context, "screenlastactive", "unknown");

        return  value.equals("on") ;
    }

    /**
     * Raw state including "unknown", as getHdmiLastActiveValue does for HDMI.
     */
    public static String getScreenLastActiveValue(Context context)
    {
        return getPreferenceString(context, "screenlastactive", "unknown");
    }

    public static void setScreenLastActive(Context context, boolean status)
    {
        setPreferenceString(context, "screenlastactive", status?"on":"off");
    }

    /**
     * Persisted, unlike splitPlaylistActive below.
     */
    public static void setSplashShown(Context context, boolean value)
    {
        setPreferenceBoolean(context, "issplash", value);
    }

    public static boolean isSplashShown(Context context)
    {
        return getPreferenceBoolean(context, "issplash", false);
    }

    /**
     * The Context is ignored; the value comes from the static field and is false again after a
     * process restart.
     */
    public static boolean isSplitPlaylistActive(Context context)
    {
        return splitPlaylistActive;
    }

    /**
     * Changes only memory; nothing is written to preferences.
     */
    public static void setSplitPlaylistActive(Context context, boolean value)
    {
        splitPlaylistActive = value;
    }

    /**
     * The key name comes from EngineSettings.saveScreenKey rather than a literal, so this setting
     * uses whatever entry name that class defines.
     */
    public static boolean isEngineOptionEnabled(Context context)        { return getPreferenceBoolean(context, EngineSettings.saveScreenKey, PlayerConfig.defaultEngineOption()); }
    public static void setEngineOption(Context context, boolean value)  {   setPreferenceBoolean(context, EngineSettings.saveScreenKey, value);  }

    /**
     * Global switch; shouldShowAudioTrackIcon also requires the channel to report audio tracks.
     */
    public static boolean isAudioTrackIconShown(Context context) { return getPreferenceBoolean(context, "show_audiotrack_icon", PlayerConfig.defaultShowAudioTrackIcon()); }
    public static void setAudioTrackIconShown(Context context, boolean value)  {  setPreferenceBoolean(context, "show_audiotrack_icon", value);  }

    /**
     * Global switch; shouldShowSubtitleIcon also checks the channel's subtitles.
     */
    public static boolean isSubtitleIconShown(Context context){ return getPreferenceBoolean(context, "show_subtitle_icon", PlayerConfig.defaultShowSubtitleIcon());  }
    public static void setSubtitleIconShown(Context context, boolean value)
    {
        setPreferenceBoolean(context, "show_subtitle_icon", value);
    }

    /**
     * Global switch combined with cd.hasAds() in shouldShowAdsIcon.
     */
    public static boolean isAdsIconShown(Context context)    { return getPreferenceBoolean(context, "show_ads_icon", PlayerConfig.defaultShowAdsIcon()); }
    public static void setAdsIconShown(Context context,boolean value){ setPreferenceBoolean(context, "show_ads_icon", value); }

    public static boolean isParentControlIconShown(Context context)                 { return getPreferenceBoolean(context, "show_parentcontrol_icon", PlayerConfig.defaultShowParentControlIcon()); }
    public static void setParentControlIconShown(Context context, boolean value)    {  setPreferenceBoolean(context, "show_parentcontrol_icon", value); }

    /**
     * Global switch combined with cd.hasTeletext() in shouldShowTeletextIcon.
     */
    public static boolean isTeletextIconShown(Context context) { return getPreferenceBoolean(context, "show_teletext_icon", PlayerConfig.defaultShowTeletextIcon()); }
    public static void setTeletextIconShown(Context context, boolean value)  {  setPreferenceBoolean(context, "show_teletext_icon", value);  }

    public static boolean isActionIconShown(Context context)                 { return getPreferenceBoolean(context, "show_action_icon", PlayerConfig.defaultShowActionIcon()); }
    public static void setActionIconShown(Context context, boolean value) {  setPreferenceBoolean(context, "show_action_icon", value); }

    /**
     * Both parts must hold: the stored or default preference and
     * PlayerConfig.areBannersAvailable(). A stored true therefore still reads false when banners
     * are unavailable, and setBannersShown cannot change that.
     */
    public static boolean isBannersShown(Context context)                 { return (getPreferenceBoolean(context, "show_banners", PlayerConfig.defaultShowBanners())  && PlayerConfig.areBannersAvailable()); }
    public static void setBannersShown(Context context, boolean value)   {       setPreferenceBoolean(context, "show_banners", value); }

    public static boolean isCatchupIconShown(Context context)                 { return getPreferenceBoolean(context, "show_catchup_icon", PlayerConfig.defaultShowCatchupIcon()); }
    public static void setCatchupIconShown(Context context, boolean value) { setPreferenceBoolean(context, "show_catchup_icon", value); }

    // per-channel icon visibility: the channel must support the feature and the icon must be enabled
    public static boolean shouldShowActionIcon(Context context, ChannelDetails cd)       { return cd != null && cd.hasAction() && isActionIconShown(context); }
    /**
     * A null channel short-circuits to false before any preference is read, in this and every
     * other shouldShow method.
     */
    public static boolean shouldShowAdsIcon(Context context, ChannelDetails cd)          { return cd != null && cd.hasAds() && isAdsIconShown(context); }
    public static boolean shouldShowAudioTrackIcon(Context context, ChannelDetails cd)   { return cd != null && cd.hasAudioTracks() && isAudioTrackIconShown(context); }
    public static boolean shouldShowCatchupIcon(Context context, ChannelDetails cd)      { return cd != null && cd.hasCatchup() && isCatchupIconShown(context); }
    public static boolean shouldShowParentControlIcon(Context context, ChannelDetails cd){ return cd != null && cd.hasParentControl() && isParentControlIconShown(context); }
    public static boolean shouldShowSubtitleIcon(Context context, ChannelDetails cd)     { return cd != null && cd.hasSubtitles() && isSubtitleIconShown(context); }
    public static boolean shouldShowTeletextIcon(Context context, ChannelDetails cd)     { return cd != null && cd.hasTeletext() && isTeletextIconShown(context); }

    public static boolean isChannelActionShown(Context context) { return getPreferenceBoolean(context, "show_channelaction", PlayerConfig.defaultShowChannelAction()); }
    public static void setChannelActionShown(Context context, boolean value) {  setPreferenceBoolean(context, "show_channelaction", value); }

    /**
     * The default comes from PlayerConfig.defaultShowChannelNextEpg().
     */
    public static boolean isChannelNextEpgShown(Context context) {  return getPreferenceBoolean(context, "show_channelnextepg", PlayerConfig.defaultShowChannelNextEpg());  }
    public static void setChannelNextEpgShown(Context context, boolean value)   { setPreferenceBoolean(context, "show_channelnextepg", value);     }
    /**
     * A separate key ending in "Info", independent of the next-EPG flag above.
     */
    public static boolean isChannelNextEpgInfoShown(Context context)    { return getPreferenceBoolean(context, "show_channelnextepgInfo", PlayerConfig.defaultShowChannelNextEpgInfo());  }
    public static void setChannelNextEpgInfoShown(Context context, boolean value)
    {
        setPreferenceBoolean(context, "show_channelnextepgInfo", value);
    }

    /**
     * The default comes from PlayerConfig.defaultShowExtendedTime().
     */
    public static boolean isExtendedTimeShown(Context context)                  { return getPreferenceBoolean(context, "show_extended_time", PlayerConfig.defaultShowExtendedTime());  }
    public static void setExtendedTimeShown(Context context, boolean value)     { setPreferenceBoolean(context, "show_extended_time", value);     }

    /**
     * Whether the clock shows on the player. Its position is stored separately and applied by
     * applyExtendedClockPosition.
     */
    public static boolean isExtendedClockOnPlayerShown(Context context)  { return getPreferenceBoolean(context, "show_extended_clock_on_player", PlayerConfig.defaultShowExtendedClockOnPlayer());  }
    public static void setExtendedClockOnPlayerShown(Context context, boolean value)  { setPreferenceBoolean(context, "show_extended_clock_on_player", value);  }

    /**
     * Returns a position name that applyExtendedClockPosition matches against top, bottom, right,
     * left, center and the four corner names. Any other string leaves the layout as it was.
     */
    public static String getExtendedClockAngle(Context context)  { return getPreferenceString(context, "angle_extended_clock_on_player", PlayerConfig.getClockPosition()); }
    /**
     * The value is not checked against those names before it is stored.
     */
    public static void setExtendedClockAngle(Context context, String value)  { setPreferenceString(context, "angle_extended_clock_on_player", value); }

    // places the clock view inside its RelativeLayout parent according to the chosen corner or side
    public static void applyExtendedClockPosition(Context context, TextView view)
    {
        // A rule's subject RelativeLayout.TRUE sets it; 0 clears it.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Every case sets all four ALIGN_PARENT rules, turning on the wanted ones and clearing the
        // rest. The LayoutParams object is reused across calls, so a rule left over from an
        // earlier position would otherwise still apply. The cast requires the view's parent to be
        // a RelativeLayout.
        switch (getExtendedClockAngle(context)) {
            // Full-width strip along the top. Both side margins are zeroed so a margin left from
            // an earlier left or right placement does not shift it.
            case "top":
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                // A full-width strip centers the text inside it.
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                view.setGravity(Gravity.CENTER);
                layoutParams.rightMargin = 0;
                layoutParams.leftMargin = 0;
                break;
            // Mirror of top: a full-width strip along the bottom edge with no side margins.
            case "bottom":
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                view.setGravity(Gravity.CENTER);
                layoutParams.rightMargin = 0;
                layoutParams.leftMargin = 0;
                break;
            // Full-height column on the right edge. Only the right margin is set, from
            // custom_title_time_margin_rigth, and the left margin is cleared.
            case "right":
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                view.setGravity(Gravity.CENTER);
                layoutParams.rightMargin = context.getResources()
                        .getDimensionPixelOffset(R.dimen.custom_title_time_margin_rigth);
                layoutParams.leftMargin = 0;
                break;
            // Mirror of right: the same dimension becomes the left margin and the right margin is
            // cleared.
            case "left":
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                view.setGravity(Gravity.CENTER);
                layoutParams.rightMargin = 0;
                layoutParams.leftMargin = context.getResources()
                        .getDimensionPixelOffset(R.dimen.custom_title_time_margin_rigth);
                break;
            // Aligning to all four edges with MATCH_PARENT in both directions fills the parent,
            // and Gravity.CENTER puts the text in its middle.
            case "center":
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                view.setGravity(Gravity.CENTER);
                layoutParams.rightMargin = 0;
                layoutParams.leftMargin = 0;
                break;
            // This corner adds card_base_internal_padding to the right margin, which no other case
            // does, so the clock sits further in from the edge than in bottomright.
            case "topright":
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                view.setGravity(Gravity.TOP | Gravity.END);
                layoutParams.rightMargin = context.getResources()
                        .getDimensionPixelOffset(R.dimen.custom_title_time_margin_rigth)
                        + context.getResources().getDimensionPixelOffset(R.dimen.card_base_internal_padding);
                layoutParams.leftMargin = 0;
                break;
            // Top-left corner: wrap-content size, text gravity top-start, and only the base margin
            // on the left.
            case "topleft":
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                view.setGravity(Gravity.TOP | Gravity.START);
                layoutParams.rightMargin = 0;
                layoutParams.leftMargin = context.getResources()
                        .getDimensionPixelOffset(R.dimen.custom_title_time_margin_rigth);
                break;
            // Bottom-right corner, using the base right margin without the extra padding that
            // topright adds.
            case "bottomright":
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                view.setGravity(Gravity.BOTTOM | Gravity.END);
                layoutParams.rightMargin = context.getResources()
                        .getDimensionPixelOffset(R.dimen.custom_title_time_margin_rigth);
                layoutParams.leftMargin = 0;
                break;
            // Bottom-left corner, mirroring bottomright with the margin on the left.
            case "bottomleft":
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                view.setGravity(Gravity.BOTTOM | Gravity.START);
                layoutParams.rightMargin = 0;
                layoutParams.leftMargin = context.getResources()
                        .getDimensionPixelOffset(R.dimen.custom_title_time_margin_rigth);
                break;
            // Unknown names fall through and leave the params unchanged.
            default:
                break;
        }
        // Runs for every case, including default, so the view gets the updated params back and
        // requests a new layout.
        view.setLayoutParams(layoutParams);
    }

    /**
     * The default comes from PlayerConfig.defaultShowLabels().
     */
    public static boolean isShowLabels(Context context) { return getPreferenceBoolean(context, "show_labels", PlayerConfig.defaultShowLabels()); }
    public static void setShowLabels(Context context, boolean value) {    setPreferenceBoolean(context, "show_labels", value);  }

    /**
     * Defaults to true.
     */
    public static boolean isGroupLastShown(Context context) { return getPreferenceBoolean(context, "show_groupLast", true); }
    public static void setGroupLastShown(Context context, boolean value) {  setPreferenceBoolean(context, "show_groupLast", value); }

    /**
     * Defaults to true.
     */
    public static boolean isGroupByChannels(Context context)                { return getPreferenceBoolean(context, "show_groupbychannels", true);   }
    public static void setGroupByChannels(Context context, boolean value)  { setPreferenceBoolean(context, "show_groupbychannels", value); }

    /**
     * The default comes from PlayerConfig.defaultFocusFullList().
     */
    public static boolean isFocusFullList(Context context)                { return getPreferenceBoolean(context, "focus_fulllist", PlayerConfig.defaultFocusFullList()); }
    public static void setFocusFullList(Context context, boolean value)   { setPreferenceBoolean(context, "focus_fulllist", value); }

    /**
     * Reads true until false has been stored.
     */
    public static boolean isCheckNeeded(Context context) { return getPreferenceBoolean(context, "isneedcheck", true); }
    public static void setCheckNeeded(Context context, boolean value) { setPreferenceBoolean(context, "isneedcheck", value); }

    /**
     * Returns a boxed Boolean built from a primitive, so the result is never null.
     */
    public static Boolean isCheckConnectionGen(Context context) { return getPreferenceBoolean(context,"checkconnection_gen", PlayerConfig.defaultCheckConnectionGen()); }
    public static void setCheckConnectionGen(Context context, boolean status) {    setPreferenceBoolean(context, "checkconnection_gen",status);    }


    /**
     * Falls back to PlayerConfig.getConnectivityCheckUrl() when no URL is stored.
     */
    public static String getCheckConnectionUrl(Context context) { return getPreferenceString(context, "checkconnection_url", PlayerConfig.getConnectivityCheckUrl()); }
    public static void setCheckConnectionUrl(Context context, String status) {    setPreferenceString(context, "checkconnection_url",status);    }


    /**
     * Reads true until false has been stored.
     */
    public static boolean isIpCheckNeeded(Context context) { return getPreferenceBoolean(context, "isneedcheckip", true); }
    public static void setIpCheckNeeded(Context context, boolean value) { setPreferenceBoolean(context,"isneedcheckip", value); }

    /**
     * Reads true until false has been stored.
     */
    public static boolean isTimeCheckNeeded(Context context) { return getPreferenceBoolean(context, "isneedchecktime", true); }
    public static void setTimeCheckNeeded(Context context, boolean value) { setPreferenceBoolean(context,"isneedchecktime", value); }

    /**
     * With the fixed "root" prefix the entry is "root_count_last_channels". It gives 10 when
     * nothing is stored or the stored value is not an int.
     */
    public static Integer getLastChannelsCount(Context context) { return getPreferenceInt(context, getRootPrefix(context) + "_count_last_channels", 10); }
    public static void setLastChannelsCount(Context context, int count) { setPreferenceInt(context, getRootPrefix(context) + "_count_last_channels", count); }
    /**
     * Empty until setLastChannelType writes a name.
     */
    public static String getLastChannelTypeNames(Context context) { return getPreferenceString(context, getRootPrefix(context) + "_typename_last_channels", ""); }

    /**
     * Holds the single channel key written by setLastChannel; empty when nothing is stored.
     * hasLastChannel tells an absent entry from a stored value.
     */
    public static String getLastChannel(Context context) { return getPreferenceString(context, "last_channel", ""); }
    public static boolean hasLastChannel(Context context) { return hasPreference(context, "last_channel"); }

    /**
     * Stores cd.buildKey() only when it still has content after trimming. The untrimmed key is
     * what gets written, so surrounding spaces are kept. A null channel or a blank key leaves the
     * previous last channel in place.
     */
    public static void setLastChannel(Context context, ChannelDetails cd, boolean value){
        if(cd != null && !TextUtils.isEmpty(cd.buildKey().trim())){
            setPreferenceString(context, "last_channel", cd.buildKey());
        }
    }

    /**
     * Always returns "root" whatever the Context. Every last-channel key is this prefix plus a
     * suffix such as "_last_channels" or "_typeid_last_channels".
     */
    public static String getRootPrefix(Context context){
        return "root";
    }
    /**
     * Empty until setLastChannelType writes a sub-type.
     */
    public static String getLastChannelSubtypes(Context context) { return getPreferenceString(context, getRootPrefix(context) + "_typesub_last_channels", ""); }

    /**
     * Removes the channel's player override, after which getPlayerForChannel falls back to
     * getDefaultPlayer. Returns the commit result from removePreference.
     */
    public static boolean removePlayerSetting(Context context, ChannelDetails cd){
        return removePreference(context, getPlayerKey(cd));
    }

    /**
     * After removal getUserAgentSetting returns "" for this channel. getUserAgentKey dereferences
     * cd, so the channel must not be null.
     */
    public static boolean removeUserAgentSetting(Context context, ChannelDetails cd){
        return removePreference(context, getUserAgentKey(cd));
    }

    /**
     * After removal getAspectSetting returns -1 and hasAspectSetting returns false for the
     * channel.
     */
    public static boolean removeAspectSetting(Context context, ChannelDetails cd){
        return removePreference(context, getAspectKey(cd));
    }

    /**
     * Clears the stored last channel whenever both arguments are non-null. The given channel is
     * not compared with the stored key.
     */
    public static void clearLastChannel(Context context,ChannelDetails channelDetails){
        if(channelDetails != null && context !=null){
            removePreference(context, "last_channel");
        }
    }

    public static boolean hasUserAgentSetting(Context context, ChannelDetails cd) {   return hasPreference(context, getUserAgentKey(cd));   }
    /**
     * Returns "" when no per-channel user agent is stored; hasUserAgentSetting tells that apart
     * from a stored empty string.
     */
    public static String getUserAgentSetting(Context context, ChannelDetails cd) {   return getPreferenceString(context, getUserAgentKey(cd), "");   }
    public static void setUserAgentSetting(Context context, ChannelDetails cd, String userAgent) {   setPreferenceString(context, getUserAgentKey(cd), userAgent);   }
    /**
     * User-agent and aspect keys use getSettingsKey(), while player and audio-track keys use
     * buildKey(), so the two groups identify a channel by different keys. Only getPlayerKey and
     * getAudioTrackKey check for a null channel.
     */
    public static String getUserAgentKey(ChannelDetails cd) { return  "useragent_" + cd.getSettingsKey(); }
    public static String getPlayerKey(ChannelDetails cd) { if (cd !=null) return  "player_" + cd.buildKey(); else return "";}
    public static String getAspectKey(ChannelDetails cd) { return  "aspect_" + cd.getSettingsKey(); }

    /**
     * True only after setPlayerForChannel has stored a player for this channel's key.
     */
    public static boolean hasPlayerSetting(Context context, ChannelDetails cd) { return hasPreference(context, getPlayerKey(cd)); }

    /**
     * Builds a key of the form "audiotrack_<playerKey>_<buildKey>", one per player type. For
     * example, player key "EXO" and buildKey "abc" give "audiotrack_EXO_abc". A null channel or
     * player key gives "".
     */
    public static String getAudioTrackKey(ChannelDetails cd, String playerKey)
    {
        if ((cd==null)||(playerKey==null))  return "";

        return "audiotrack_".concat(playerKey).concat("_").concat(cd.buildKey());
    }

    /**
     * The key includes the player key, so after switching the channel to another player type no
     * stored track is found until one is saved for that type.
     */
    public static boolean hasAudioTrackSetting(Context context, ChannelDetails cd, String playerKey)
    {return hasPreference(context, getAudioTrackKey(cd,playerKey));}
    /**
     * Gives -1 when nothing is stored or the stored value is not an int; hasAudioTrackSetting
     * tells an absent entry from a stored -1.
     */
    public static int getAudioTrackSetting(Context context, ChannelDetails cd, String playerKey)
    {return getPreferenceInt(context, getAudioTrackKey(cd,playerKey),-1);}
    public static void setAudioTrackSetting(Context context, ChannelDetails cd, String playerKey, int track){
        setPreferenceInt(context,getAudioTrackKey(cd,playerKey),track);
    }

    /**
     * Per-channel aspect override stored as an int, separate from the global default mode that
     * getAspectMode reads as a string.
     */
    public static boolean hasAspectSetting(Context context, ChannelDetails cd)   {   return hasPreference(context, getAspectKey(cd));    }
    /**
     * Gives -1 when no override is stored or the stored value is not an int.
     */
    public static int getAspectSetting(Context context, ChannelDetails cd)       { return getPreferenceInt(context, getAspectKey(cd),-1);  }
    public static void setAspectSetting(Context context, ChannelDetails cd,int aspect){setPreferenceInt(context,getAspectKey(cd),aspect);}

    /**
     * Returns the channel keys that saveLastChannels wrote as JSON under "root_last_channels", in
     * the saved order. Without a Context or a stored entry, a new empty list is returned instead.
     */
    @NonNull
    public static ArrayList<String> getLastChannels(Context context){
        if (context !=null){
            if(hasLastChannelsFor(context, getRootPrefix(context))) {
                String json = getPreferenceString(context, getRootPrefix(context) + "_last_channels", null);
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic ArrayList<String> type at
                // runtime, which Gson needs to build a list of strings rather than a raw list.
                Type type = new TypeToken<ArrayList<String>>() {
                }.getType();
                return gson.fromJson(json, type);
            }else{
                return new ArrayList<>();
            }
        }else{
            return new ArrayList<>();
        }
    }

    /**
     * Reads the URL list saved alongside the key list. Presence is checked on the "_last_channels"
     * entry, not on "_last_channels_url", because saveLastChannels writes all three entries
     * together.
     */
    @NonNull
    public static ArrayList<String> getLastChannelUrls(Context context){
        if (context !=null){
            if(hasLastChannelsFor(context, getRootPrefix(context))) {
                String json = getPreferenceString(context, getRootPrefix(context) + "_last_channels_url", null);
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<String>>() {
                }.getType();
                return gson.fromJson(json, type);
            }else{
                return new ArrayList<>();
            }
        }else{
            return new ArrayList<>();
        }
    }

    /**
     * Channel numbers as strings, at the same indices as getLastChannels and getLastChannelUrls.
     */
    @NonNull
    public static ArrayList<String> getLastChannelNums(Context context){
        if (context !=null){
            if(hasLastChannelsFor(context, getRootPrefix(context))) {
                String json = getPreferenceString(context, getRootPrefix(context) + "_last_channels_num", null);
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<String>>() {
                }.getType();
                return gson.fromJson(json, type);
            }else{
                return new ArrayList<>();
            }
        }else{
            return new ArrayList<>();
        }
    }

    /**
     * Defaults to 1 when nothing is stored or the stored value is not an int.
     */
    public static Integer getLastChannelTypeId(Context context) { return getPreferenceInt(context, getRootPrefix(context) + "_typeid_last_channels", 1); }

    /**
     * The three parts are written one after another, each with its own commit.
     * getLastChannelTypeId, getLastChannelTypeNames and getLastChannelSubtypes read them back.
     */
    public static void setLastChannelType(Context context, int typeId, String typeName, String typeSub){
        setPreferenceInt(context, getRootPrefix(context) + "_typeid_last_channels", typeId);
        setPreferenceString(context, getRootPrefix(context) + "_typename_last_channels", typeName);
        setPreferenceString(context, getRootPrefix(context) + "_typesub_last_channels", typeSub);
    }

    /**
     * Replaces all three stored lists with lists built from channelDetailsArrayList in order. The
     * list itself must not be null. An empty list stores three empty JSON arrays, which still
     * makes hasLastChannelsFor return true.
     */
    public static void saveLastChannels(Context context, ArrayList<ChannelDetails> channelDetailsArrayList){
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> urls = new ArrayList<>();
        ArrayList<String> nums = new ArrayList<>();
        for(ChannelDetails cd: channelDetailsArrayList){
            // A null entry is skipped in all three lists at once, so index i refers to the same
            // channel in each. For [A, null, B] the keys become [A.key, B.key], the URLs [A.url,
            // B.url] and the numbers [A.num, B.num].
            if(cd != null){
                keys.add(cd.buildKey());
                urls.add(cd.getUrl());
                nums.add(cd.getNumber());
            }
        }
        // One Gson instance serialises all three lists. Each list is stored under the root prefix
        // with its own suffix, and the key list goes first.
        Gson gson = new Gson();
        String json = gson.toJson(keys);
        setPreferenceString(context, getRootPrefix(context) + "_last_channels", json);
        json = gson.toJson(urls);
        setPreferenceString(context, getRootPrefix(context) + "_last_channels_url", json);
        json = gson.toJson(nums);
        setPreferenceString(context, getRootPrefix(context) + "_last_channels_num", json);
    }

    /**
     * Checks only the "_last_channels" entry for the given prefix; the last-channel getters pass
     * getRootPrefix().
     */
    public static boolean hasLastChannelsFor(Context context, String parentName) { return hasPreference(context, parentName + "_last_channels"); }

    /**
     * The default comes from PlayerConfig.defaultWebBrowserUserAgent().
     */
    public static String getWebBrowserUserAgent(Context context)          {return getPreferenceString(context,"webbrowser_useragent", PlayerConfig.defaultWebBrowserUserAgent());}
    public static void setWebBrowserUserAgent(Context context, String value)    {setPreferenceString(context,"webbrowser_useragent",value);}

    public static String getPlayerUserAgent(Context context)             {return getPreferenceString(context,"player_useragent", PlayerConfig.defaultPlayerUserAgent());}

    public static void setPlayerUserAgent(Context context, String value)             {setPreferenceString(context,"player_useragent",value);}

    /**
     * An empty or missing stored player user agent falls back to the literal "TVPlayerPlus";
     * TextUtils.isEmpty also catches a null value.
     */
    public static String getPlayerUserAgentOrDefault(Context context)             {
        String userAgent = getPlayerUserAgent(context);
        if(!TextUtils.isEmpty(userAgent)){
            return userAgent;
        }
        return "TVPlayerPlus";
    }

    /**
     * Same fallback as getPlayerUserAgentOrDefault, applied to the web-browser user agent.
     */
    public static String getWebBrowserUserAgentOrDefault(Context context)             {
        String userAgent = getWebBrowserUserAgent(context);
        if(!TextUtils.isEmpty(userAgent)){
            return userAgent;
        }
        return "TVPlayerPlus";
    }

    /**
     * Reuses the player user agent as a build name and shows the by_build string resource when it
     * is empty.
     */
    public static String getBuildNameOrDefault(Context context)             {
        String userAgent = getPlayerUserAgent(context);
        if(TextUtils.isEmpty(userAgent)){
            return context.getString(R.string.by_build);
        }
        return userAgent;
    }


    /**
     * The default comes from PlayerConfig.defaultPlayLastChannel().
     */
    public static boolean isPlayLastChannel(Context context)          {return getPreferenceBoolean(context,"play_last_channel", PlayerConfig.defaultPlayLastChannel());}
    public static void setPlayLastChannel(Context context, boolean value)          {setPreferenceBoolean(context,"play_last_channel", value);}
    /**
     * Stored as an int under "http_timeout"; a missing or non-int value gives
     * PlayerConfig.getConnectTimeoutSeconds().
     */
    public static Integer getHttpTimeout(Context context)         {return getPreferenceInt(context,"http_timeout", PlayerConfig.getConnectTimeoutSeconds());}
    /**
     * value is unboxed, so it must not be null.
     */
    public static void setHttpTimeout(Context context, Integer value)         {setPreferenceInt(context,"http_timeout", value.intValue());}

    /**
     * getTimeZoneDisplayName treats an empty id as the system zone.
     */
    public static String getTimeZoneId(Context context)
    {
        return getPreferenceString(context, "time_timezone", PlayerConfig.defaultTimeZone());
    }

    /**
     * ApplicationBase.resetTimeZone() runs before the new id is committed.
     */
    public static void setTimeZoneId(Context context, String value)
    {
        ApplicationBase.getInstance().resetTimeZone();
        setPreferenceString(context,"time_timezone",value);
    }

    /**
     * Stores the mode's aspect key string, which getAspectMode turns back into an AspectMode.
     */
    public static void  setAspectModeDefault(Context context,AspectMode aspectMode){
        setPreferenceString(context,"default_aspectmode", aspectMode.getAspectKey());
    }

    /**
     * The stored string is the aspect key that setAspectModeDefault writes with getAspectKey.
     */
    public static AspectMode getAspectMode(Context context)          {  return AspectMode.getInstance(getPreferenceString(context,"default_aspectmode", PlayerConfig.getFullModeKey()));}

    /**
     * Converts the stored player key with PlayerType.byKey and replaces the result with
     * PlayerConfig.getDefaultPlayerType() when that type is not allowed. The replacement is not
     * written back, so the check repeats on every call.
     */
    public static PlayerType getDefaultPlayer(Context context){

        PlayerType playerType = PlayerType.byKey(getPreferenceString(context,"def_player", PlayerConfig.getDefaultPlayerName()));
        if(!PlayerConfig.isPlayerTypeAllowed(playerType)){
            playerType = PlayerConfig.getDefaultPlayerType();
        }
        return  playerType;
    }
    /**
     * Stores playerType.getKey(), which getDefaultPlayer turns back with PlayerType.byKey.
     */
    public static void  setDefaultPlayer(Context context, PlayerType playerType) {setPreferenceString(context, "def_player", playerType.getKey());}

    /**
     * A per-channel override wins; otherwise the default player's key serves as the fallback. The
     * per-channel value is converted directly, without the isPlayerTypeAllowed check that
     * getDefaultPlayer applies.
     */
    public static PlayerType getPlayerForChannel(Context context, ChannelDetails channelDetails) {return PlayerType.byKey(getPreferenceString(context, getPlayerKey(channelDetails), getDefaultPlayer(context).getKey()));}
    /**
     * The key comes from getPlayerKey, the same key that hasPlayerSetting and removePlayerSetting
     * use.
     */
    public static void  setPlayerForChannel(Context context, ChannelDetails channelDetails, PlayerType playerType) {setPreferenceString(context, getPlayerKey(channelDetails), playerType.getKey());}

    /**
     * The default comes from PlayerConfig.defaultPlayerReconnect().
     */
    public static boolean isDefPlayerReconnect(Context context) {return getPreferenceBoolean(context, "def_player_reconnect", PlayerConfig.defaultPlayerReconnect());}
    public static void  setDefPlayerReconnect(Context context, boolean value) {setPreferenceBoolean(context, "def_player_reconnect", value);}

    /**
     * Starts from MenuTransparency.off and keeps it when the Context is null or when reading or
     * converting the stored key throws.
     */
    public static MenuTransparency getMenuTransparency(Context context) {

        MenuTransparency transparency = MenuTransparency.off;
        try {
            if (context!=null) transparency = MenuTransparency.getInstance(getPreferenceString(context, "menu_transparent", PlayerConfig.getOverlayMode()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return transparency;
    }

    /**
     * Delegates the display name of the current value to MenuTransparency.getName.
     */
    public static String getMenuTransparencyName(Context context) { return getMenuTransparency(context).getName(context); }
    /**
     * Stores the key and then marks the UI for refresh, as the text-style setters do.
     */
    public static void setMenuTransparency(Context context, MenuTransparency value) {
        setPreferenceString(context, "menu_transparent", value.getKey());
        markRefreshUiNeeded();
    }

    /**
     * Each navigation action is stored as its key string and rebuilt with the matching
     * getInstance. The defaults are PlayerConfig keys; for Back it is getProgramsListKey().
     */
    public static NavigationBackAction getNavigationBack(Context context) {  return NavigationBackAction.getInstance(getPreferenceString(context, "navigation_back", PlayerConfig.getProgramsListKey())); }
    public static void setNavigationBack(Context context, NavigationBackAction value) { setPreferenceString(context, "navigation_back", value.getKey()); }

    /**
     * Down defaults to PlayerConfig.getChannelPrevKey(); Up, below, defaults to
     * getChannelNextKey().
     */
    public static NavigationDownAction getNavigationDown(Context context) {  return NavigationDownAction.getInstance(getPreferenceString(context, "navigation_down", PlayerConfig.getChannelPrevKey())); }
    public static void setNavigationDown(Context context, NavigationDownAction value) { setPreferenceString(context, "navigation_down", value.getKey()); }

    /**
     * Left and Right default to PlayerConfig.getVolumeDownKey() and getVolumeUpKey().
     */
    public static NavigationLeftAction getNavigationLeft(Context context) {  return NavigationLeftAction.getInstance(getPreferenceString(context, "navigation_left", PlayerConfig.getVolumeDownKey())); }
    public static void setNavigationLeft(Context context, NavigationLeftAction value) { setPreferenceString(context, "navigation_left", value.getKey()); }

    /**
     * Menu defaults to PlayerConfig.getControlsKey(), and Ok, below, to getChannelsListKey().
     */
    public static NavigationMenuAction getNavigationMenu(Context context) {  return NavigationMenuAction.getInstance(getPreferenceString(context, "navigation_menu", PlayerConfig.getControlsKey())); }
    public static void setNavigationMenu(Context context, NavigationMenuAction value) { setPreferenceString(context, "navigation_menu", value.getKey()); }

    public static NavigationOkAction getNavigationOk(Context context) {  return NavigationOkAction.getInstance(getPreferenceString(context, "navigation_ok", PlayerConfig.getChannelsListKey())); }
    public static void setNavigationOk(Context context, NavigationOkAction value) { setPreferenceString(context, "navigation_ok", value.getKey()); }

    public static NavigationRightAction getNavigationRight(Context context) {  return NavigationRightAction.getInstance(getPreferenceString(context, "navigation_right", PlayerConfig.getVolumeUpKey())); }
    public static void setNavigationRight(Context context, NavigationRightAction value) { setPreferenceString(context, "navigation_right", value.getKey()); }

    public static NavigationUpAction getNavigationUp(Context context) {  return NavigationUpAction.getInstance(getPreferenceString(context, "navigation_up", PlayerConfig.getChannelNextKey())); }
    public static void setNavigationUp(Context context, NavigationUpAction value) { setPreferenceString(context, "navigation_up", value.getKey()); }

    /**
     * The default comes from PlayerConfig.defaultEnableAc3().
     */
    public static boolean isAc3Enabled(Context context)          {return getPreferenceBoolean(context,"enable_ac3", PlayerConfig.defaultEnableAc3());}
    public static void setAc3Enabled(Context context,boolean value)          {setPreferenceBoolean(context,"enable_ac3",value);}

    /**
     * Stops at the first partition that is shown; it returns false only when all seven partition
     * flags read false.
     */
    public static boolean isAnyPartitionShown(Context context) {
        return
                isPartitionChannelsShown(context) || isPartitionMoviesShown(context) || isPartitionCollectionsShown(context)
                        || isPartitionAppsShown(context) || isPartitionPagesShown(context) || isPartitionBrowserShown(context)|| isPartitionSettingsShown(context);
    }

    /**
     * The persisted split setting, separate from the in-memory splitPlaylistActive flag.
     */
    public static boolean isPlaylistSplit(Context context) { return getPreferenceBoolean(context, "split_playlist", PlayerConfig.defaultSplitPlaylist()); }

    /**
     * After storing the value and showing toast_mergeplaylist, merge work is scheduled only when
     * value is true. The playlist manager is reloaded in both cases.
     */
    public static void setPlaylistSplit(Context context, boolean value) {      setPreferenceBoolean(context, "split_playlist", value);     ToastUtils.show(context, R.string.toast_mergeplaylist);
        if(value) ChannelMergeWork.schedule();
        // The reload runs after the synchronous commit, so anything it reads from this preference
        // already has the new value.
        PlaylistManager.getInstance(context).reload();
    }


    /**
     * The partition flags below each read their default from their own PlayerConfig method.
     */
    public static boolean isPartitionChannelsShown(Context context)                 { return getPreferenceBoolean(context, "show_partition_channels", PlayerConfig.defaultShowPartitionChannels()); }
    public static void setPartitionChannelsShown(Context context, boolean value)    {  setPreferenceBoolean(context, "show_partition_channels", value); }

    public static boolean isPartitionPagesShown(Context context)                 { return getPreferenceBoolean(context, "show_partition_pages", PlayerConfig.defaultShowPartitionPages()); }
    public static void setPartitionPagesShown(Context context, boolean value)    {  setPreferenceBoolean(context, "show_partition_pages", value); }

    public static boolean isPartitionCollectionsShown(Context context)                 { return getPreferenceBoolean(context, "show_partition_collections", PlayerConfig.defaultShowPartitionCollections()); }
    public static void setPartitionCollectionsShown(Context context, boolean value)    {  setPreferenceBoolean(context, "show_partition_collections", value); }

    public static boolean isPartitionAppsShown(Context context)                 { return getPreferenceBoolean(context, "show_partition_apps", PlayerConfig.defaultShowPartitionApps()); }
    public static void setPartitionAppsShown(Context context, boolean value)    {  setPreferenceBoolean(context, "show_partition_apps", value); }

    public static boolean isPartitionSettingsShown(Context context)                 { return getPreferenceBoolean(context, "show_partition_settings", PlayerConfig.defaultShowPartitionSettings()); }
    public static void setPartitionSettingsShown(Context context, boolean value)    {  setPreferenceBoolean(context, "show_partition_settings", value); }

    public static boolean isPartitionBrowserShown(Context context)                 { return getPreferenceBoolean(context, "show_partition_browser", PlayerConfig.defaultShowPartitionBrowser()); }
    public static void setPartitionBrowserShown(Context context, boolean value)    {  setPreferenceBoolean(context, "show_partition_browser", value); }

    public static boolean isPartitionMoviesShown(Context context)                 { return getPreferenceBoolean(context, "show_partition_movies", PlayerConfig.defaultShowPartitionMovies()); }
    public static void setPartitionMoviesShown(Context context, boolean value)    {  setPreferenceBoolean(context, "show_partition_movies", value); }

    /**
     * The default comes from PlayerConfig.defaultShowApp().
     */
    public static boolean isAppShown(Context context)                 { return getPreferenceBoolean(context, "show_app", PlayerConfig.defaultShowApp()); }
    public static void setAppShown(Context context, boolean value)    {  setPreferenceBoolean(context, "show_app", value); }

    /**
     * The default comes from PlayerConfig.defaultShowPlayer().
     */
    public static boolean isPlayerShown(Context context)                 { return getPreferenceBoolean(context, "show_player", PlayerConfig.defaultShowPlayer()); }
    public static void setPlayerShown(Context context, boolean value)    {  setPreferenceBoolean(context, "show_player", value); }


    /**
     * The default comes from PlayerConfig.defaultLocalEpg().
     */
    public static boolean isLocalEpgEnabled(Context context)                 { return getPreferenceBoolean(context, "local_epg", PlayerConfig.defaultLocalEpg()); }
    public static void setLocalEpgEnabled(Context context, boolean value)    {  setPreferenceBoolean(context, "local_epg", value); }

    /**
     * Defaults to true.
     */
    public static boolean isLocalEpgShowLang(Context context)                 {
        return getPreferenceBoolean(context, "local_epg_show_lang", true); }
    public static void setLocalEpgShowLang(Context context, boolean value)    {  setPreferenceBoolean(context, "local_epg_show_lang", value); }

    /**
     * Defaults to true, independent of the show-lang flag above.
     */
    public static boolean isLocalEpgShowNoLang(Context context)                 { return getPreferenceBoolean(context, "local_epg_show_nolang", true); }
    public static void setLocalEpgShowNoLang(Context context, boolean value)    {  setPreferenceBoolean(context, "local_epg_show_nolang", value); }

    /**
     * Defaults to DeviceUtils.isDebugBuild() until a value is stored.
     */
    public static boolean isDebugMessages(Context context)                 {  return getPreferenceBoolean(context, "debug_messages", DeviceUtils.isDebugBuild());  }
    public static void setDebugMessages(Context context, boolean value)
    {  setPreferenceBoolean(context, "debug_messages", value);  }

    /**
     * Falls back to PlayerConfig.getNtpServer() when no server is stored.
     */
    public static String getNtpServer(Context context)
    {
        return getPreferenceString(context, "ntp_server", PlayerConfig.getNtpServer());
    }

    public static void setNtpServer(Context context, String value)
    {  setPreferenceString(context, "ntp_server", value);  }

    /**
     * The default comes from PlayerConfig.defaultIgnoreEpgError().
     */
    public static boolean isEpgErrorIgnored(Context context)
    {
        return getPreferenceBoolean(context, "ignore_epgerror", PlayerConfig.defaultIgnoreEpgError());
    }
    public static void setEpgErrorIgnored(Context context, boolean value)
    {
        setPreferenceBoolean(context, "ignore_epgerror", value);
    }

    /**
     * The default comes from PlayerConfig.defaultEpgDetails().
     */
    public static boolean isEpgDetailsEnabled(Context context)
    {
        return getPreferenceBoolean(context, "epg_details", PlayerConfig.defaultEpgDetails());
    }
    public static void setEpgDetailsEnabled(Context context, boolean value)
    {
        setPreferenceBoolean(context, "epg_details", value);
    }

    public static boolean isLoggingEnabled(Context context)
    {
        // Defaults to false.
        return getPreferenceBoolean(context, "is_logging", false);
    }
    public static void setLoggingEnabled(Context context, boolean value)
    {
        setPreferenceBoolean(context, "is_logging", value);
    }

    /**
     * The default comes from PlayerConfig.defaultEpgList().
     */
    public static boolean isEpgListEnabled(Context context)
    {
        return getPreferenceBoolean(context, "epg_list", PlayerConfig.defaultEpgList());
    }
    public static void setEpgListEnabled(Context context, boolean value)
    {
        setPreferenceBoolean(context, "epg_list", value);
    }

    /**
     * AppConstants.appSourceType is a marker value meaning "follow the app language", not a
     * language code.
     */
    public static String getLocalEpgLanguage(Context context)                 { return getPreferenceString(context, "local_epg_lang",AppConstants.appSourceType); }
    public static void setLocalEpgLanguage(Context context, String value)    {  setPreferenceString(context, "local_epg_lang", value); }

    /**
     * Resolves in two steps: the marker value selects the app language, and an empty string at
     * either step selects the system language. A stored marker with app language "de" gives "de",
     * a marker with an empty app language gives the system language, a stored "fr" gives "fr", and
     * a stored "" gives the system language.
     */
    public static String getLocalEpgLanguageResolved(Context context) {
        String value = getPreferenceString(context, "local_epg_lang",AppConstants.appSourceType);
        if (value.equals(AppConstants.appSourceType)) return getLanguage(context).isEmpty() ? DeviceUtils.getSystemLanguage(context) : getLanguage(context);
        else  return value.isEmpty() ? DeviceUtils.getSystemLanguage(context) : value;
    }

    /**
     * Builds the zone's display name, a space, and its offset formatted by TimeFormatter. An empty
     * id gives the system_value string. TimeZone.getTimeZone returns GMT for an id it does not
     * recognise, so an unknown stored id shows as GMT.
     */
    public static String getTimeZoneDisplayName(Context context)
    {
        String timezone = getTimeZoneId(context);
        if(!TextUtils.isEmpty(timezone)){
            TimeZone mTz  = TimeZone.getTimeZone(timezone);
            // The offset is taken at the current instant, so the same zone can show a different
            // offset in summer and in winter.
            return mTz.getDisplayName().concat(" ").concat(TimeFormatter.formatOffset(mTz.getOffset(Calendar.getInstance().getTimeInMillis())));
        }else{
            return context.getString(R.string.system_value);
        }
    }

    /**
     * The default comes from PlayerConfig.defaultAgeLimit(); the value is stored as a string.
     */
    public static String getAgeLimit(Context context)
    {
        return getPreferenceString(context, "agelimit_system", PlayerConfig.defaultAgeLimit());

    }

    public static void setAgeLimit(Context context, String value)
    {
        setPreferenceString(context, "agelimit_system", value);
    }

    /**
     * Both refresh intervals are stored as ints, and their setters reschedule the matching
     * background work after writing.
     */
    public static int getPlaylistRefreshInterval(Context context) { return getPreferenceInt(context, "playlists_refresh", PlayerConfig.defaultPlaylistRefreshInterval()); }

    public static int getEpgRefreshInterval(Context context) { return getPreferenceInt(context, "epgs_refresh", PlayerConfig.defaultEpgRefreshInterval()); }

    /**
     * The interval is committed synchronously before PlaylistCheckerWork.reschedule(), so a
     * reschedule that reads this preference sees the new value.
     */
    public static void setPlaylistRefreshInterval(Context context, int minutes)
    {
        setPreferenceInt(context, "playlists_refresh", minutes);
        PlaylistCheckerWork.reschedule();

    }

    /**
     * Same order for EPG: the value is committed first, then EpgCheckerWork.reschedule() runs.
     */
    public static void setEpgRefreshInterval(Context context, int minutes)
    {
        setPreferenceInt(context, "epgs_refresh", minutes);
        EpgCheckerWork.reschedule();
    }

    /**
     * Recording the start time also reschedules the playlist checker, the same call
     * setPlaylistRefreshInterval makes.
     */
    public static void setAppStartTime(Context context, long value)
    {
        setPreferenceLong(context, "time_app_start", Long.valueOf(value));
        PlaylistCheckerWork.reschedule();
    }

    public static String getWebBrowserHomepage(Context context)
    {
        // The default comes from PlayerConfig.defaultWebBrowserHomepage().
        return getPreferenceString(context,"webbrowser_homepage", PlayerConfig.defaultWebBrowserHomepage());
    }

    public static void setCrashReportSentryTime(Context context, long value)
    {
        setPreferenceLong(context, "crashreport_time_sentry", value);
    }

    /**
     * Gives 0 when no report time is stored; getCrashReportSentryTimeText shows the never string
     * for 0.
     */
    public static Long getCrashReportSentryTime(Context context)
    {
        return getPreferenceLong(context, "crashreport_time_sentry",Long.valueOf(0));
    }

    /**
     * Maps 0 to the never string and passes any other stored value unchanged to
     * TimeFormatter.formatDateTime.
     */
    public static String getCrashReportSentryTimeText(Context context)
    {
        long time = getPreferenceLong(context, "crashreport_time_sentry", Long.valueOf(0L));
        return time == 0L ? context.getResources().getString(R.string.never) : TimeFormatter.formatDateTime(time);
    }

    /**
     * Gives 0 when no time has been stored.
     */
    public static Long getAppLastTime(Context context)
    {
            return getPreferenceLong(context, "app_last_time", 0l);
    }

    public static void setAppLastTime(Context context, long value)
    {
        setPreferenceLong(context, "app_last_time", Long.valueOf(value));
    }

    public static void setWebBrowserHomepage(Context context, String value)
    {
        setPreferenceString(context,"webbrowser_homepage",value);
    }

    /**
     * Time and id go into separate entries with separate commits; getCrashReportSummary reads them
     * back as a pair.
     */
    public static void saveCrashReport(Context context, long time, String crashId)
    {
        setPreferenceLong(context, "crashreport", time);
        setPreferenceString(context, "crashreport_id", crashId);
    }

    /**
     * Gives the never string while no time is stored; otherwise "<formatted time> / #<id>". The id
     * part is empty if nothing is stored under "crashreport_id".
     */
    public static String getCrashReportSummary(Context context)
    {
        long time = getPreferenceLong(context, "crashreport", Long.valueOf(0L));
        String id = getPreferenceString(context, "crashreport_id", "");
        return time == 0L ? context.getResources().getString(R.string.never) : TimeFormatter.formatDateTime(time) + " / #" + id;
    }

    /**
     * Both modes default to false, and this class has no setter for either.
     */
    public static boolean isAdvancedMode(Context context) { return getPreferenceBoolean(context, "mode_advanced", false); }

    public static boolean isExpertMode(Context context) { return getPreferenceBoolean(context, "mode_expert", false); }

    /**
     * Where the poster screens were when a programme was played from them: the screen, the
     * category and the item shown.
     */
    public static void savePosterState(Context context, Enum<?> screen, int group, String item) {
        // Stores the enum constant's name, which valueOf on the same enum type can turn back into
        // the constant. A null screen throws before anything is written.
        setPreferenceString(context, "poster_screen", screen.name());
        // The group and item go into separate entries, each with its own commit after the screen
        // name.
        setPreferenceInt(context, "poster_group", group);
        setPreferenceString(context, "poster_item", item);
    }
}
