/*
 * Parses update descriptions with Update.newInstance and checks the fields read from them. A full
 * description is valid: it takes the force flag and the version code from block_technical, and the
 * version, text and link from block_main. Without block_main the update is invalid.
 */
package team.anterra.player.update.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void descriptionGivesVersionTextLinkAndValidItems() {
        // The description text is a language map whose only entry is "lang-def", and
        // getUpdateDescription returns that entry.
        Update update = Update.newInstance(context, "{"
                + "\"block_technical\":{\"update-source_version_code\":42,\"update-source_force_always\":true,\"update-source_date\":\"2024-05-01\"},"
                + "\"block_main\":{\"update-source_version\":\"2.4\",\"update-source_description\":{\"lang-def\":\"Faster guide\"},"
                + "\"update-source_download_url\":\"http://127.0.0.1/app.apk\"},"
                + "\"update-source_items\":["
                + "{\"update-item_title\":\"Site\",\"update-item_value\":\"http://127.0.0.1/\",\"update-item_value_qr\":\"qr\"},"
                + "{\"update-item_value\":\"no title\"},"
                + "{\"update-item_title\":\"no value\"}]}");

        assertTrue(update.isValid());
        assertTrue(update.isForceUpdate());
        assertEquals(Integer.valueOf(42), update.update_version_code);
        assertEquals("2.4", update.update_version);
        assertEquals("Faster guide", update.getUpdateDescription(context));
        assertEquals("http://127.0.0.1/app.apk", update.update_download_url);
        // An item needs both a title and a value: of the three given, the two that lack one of
        // them are dropped.
        assertEquals(1, update.mUpdateItems.size());
        assertEquals("Site", update.mUpdateItems.get(0).title);
        assertEquals("qr", update.mUpdateItems.get(0).valueQr);
    }

    @Test
    public void missingMainBlockLeavesAnInvalidUpdate() {
        Update update = Update.newInstance(context, "{\"block_technical\":{\"update-source_version_code\":42}}");
        assertFalse(update.isValid());
        assertNull(update.update_version);
        // With no description, the text is an empty string rather than null.
        assertEquals("", update.getUpdateDescription(context));
    }
}
