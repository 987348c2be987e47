/*
 * Checks the engine's text parsing: StreamFormat applying key/value properties, ParseUtil's
 * number, letter and time conversions, and ChannelSpec splitting a comma list whose values may
 * themselves hold commas.
 */
package com.norbeno.engine.beta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineParsingTest {

    @Test
    public void streamFormatAppliesKnownPropertiesOnly() {
        StreamFormat format = new StreamFormat();
        format.applyProperty("VWD", "1920");
        format.applyProperty("vht", "1080");
        format.applyProperty("3ds", "1");
        format.applyProperty("cap", "CC1");
        // A value that is not a number leaves bitDepth at 0, and the unknown key zzz changes no
        // checked field.
        format.applyProperty("bit", "x");
        format.applyProperty("zzz", "5");
        format.applyProperty("sci", "");
        assertEquals(1920, format.videoWidth);
        assertEquals(1080, format.videoHeight);
        assertTrue(format.stereo3d);
        assertEquals("CC1", format.captionText);
        assertEquals(0, format.bitDepth);
        // sci with an empty value leaves the format unusable. The value 2 makes it usable, and a
        // later lit of 3 makes it unusable again, so isUsable depends on both keys.
        assertFalse(format.isUsable());
        format.applyProperty("sci", "2");
        assertTrue(format.isUsable());
        format.applyProperty("lit", "3");
        assertFalse(format.isUsable());
    }

    @Test
    public void parseUtilUnpacksLettersAndTimes() {
        // Letters are read from the low byte upward, so 0x44 comes first as D. Zero bytes yield no
        // letter, which is why 0x00727500 gives only two.
        assertEquals("DCBA", ParseUtil.intToLetters(0x41424344));
        assertEquals("ur", ParseUtil.intToLetters(0x00727500));
        // Windows file times count 100 ns ticks from 1601, and the first value is the Unix epoch
        // in those ticks. Ten million more ticks make one second, which is 1000 ms.
        assertEquals(0L, ParseUtil.windowsFileTimeToUnixMillis(116_444_736_000_000_000L));
        assertEquals(1000L, ParseUtil.windowsFileTimeToUnixMillis(116_444_736_000_000_000L + 10_000_000L));
        assertEquals(255, ParseUtil.parseIntRadix("ff", 16));
        // A string that is not wholly a number gives 0 instead of throwing.
        assertEquals(0, ParseUtil.parseInt("12a"));
    }

    @Test
    public void channelSpecKeepsCommasInsideValues() {
        // The numbers after each lng= belong to that track until the next key. dev=1f and tri=a0b
        // are read as hex, giving 31 and 2571.
        ChannelSpec spec = ChannelSpec.parse("sid=101,tid=5,lng=1,256,0,0,0,6778469,lng=2,257,1,1,66,7693668,lng=3,dev=1f,tri=a0b");
        assertEquals(101, spec.service.serviceId);
        assertEquals(31, spec.service.device.deviceId);
        assertEquals(0xa0b, spec.service.triplet);
        // The third lng= has no values before dev=, and only two tracks are built.
        assertEquals(2, spec.audioTracks.size());
        assertEquals(256, spec.audioTracks.get(0).streamPid);
        assertEquals("eng", spec.audioTracks.get(0).getLanguageName());
        assertEquals("deu", spec.audioTracks.get(1).getLanguageName());
        assertEquals(142, spec.audioTracks.get(1).getChannelNumber());
    }
}
