package team.anterra.player.works;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import team.anterra.player.AppSettings;
import team.anterra.player.works.connection.ConnectionState;

@RunWith(RobolectricTestRunner.class)
public class ConnectionLinkCheckerWorkTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void checkLinkServedMeansConnectedAndDownMeansNot() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MockWebServer server = new MockWebServer();
        server.start();
        AppSettings.setCheckConnectionUrl(context, server.url("/generate_204").toString());
        server.shutdown();
        ConnectionState.getInstance().setLinkReachable(true);

        ConnectionLinkCheckerWork.enqueue();
        waitFor(() -> !ConnectionState.isConnected());
        assertFalse(ConnectionState.isConnected());

        try (MockWebServer up = new MockWebServer()) {
            up.enqueue(new MockResponse().setResponseCode(204));
            up.start();
            AppSettings.setCheckConnectionUrl(context, up.url("/generate_204").toString());
            ConnectionLinkCheckerWork.enqueue();
            waitFor(ConnectionState::isConnected);
            assertTrue(ConnectionState.isConnected());
        }
    }
}
