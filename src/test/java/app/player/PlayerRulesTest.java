/*
 * Checks how MediaInfo turns its fields into display pairs and into one joined line, and which
 * PlayerType values the player list offers on the test device.
 */
package app.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void streamInfoShowsCaptionAndAudioBitrateInKbits() {
        MediaInfo info = new MediaInfo();
        info.caption = "(UNSUPPORTED_TYPE) ";
        info.audioBitrate = 128;
        // Only the filled fields show up: the caption and the audio bitrate give two pairs in that
        // order, and the bitrate 128 is rendered as 128kbit/s with no space.
        assertEquals(List.of(Pair.create(MediaInfo.MediaInfoKey.caption, "(UNSUPPORTED_TYPE) "),
                Pair.create(MediaInfo.MediaInfoKey.audiobitrade, "128kbit/s")), info.getDisplayItems(context));
        // describe joins the same display values with the given separator and keeps the caption's
        // trailing space, so a space comes before the comma.
        assertEquals("(UNSUPPORTED_TYPE) , 128kbit/s", info.describe(context, ", "));
    }

    @Test
    public void amcodecIsOfferedOnlyWhereTheDeviceHasIt() {
        PlayerType[] offered = {PlayerType.MEDIAPLAYER, PlayerType.EXOPLAYER, PlayerType.ENGINE_OPENMAX,
                PlayerType.ENGINE_FFMPEG, PlayerType.ENGINE_MEDIACODEC, PlayerType.ENGINE_MEDIAPLAYERPLUS};
        // assertArrayEquals compares order too, so reordering the offered list fails this check
        // even if it holds the same six members.
        assertArrayEquals(offered, PlayerType.getListMediaPlayerId());
    }
}
