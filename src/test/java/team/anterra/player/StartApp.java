package team.anterra.player;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The README's start command, not one of the tests: mvn -q test -Dtest=StartApp
 * [-Dstart.seconds=N] [-Dstart.playlist=URL]. It starts the app from the launcher's intent as
 * Android does, follows the activities it opens, runs the main looper for the seconds given
 * (10), prints the texts on screen and writes target/start.png. A playlist URL is added as a
 * source first. Hosts that the app names itself go to the proxy that the build sets for the
 * tests (127.0.0.1:9, where nothing answers).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApplicationBase app = (ApplicationBase) RuntimeEnvironment.getApplication();
        String playlist = System.getProperty("start.playlist", "");
        if (!playlist.isEmpty()) {
            PlaybackTest.addPlaylist(app, BaseDbHelper.getNextSourceId(app), playlist);
        }

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        long end = System.currentTimeMillis() + 1000L * Integer.parseInt(System.getProperty("start.seconds", "10"));
        while (intent != null || System.currentTimeMillis() < end) {
            if (intent != null) {
                activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                System.out.println("started " + intent.getComponent().getClassName());
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            intent = shadowOf(activity).getNextStartedActivity();
        }

        View screen = activity.getWindow().getDecorView();
        for (String text : AppStartTest.texts(screen, new ArrayList<>())) {
            if (!text.isEmpty()) {
                System.out.println(text);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
