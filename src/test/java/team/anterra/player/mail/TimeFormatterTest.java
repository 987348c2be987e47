/*
 * Checks the unit each TimeFormatter method expects: offsets and catch-up ages in milliseconds,
 * durations and time left in seconds. It also checks that clock times follow the time zone stored
 * in AppSettings.
 */
package team.anterra.player.mail;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import team.anterra.player.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class TimeFormatterTest {

    @Test
    public void offsetsDurationsAndCatchupAgeFollowTheirUnits() {
        assertEquals("GMT+03:00", TimeFormatter.formatOffset(3 * 3600000));
        assertEquals("GMT-05:30", TimeFormatter.formatOffset(-(5 * 3600000 + 30 * 60000)));
        assertEquals("1:30:00", TimeFormatter.formatDuration(5400));
        assertEquals("1:05", TimeFormatter.formatDuration(65));
        // Time left is shown negative in minutes and seconds, 2400 s as -40:00, and zero gives an
        // empty string.
        assertEquals("-40:00", TimeFormatter.formatTimeLeft(2400));
        assertEquals("", TimeFormatter.formatTimeLeft(0));
        assertEquals(7200, TimeFormatter.toCatchupOffset(7200000));
    }

    @Test
    public void timesAreShownInTheTimeZoneOfTheSettings() {
        Context context = RuntimeEnvironment.getApplication();
        long start = 1710439500000L; // 2024-03-14 18:05 UTC
        AppSettings.setTimeZoneId(context, "UTC");
        assertEquals("18:05 - 19:40", TimeFormatter.formatTimeRange(start, start + 95 * 60000));
        AppSettings.setTimeZoneId(context, "Europe/Moscow");
        // Moscow is three hours ahead of UTC, so the same start moves from 18:05 to 21:05.
        assertEquals("14.03.2024 21:05", TimeFormatter.formatDateTime(start));
    }
}
