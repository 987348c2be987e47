package team.anterra.player.mail;

import android.content.Context;
import android.util.Log;

import team.anterra.player.AppSettings;
import team.anterra.player.ApplicationBase;

/**
 * Stands in for the crash-report service, which is not part of this build: a crash or hang goes to
 * logcat (which the log mail carries), and its time and kind are stored as the last crash report,
 * with whether the user is to be asked for feedback.
 */
public class CrashReporter {

    public static void report(boolean needFeedback, String kind, Throwable error) {
        Log.e("CrashReporter", kind, error);
        Context context = ApplicationBase.getAppContext();
        AppSettings.saveCrashReport(context, ApplicationBase.getCurrentTime(), kind);
        AppSettings.setSentryFeedbackNeeded(context, needFeedback);
    }
}
