/*
 * Tests the update check made at start-up. A description fetched from one of UPDATE_URLS brings an
 * offer dialog only when its version code is above the installed one. Confirming the offer
 * downloads the APK and starts its install, and a failing first address falls back to the second.
 * Before each test the proxy port property is switched to a local server that answers from the
 * served map, which each test fills before launch; after each test the saved port is put back.
 */
package team.anterra.player.update;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static team.anterra.player.ConfigUrls.UPDATE_URLS;
import static team.anterra.player.channels.PlaylistsTest.waitFor;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import team.anterra.player.AppStartTest;
import team.anterra.player.applications.ApplicationsTest;

/**
 * The update check of the start. The descriptions' fixed hosts are reached through the JVM's HTTP
 * proxy setting, pointed at a local server that answers their request lines (404 for others) and
 * serves the APK directly.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The port in force before the test, which restore puts back.
     */
    private final String proxyPort = System.getProperty("http.proxyPort");
    private final MockWebServer server = new MockWebServer();
    private final Map<String, MockResponse> served = new HashMap<>();
    /**
     * The installed package's version code; a description carrying this code plus one counts as
     * newer, one equal to it does not.
     */
    private int versionCode;

    @Before
    public void serve() throws Exception {
        ApplicationsTest.clearFileProviderRoots();
        versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Requests sent through the proxy carry the full URL in their request line, so
                // keys are whole lines such as "GET " + url + " HTTP/1.1"; any line without an
                // entry gets 404.
                return served.getOrDefault(request.getRequestLine(), new MockResponse().setResponseCode(404));
            }
        });
        server.start();
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void restore() throws Exception {
        System.setProperty("http.proxyPort", proxyPort);
        server.shutdown();
    }

    /** Serves at url the description of version 2.0 with the version code, and starts the app. */
    private void launch(String url, int code) {
        // The download URL is this server's own address, so the APK request arrives directly, with
        // the line "GET /app.apk HTTP/1.1".
        served.put("GET " + url + " HTTP/1.1", new MockResponse().setBody("{\"block_technical\":{\"update-source_version_code\":" + code
                + ",\"update-source_date\":\"2024-05-01\"},\"block_main\":{\"update-source_version\":\"2.0\","
                + "\"update-source_description\":\"Faster guide\",\"update-source_download_url\":\"" + server.url("/app.apk") + "\"}}"));
        AppStartTest.launch(app);
    }

    @Test
    public void aNewerVersionIsOfferedAndConfirmingDownloadsAndInstallsIt() throws Exception {
        served.put("GET /app.apk HTTP/1.1", new MockResponse().setBody(new Buffer().write(ApplicationsTest.apk(app.getPackageName()))));
        launch(UPDATE_URLS[0], versionCode + 1);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title joins the version, the date and the 1-based index of the address that
        // answered: UPDATE_URLS[0] gives "server 1".
        assertEquals("Version 2.0 of 2024-05-01 is available (server 1)", shadowOf(dialog).getTitle().toString());
        assertEquals("Faster guide", shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at cache/apk/app.apk as a content URI under the package's
        // ".files" authority.
        assertEquals("content://" + app.getPackageName() + ".files/cache/apk/app.apk", install.getDataString());
    }

    @Test
    public void theSameVersionShowsNoDialog() throws Exception {
        launch(UPDATE_URLS[0], versionCode);
        // the description's request, among the start's other ones
        while (!server.takeRequest(10, TimeUnit.SECONDS).getRequestLine().contains(UPDATE_URLS[0])) {
        }
        // The loop above skips the other start-up requests until it meets the description's one;
        // takeRequest returns null after 10 s, which ends the test with an exception. An absent
        // dialog can't be waited for, so the sleep and the idle give the response time to be
        // handled before the check.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void whenTheFirstAddressFailsTheSecondIsUsed() throws Exception {
        // Only the second address is served; the first gets 404, and the dialog names server 2.
        launch(UPDATE_URLS[1], versionCode + 1);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Version 2.0 of 2024-05-01 is available (server 2)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
