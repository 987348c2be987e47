/*
 * Process-wide LiveData holding the sleep-timer length in minutes, seeded from AppSettings and
 * written back there when it changes. setMinutes takes milliseconds, converts them to whole
 * minutes and posts only on a change.
 */
package team.anterra.player.live;

import androidx.lifecycle.MutableLiveData;
import android.content.Context;

import java.util.concurrent.TimeUnit;

import team.anterra.player.AppSettings;
import team.anterra.player.ApplicationBase;
import team.anterra.player.mail.UrlUtils;

public class SleepTimerData extends MutableLiveData<Long>
{
    private static SleepTimerData instance;

    private static long minutes = 0;

    private SleepTimerData()
    {
        if ((minutes == 0) && (ApplicationBase.getAppContext() != null))
        {
            minutes = AppSettings.getAppLastTime(ApplicationBase.getAppContext());
        }

        // setValue is only allowed on the main thread, so other threads post instead.
        if(UrlUtils.isMainThread())
            setValue(minutes);
        else
            postValue(minutes);
    }

    public static SleepTimerData getInstance()
    {
        if (instance == null)
        {
            instance = new SleepTimerData();
        }
        return instance;
    }

    public synchronized void setMinutes(Long millis)
    {
        // The conversion truncates: 90,000 ms becomes 1 minute.
        long lastMinutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        Context context = ApplicationBase.getAppContext();

        if ((minutes == 0) && (context != null))
        {
            minutes = AppSettings.getAppLastTime(context);
        }
        // A stored value of zero always triggers a write, even when the new value is also zero.
        if ((minutes == 0) || (minutes != lastMinutes))
        {
            minutes = lastMinutes;

            if (context != null)
            {
                AppSettings.setAppLastTime(context, lastMinutes);
            }
            postValue(minutes);
        }
    }
}
