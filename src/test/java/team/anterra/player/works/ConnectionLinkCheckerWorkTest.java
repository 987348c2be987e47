/*
 * Checks that ConnectionLinkCheckerWork sets ConnectionState from whether its check request
 * through the HTTP proxy is answered. It is run first with nothing listening on the proxy port,
 * then with a server answering 204. The finally block puts the proxy port property back.
 */
package team.anterra.player.works;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import team.anterra.player.works.connection.ConnectionState;

/**
 * The check links are fixed hosts: the JVM's HTTP proxy setting points them at a local server,
 * which answers them while it runs.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionLinkCheckerWorkTest {

    /**
     * Polls up to 500 times, 20 ms apart, about 10 s in all, idling the main looper each round so
     * posted updates land; on timeout it simply returns, and the assertion after it fails.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void checkLinkServedMeansConnectedAndDownMeansNot() throws Exception {
        String proxyPort = System.getProperty("http.proxyPort");
        try (MockWebServer proxy = new MockWebServer()) {
            proxy.start();
            System.setProperty("http.proxyPort", String.valueOf(proxy.getPort()));
            // The server is started only to get a port; once it is shut down nothing listens
            // there, so the check gets no answer.
            proxy.shutdown();
            // The link is marked reachable first, so a change to not connected can only come from
            // this check.
            ConnectionState.getInstance().setLinkReachable(true);
            ConnectionLinkCheckerWork.enqueue();
            waitFor(() -> !ConnectionState.isConnected());
            assertFalse(ConnectionState.isConnected());
        }
        try (MockWebServer proxy = new MockWebServer()) {
            proxy.enqueue(new MockResponse().setResponseCode(204));
            proxy.start();
            System.setProperty("http.proxyPort", String.valueOf(proxy.getPort()));
            ConnectionLinkCheckerWork.enqueue();
            waitFor(ConnectionState::isConnected);
            assertTrue(ConnectionState.isConnected());
            assertTrue(proxy.takeRequest().getRequestLine().startsWith("GET http://"));
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }
    }
}
