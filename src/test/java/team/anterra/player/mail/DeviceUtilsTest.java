/*
 * Checks how DeviceUtils decides whether a device is supported from PackageManager features and
 * the UI mode. Only a touch device without leanback and without television mode is refused, and it
 * is reported as "phone". The checks change the shadow package manager step by step, so each
 * assertion depends on the settings left by the ones before it.
 */
package team.anterra.player.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aTvOrASetTopBoxIsSupportedAndATouchDeviceIsNot() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(context.getPackageManager());

        // Touchscreen present and leanback absent: the single combination here that is reported as
        // unsupported.
        pm.setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, true);
        pm.setSystemFeature(PackageManager.FEATURE_LEANBACK, false);
        assertFalse(DeviceUtils.isDeviceSupported());
        assertEquals("phone", DeviceUtils.getDeviceType(context));

        // Leanback is still false from above. Removing the touchscreen alone is enough for
        // support.
        pm.setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, false);
        assertTrue(DeviceUtils.isDeviceSupported());

        pm.setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, true);
        // With the touchscreen back, leanback alone makes the device supported.
        pm.setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        assertTrue(DeviceUtils.isDeviceSupported());

        pm.setSystemFeature(PackageManager.FEATURE_LEANBACK, false);
        // Adds the television UI mode to the current qualifiers while touch is on and leanback is
        // off. That mode alone is enough for support.
        RuntimeEnvironment.setQualifiers("+television");
        assertTrue(DeviceUtils.isDeviceSupported());
    }
}
