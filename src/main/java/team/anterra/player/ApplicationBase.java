/*
 * Application subclass that holds process-wide static state. That state is the instance set in
 * onCreate, which getAppContext and the other files here depend on, a readiness flag and a
 * pluggable TimeSource for the clock. It also keeps a lazily cached time zone and locale, which
 * resetTimeZone and prepareExternalLaunch drop. It starts the optional ANR watchdog, supplies
 * WorkManager's configuration and routes playback requests to IntentLauncher or Navigator.
 */
package team.anterra.player;

import android.content.Context;
import androidx.multidex.MultiDexApplication;
import androidx.work.Configuration;
import androidx.leanback.widget.GuidedAction;
import android.text.TextUtils;

import com.github.anrwatchdog.ANRError;
import com.github.anrwatchdog.ANRWatchDog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.TimeZone;

import team.anterra.player.time.TimeSource;
import team.anterra.player.mail.CrashReporter;
import team.anterra.player.mail.DeviceUtils;
import team.anterra.player.mail.IntentLauncher;
import team.anterra.player.mail.LocaleUtils;
import team.anterra.player.mail.Navigator;
import team.anterra.player.mail.StringUtils;
import team.anterra.player.mail.UrlUtils;
import team.halva.android.stb.tvplayerplus.test.R;

public class ApplicationBase extends MultiDexApplication implements Configuration.Provider {
    /**
     * Stays null until onCreate runs, so getAppContext throws NullPointerException if called
     * earlier.
     */
    private static ApplicationBase instance = null;
    private static boolean debugMode;

    /**
     * onCreate sets this to true; initReady may later replace it with DeviceUtils.isDeviceReady,
     * and isNotReady returns its inverse.
     */
    private static boolean ready;
    private static TimeZone timeZone;
    private static Locale locale;
    private static TimeSource timeSource;

    public static void setDebugMode(boolean debugMode) {
        ApplicationBase.debugMode = debugMode;
    }

    protected void attachBaseContext(Context base) {
        // attachBaseContext is the only point before onCreate where the application's base context
        // can be replaced, so the wrapping must happen here.
        super.attachBaseContext(LocaleUtils.wrapLocale(base));
    }

    public void resetTimeZone() {
        timeZone = null;
    }

    public static void initReady(Context context) {
        ready = DeviceUtils.isDeviceReady(context);
    }

    public static String getAppName() {
        return getAppContext().getString(R.string.app_name);
    }

    public static Context getAppContext() {
        return getInstance().getApplicationContext();
    }

    public static long getCurrentTime() {
        // Copied into a local so that a concurrent setTimeSource(null) between the check and the
        // call cannot cause a NullPointerException.
        TimeSource timeSource = ApplicationBase.timeSource;
        if (timeSource != null) {
            return timeSource.now();
        }
        return System.currentTimeMillis();
    }

    public static boolean isDebugMode() {
        return debugMode ;
    }


    public static ApplicationBase getInstance() {
        return instance;
    }

    public void onCreate() {
        super.onCreate();
        // Assigned right after super.onCreate so that anything called later in this method can use
        // getAppContext.
        instance = this;
        ready = true;
        if (PlayerConfig.isAnrWatchdogEnabled()) {
            startAnrWatchdog();
        }
    }

    public static GuidedAction buildVersionAction(Context context) {
        // The description joins the localized version label and DeviceUtils.getVersionName with ":
        // ".
        return new GuidedAction.Builder(context).id(-9223372036854775806L).title(getAppName()).description(context.getString(R.string.setting_info_version_title) + ": " + DeviceUtils.getVersionName()).icon(R.mipmap.ic_launcher).build();
    }

    public static boolean isNotReady() {
        return !ready;
    }

    public static int getSearchOrbColor(Context context) {
        return ThemeManager.resolveColor(context, R.attr.colorOrbSearch, R.color.base_brand_orb_search);
    }

    public void startAnrWatchdog() {
        ANRWatchDog watchDog = new ANRWatchDog();
        // With true, the watchdog reports hangs even while a debugger is attached.
        watchDog.setIgnoreDebugger(true);
        watchDog.setANRListener(new ANRWatchDog.ANRListener() {
            public void onAppNotResponding(ANRError error) {
                // Only the label "ANR" and null reach CrashReporter; the ANRError with its thread
                // traces is not passed on.
                CrashReporter.report(true, "ANR", null);
            }
        });
        watchDog.start();
    }



    public Locale getLocale() {
        // Cached on first use; prepareExternalLaunch clears it so the next call reads the default
        // again.
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale;
    }

    public void setTimeSource(TimeSource timeSource) {
        ApplicationBase.timeSource = timeSource;
    }

    public TimeZone getTimeZone(Context context) {
        if (timeZone == null) {
            // The id from settings is read only when the cache is empty. An empty id selects the
            // device default, and TimeZone.getTimeZone turns an unknown id into GMT.
            String timeZoneId = AppSettings.getTimeZoneId(context);
            if (TextUtils.isEmpty(timeZoneId)) {
                timeZone = TimeZone.getDefault();
            } else {
                timeZone = TimeZone.getTimeZone(timeZoneId);
            }
        }
        return timeZone;
    }

    public TimeSource getTimeSource() {
        return timeSource;
    }

    /**
     * WorkManager is set up on demand from this configuration.
     */
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    /**
     * Comes before leaving the app for a system screen, where the time zone or language may be
     * changed: the cached values are dropped so that they are read again on return.
     */
    public static void prepareExternalLaunch() {
        timeZone = null;
        locale = null;
    }



    public static String readLogcat(Context context) {
        StringBuilder log = new StringBuilder();
        Process process = null;
        try {
            // The -d flag dumps the current log buffer and exits, so the read loop ends at end of
            // stream; on error, whatever was read so far is returned.
            process = Runtime.getRuntime().exec(new String[]{"logcat", "-d"});
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 4096);
            String separator = System.getProperty("line.separator");
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                log.append(line);
                log.append(separator);
            }
        } catch (Exception er) {
            er.printStackTrace();
        } finally {
            // Destroying the process also closes its streams, which the reader reads from.
            if (process != null)
                process.destroy();
        }
        return log.toString();
    }

    public static void launchPlayback(Context context, String id, String channelTitle, String sourceName, String playbackUrl) {
        launchPlaybackWithTitle(context, id, getAppName(), channelTitle, sourceName, playbackUrl);
    }

    public static void launchPlaybackSimple(Context context, String id, String channelTitle) {
        launchPlaybackWithTitle(context, id, getAppName(), channelTitle, "", "");
    }

    public static void launchPlaybackWithTitle(Context context, String id, String titlePlaylist, String channelTitle, String sourceName, String playbackUrl) {
        // StringUtils.firstNonEmpty picks the title, checking sourceName before channelTitle. A
        // non-empty playbackUrl always wins. Otherwise a title that UrlUtils.isUrl accepts goes to
        // Navigator, any other title goes to IntentLauncher in the URL position, and an empty
        // title does nothing. launchPlaybackSimple passes an empty source and URL, so only the
        // title branches apply to it.
        String title = StringUtils.firstNonEmpty(new String[]{sourceName, channelTitle});
        if (!TextUtils.isEmpty(playbackUrl)) {
            IntentLauncher.launch(context, id, playbackUrl, title);
        } else if (!TextUtils.isEmpty(title)) {
            if (UrlUtils.isUrl(title)) {
                Navigator.navigate(context, title, id, titlePlaylist);
            } else {
                IntentLauncher.launch(context, id, title, "");
            }
        }
    }


}
