/*
 * Checks that a limits list fetched over HTTP changes the player rules. Once it arrives, access is
 * limited, a blocked player type is refused, and a stored default player of that type gives way to
 * the configured default. The fetch is redirected to a local MockWebServer through the
 * http.proxyPort system property. The test then waits until LimitsRepository publishes a value.
 */
package team.anterra.player.limits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.player.PlayerType;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import team.anterra.player.AppSettings;
import team.anterra.player.PlayerConfig;

@RunWith(RobolectricTestRunner.class)
public class LimitsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Read when the test class is created, so that restore can put the original proxy port back
     * after the test.
     */
    private final String proxyPort = System.getProperty("http.proxyPort");

    @After
    public void restore() {
        // Clears the published limits so that later tests start without restrictions.
        LimitsRepository.limits.setValue(null);
        System.setProperty("http.proxyPort", proxyPort);
    }

    @Test
    public void aPlayerTypeTheLimitsBlockFallsBack() throws Exception {
        AppSettings.setDefaultPlayer(context, PlayerType.EXOPLAYER);
        assertEquals(PlayerType.EXOPLAYER, AppSettings.getDefaultPlayer(context));
        assertFalse(PlayerConfig.isAccessLimited());

        // The limits list is fetched from its fixed address; the proxy setting sends it here.
        MockWebServer server = new MockWebServer();
        // The body sets AMP as the default player, blocks EXO, and marks access as limited.
        server.enqueue(new MockResponse().setBody("{\"restrictions\":{\"player\":{\"default\":\"AMP\",\"blocked\":[\"EXO\"]},\"access\":{\"limited\":true}}}"));
        server.start();
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // Resets the repository flag before getLimits is called, so that this call starts a new
        // request.
        LimitsRepository.requested = false;
        // Waits at most 100 rounds of 50 ms, about 5 s. Each round idles the main looper so the
        // LiveData value can be delivered.
        for (int i = 0; i < 100 && LimitsRepository.getLimits().getValue() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.shutdown();

        assertTrue(PlayerConfig.isAccessLimited());
        assertFalse(PlayerConfig.isPlayerTypeAllowed(PlayerType.EXOPLAYER));
        // The stored default was EXOPLAYER. Once EXO is blocked, reading the default no longer
        // returns it.
        assertNotEquals(PlayerType.EXOPLAYER, AppSettings.getDefaultPlayer(context));
        assertEquals(PlayerConfig.getDefaultPlayerType(), AppSettings.getDefaultPlayer(context));
    }
}
