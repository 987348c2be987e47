/*
 * Checks HttpClient against a local MockWebServer that answers queued responses in order. GET must
 * send the device User-Agent and return the body and headers. Basic credentials are added only
 * when both user and password are non-empty. Download writes the file only for a successful
 * response.
 */
package team.anterra.player.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import java.io.File;

import okhttp3.Credentials;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import team.anterra.player.AppSettings;
import team.anterra.player.net.HttpResponse;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void start() throws Exception {
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void getSendsTheDeviceHeadersAndCredentialsOnlyWhenBothAreGiven() throws Exception {
        String url = server.url("/pages.json").toString();
        // Two responses are queued: the first call gets the body and Last-Modified header, and the
        // second call gets 404.
        server.enqueue(new MockResponse().setBody("{\"page\":1}").setHeader("Last-Modified", "Tue, 12 Mar 2024 10:00:00 GMT"));
        server.enqueue(new MockResponse().setResponseCode(404));

        // A non-empty user and password add an Authorization header in Basic form.
        HttpResponse response = HttpClient.get(url, Pair.create("user", "secret"));
        assertTrue(response.isSuccessful());
        assertEquals("{\"page\":1}", response.body);
        assertEquals("Tue, 12 Mar 2024 10:00:00 GMT", response.headers.get("Last-Modified"));
        RecordedRequest request = server.takeRequest();
        assertEquals(Credentials.basic("user", "secret"), request.getHeader("Authorization"));
        assertEquals(AppSettings.getPlayerUserAgentOrDefault(RuntimeEnvironment.getApplication()), request.getHeader("User-Agent"));

        // The empty password leaves out the Authorization header. This call consumes the queued
        // 404, so it is not successful.
        assertFalse(HttpClient.get(url, Pair.create("user", "")).isSuccessful());
        assertNull(server.takeRequest().getHeader("Authorization"));
    }

    @Test
    public void downloadWritesOnlyASuccessfulBody() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "app.apk");
        // The 500 response is used by the first download. Its "error page" body must not reach the
        // file.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("error page"));
        server.enqueue(new MockResponse().setBody("APK bytes"));

        assertFalse(HttpClient.download(file, server.url("/app.apk").toString()).isSuccessful());
        assertFalse(file.exists());
        assertTrue(HttpClient.download(file, server.url("/app.apk").toString()).isSuccessful());
        // readText ends the single line read with "\n", so the file holds exactly the served
        // bytes.
        assertEquals("APK bytes\n", StringUtils.readText(file.getPath()));
    }
}
