/*
 * Checks the application object right after start. It is the singleton instance, it reports ready
 * and it has the expected name. WorkManager is available both with and without a context, and
 * contexts are wrapped in the stored language.
 */
package team.anterra.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import androidx.work.WorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import team.anterra.player.mail.LocaleUtils;

@RunWith(RobolectricTestRunner.class)
public class ApplicationBaseTest {

    @Test
    public void theAppStartsWithWorkManagerReadyAndWrapsItsLanguage() {
        ApplicationBase app = (ApplicationBase) RuntimeEnvironment.getApplication();
        assertSame(app, ApplicationBase.getInstance());
        assertFalse(ApplicationBase.isNotReady());
        assertEquals("TV Player", ApplicationBase.getAppName());
        assertNotNull(WorkManager.getInstance(app));
        assertNotNull(WorkManager.getInstance());
        AppSettings.setLanguage(app, "de");
        // Once German is stored, wrapping the base context yields German framework strings, so
        // Android's cancel label reads Abbrechen.
        assertEquals("Abbrechen", LocaleUtils.wrapLocale(app.getBaseContext()).getString(android.R.string.cancel));
    }
}
