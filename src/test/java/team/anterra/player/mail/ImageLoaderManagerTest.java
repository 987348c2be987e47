/*
 * Checks that ImageLoaderManager downloads an image URL into an ImageView and sends the device
 * request headers with it. A 40×60 PNG is served from a local MockWebServer. The test waits until
 * the view has a drawable, then checks the bitmap size, the scale type, and each header on the
 * recorded request.
 */
package team.anterra.player.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Pair;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okio.Buffer;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderManagerTest {

    /**
     * Polls at most 500 times with 20 ms sleeps, about 10 s, idling the main looper each round so
     * results posted to it are applied.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void servedImageLoadsIntoTheViewWithTheRequestHeaders() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encodes a blank 40-pixel-wide, 60-pixel-tall RGB image as PNG so the served body is a
        // real decodable image.
        ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", png);
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
            ImageView view = new ImageView(RuntimeEnvironment.getApplication());

            // Passes resource id 0 together with the URL to displayImageResource.
            ImageLoaderManager.getInstance().displayImageResource(view, 0, server.url("/poster.png").toString());
            waitFor(() -> view.getDrawable() != null);

            Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
            // A width of 40 shows the served image itself reached the view.
            assertEquals(40, shown.getWidth());
            assertEquals(ImageView.ScaleType.CENTER_CROP, view.getScaleType());
            RecordedRequest request = server.takeRequest();
            List<Pair<String, String>> headers = DeviceUtils.getRequestHeaders(RuntimeEnvironment.getApplication());
            // Guards the loop below: an empty header list would let it pass without checking
            // anything.
            assertFalse(headers.isEmpty());
            for (Pair<String, String> header : headers)
                assertEquals(header.second, request.getHeader(header.first));
        }
    }
}
