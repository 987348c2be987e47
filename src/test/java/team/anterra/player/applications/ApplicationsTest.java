package team.anterra.player.applications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.LongSparseArray;
import android.util.Pair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import androidx.core.content.FileProvider;
import androidx.work.WorkManager;

import okio.Buffer;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import team.anterra.player.AppFileManager;
import team.anterra.player.ApplicationBase;
import team.anterra.player.applications.state.DownloadQueue;
import team.anterra.player.applications.state.InstalledPackages;
import team.anterra.player.browse.items.PackageEntry;
import team.anterra.player.menu.Section;
import team.anterra.player.menu.SectionsLiveData;
import team.halva.android.stb.tvplayerplus.test.R;

@RunWith(RobolectricTestRunner.class)
public class ApplicationsTest {

    private final ApplicationBase app = (ApplicationBase) RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    /**
     * An APK holding only its compiled manifest, {@code <manifest package="pkg"/>}: a binary XML
     * document of a UTF-8 string pool, the element with its one attribute, and the element's end.
     */
    public static byte[] apk(String pkg) throws Exception {
        String[] strings = {"manifest", "package", pkg};
        ByteArrayOutputStream pool = new ByteArrayOutputStream();
        int[] offsets = new int[strings.length];
        for (int i = 0; i < strings.length; i++) {
            offsets[i] = pool.size();
            byte[] bytes = strings[i].getBytes(StandardCharsets.UTF_8);
            pool.write(bytes.length);
            pool.write(bytes.length);
            pool.write(bytes);
            pool.write(0);
        }
        while (pool.size() % 4 != 0) pool.write(0);
        int poolSize = 28 + 4 * strings.length + pool.size();
        ByteBuffer xml = ByteBuffer.allocate(8 + poolSize + 56 + 24).order(ByteOrder.LITTLE_ENDIAN);
        xml.putShort((short) 3).putShort((short) 8).putInt(xml.capacity());
        xml.putShort((short) 1).putShort((short) 28).putInt(poolSize).putInt(strings.length).putInt(0)
                .putInt(0x100).putInt(28 + 4 * strings.length).putInt(0);
        for (int offset : offsets) xml.putInt(offset);
        xml.put(pool.toByteArray());
        // start element "manifest" with package (a string value, index 2)
        xml.putShort((short) 0x102).putShort((short) 16).putInt(56).putInt(1).putInt(-1).putInt(-1).putInt(0)
                .putShort((short) 20).putShort((short) 20).putShort((short) 1).putShort((short) 0).putShort((short) 0).putShort((short) 0)
                .putInt(-1).putInt(1).putInt(2).putShort((short) 8).put((byte) 0).put((byte) 3).putInt(2);
        xml.putShort((short) 0x103).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(-1).putInt(0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(xml.array());
        }
        return out.toByteArray();
    }

    /** FileProvider keeps the roots of its first application: a test's are another's. */
    public static void clearFileProviderRoots() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Before
    public void serve() throws Exception {
        clearFileProviderRoots();
        WorkManager.getInstance(app);
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    private Intent installer() throws InterruptedException {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void apkOfTheExpectedPackageIsInstalledAndAnotherIsRefused() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk("team.example.app"))));
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk("team.example.app"))));
        String url = server.url("/files/app.apk").toString();

        DownloadQueue.add(url, "team.example.app");
        Intent intent = installer();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("content://team.halva.android.stb.tvplayerplus.test.files/cache/apk/app.apk", intent.getDataString());
        assertTrue(new File(AppFileManager.getApkDir(), "app.apk").exists());
        waitFor(() -> !DownloadQueue.contains(url));

        DownloadQueue.add(url, "team.example.other");
        waitFor(() -> app.getString(R.string.update_error_apk).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void apkAtAnAddressWithoutAFileNameIsSavedUnderTheAddressHash() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk("team.example.app"))));
        String url = server.url("/?id=5").toString();

        DownloadQueue.add(url, "team.example.app");
        installer();
        assertTrue(new File(AppFileManager.getApkDir(), Integer.toString(url.hashCode())).isFile());
    }

    /** An app with a main activity in the launcher category. */
    private void install(String packageName, String category, boolean game) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.category = game ? ApplicationInfo.CATEGORY_GAME : ApplicationInfo.CATEGORY_UNDEFINED;
        PackageManager pm = app.getPackageManager();
        shadowOf(pm).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(category);
        shadowOf(pm).addIntentFilterForActivity(main, filter);
    }

    private static String names(Pair<String, ArrayList<PackageEntry>> group) {
        StringBuilder names = new StringBuilder(group.first + ":");
        for (PackageEntry entry : group.second) names.append(' ').append(entry.getPackageName());
        return names.toString();
    }

    @Test
    public void launchableAppsAreGroupedIntoTvAppsOtherAppsAndGames() throws Exception {
        install("team.example.tv", Intent.CATEGORY_LEANBACK_LAUNCHER, false);
        install("team.example.phone", Intent.CATEGORY_LAUNCHER, false);
        install("team.example.game", Intent.CATEGORY_LEANBACK_LAUNCHER, true);
        SectionsLiveData.getInstance().clear();

        InstalledPackages packages = InstalledPackages.getInstance(app);
        waitFor(() -> packages.getValue() != null && SectionsLiveData.getInstance().getValue() != null
                && SectionsLiveData.getInstance().getValue().contains(Section.app));
        LongSparseArray<Pair<String, ArrayList<PackageEntry>>> groups = packages.getValue();
        assertEquals(3, groups.size());
        assertEquals("TV apps: team.example.tv", names(groups.get(-3)));
        assertEquals("Other apps: team.example.phone", names(groups.get(-2)));
        assertEquals("Games: team.example.game", names(groups.get(-1)));
    }
}
