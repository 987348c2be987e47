/*
 * Checks that IpLookupTask falls back across several lookup sources and reports an error when none
 * answers. Before each test, every source URL on the task is pointed at one local MockWebServer.
 * That server answers from the answers map and returns 500 for any path not in it. Each test fills
 * the map, runs the task through lookUp, and reads the outcome that the callback stored. IpInfo
 * results are checked field by field.
 */
package team.anterra.player.ip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IpLookupTaskTest {

    private final MockWebServer server = new MockWebServer();
    /** Path to body; a path not listed answers 500. */
    private final Map<String, String> answers = new HashMap<>();
    /**
     * Holds the single result slot shared with the callback: null while the task is still pending,
     * an IpInfo on success, or the string "error" when onError runs.
     */
    private final Object[] outcome = {null};

    @Before
    public void pointSourcesAtLocalServer() throws Exception {
        // Serves each request by its exact path, query included, so the keys put in answers must
        // match the path the task requests.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = answers.get(request.getPath());
                return body == null ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(body);
            }
        });
        server.start();
        IpLookupTask.primaryUrl = server.url("/primary").toString();
        IpLookupTask.ipApiUrl = server.url("/ip-api").toString();
        IpLookupTask.ipifyUrl = server.url("/ipify").toString();
        IpLookupTask.ipstackUrl = server.url("/ipstack/") + "{IP}";
        // The {s} placeholder likewise ends up after /asn/, which is why the AS answer is keyed
        // /asn/203.0.113.7.
        IpLookupTask.iptoasnUrl = server.url("/asn/") + "{s}";
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private void lookUp() throws InterruptedException {
        new IpLookupTask(RuntimeEnvironment.getApplication(), new IpLookupTask.Callback() {
            public void onResult(IpInfo ipInfo) { outcome[0] = ipInfo; }
            public void onError() { outcome[0] = "error"; }
        }).execute();
        // Polls at most 500 times with 20 ms sleeps, about 10 s in all. Each round idles the main
        // looper so that callbacks posted to it run. The loop stops as soon as outcome[0] is set.
        for (int i = 0; i < 500 && outcome[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void failingPrimaryFallsBackToTheNextSourceAndAddsTheAs() throws Exception {
        // /primary is not in the map, so it answers 500. Only ip-api and the AS source have
        // bodies.
        answers.put("/ip-api", "{\"query\":\"203.0.113.7\",\"country\":\"Testland\"}");
        answers.put("/asn/203.0.113.7", "{\"announced\":true,\"as_number\":64500,\"as_country_code\":\"TL\"}");
        lookUp();
        IpInfo info = (IpInfo) outcome[0];
        assertEquals("203.0.113.7", info.ip);
        assertEquals("Testland", info.country);
        assertEquals("64500", info.asNumber);
        // For this data, describe joins the IP, "AS" plus the number, and the country with ", ".
        assertEquals("203.0.113.7, AS64500, Testland", info.describe());
    }

    @Test
    public void ipifyIpGoesIntoTheCountryLookupAndNoSourceGivesError() throws Exception {
        // ip-api is unlisted here and answers 500. The IP comes from ipify, and its value is then
        // substituted into the ipstack URL.
        answers.put("/ipify", "{\"ip\":\"198.51.100.4\"}");
        answers.put("/ipstack/198.51.100.4", "{\"country_name\":\"Otherland\"}");
        lookUp();
        IpInfo info = (IpInfo) outcome[0];
        assertEquals("198.51.100.4", info.ip);
        assertEquals("Otherland", info.country);
        // The AS source has no entry in this test, so asNumber stays null.
        assertNull(info.asNumber);

        // With the map empty every source answers 500. outcome is reset so the polling loop waits
        // for the new result.
        answers.clear();
        outcome[0] = null;
        lookUp();
        assertEquals("error", outcome[0]);
    }
}
