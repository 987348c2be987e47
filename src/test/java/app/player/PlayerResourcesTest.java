/*
 * Checks under Robolectric that numeric resource holders in the player and engine packages resolve
 * to the expected strings, string array and drawable. It also checks how AspectMode maps tags,
 * numbers, names, descriptions and icons, including its fallbacks for unknown input. Both tests
 * read resources through the one application context.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import team.anterra.virtualmediaplayer.aspect.AspectMode;

@RunWith(RobolectricTestRunner.class)
public class PlayerResourcesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void numericIdsResolveToTheirResources() {
        assertEquals("Zoom", context.getString(PlayerStrings.aspect_zoom));
        assertEquals("Off", context.getString(PlayerStrings.track_disable));
        assertEquals("1000", context.getString(com.norbeno.engine.SettingStrings.enginesetting_audio_agc_periodms_default));
        // The deinterlace array is read through the Resources object, since Context has no
        // string-array getter; only its count of four entries is checked.
        assertEquals(4, context.getResources().getStringArray(com.norbeno.engine.EngineIds.deinterlace_value).length);
        assertNotNull(context.getDrawable(PlayerDrawables.ic_typeplayer_exo));
    }

    @Test
    public void aspectModesMapTagsNamesAndIcons() {
        assertEquals(AspectMode.MODE_16_9, AspectMode.getInstance("16:9"));
        // "HEIGHT" is accepted as a tag for MODE_ZOOM, so one mode can answer to more than one
        // tag.
        assertEquals(AspectMode.MODE_ZOOM, AspectMode.getInstance("HEIGHT"));
        // An unknown tag or number falls back to MODE_NONE rather than null, whereas getIconRes
        // answers the unknown number 7 with null.
        assertEquals(AspectMode.MODE_NONE, AspectMode.getInstance("bogus"));
        assertEquals(AspectMode.MODE_NONE, AspectMode.getAspectMode(42));
        assertEquals("16:10", AspectMode.MODE_16_10.getAspectName(context));
        assertEquals("Fill the screen, cropping the edges", AspectMode.MODE_ZOOM.getAspectDescription(context));
        assertEquals(Integer.valueOf(PlayerDrawables.ic_player_aspect_none), AspectMode.getIconRes(AspectMode.MODE_ORIGINAL));
        assertEquals(null, AspectMode.getIconRes(7));
        // There is one list entry per enum constant, so a mode added without a list entry, or the
        // reverse, fails here.
        assertEquals(AspectMode.values().length, AspectMode.getAspectModeList(context).length);
    }
}
