/*
 * Checks that AppSettings returns configuration defaults until a value is stored, and the stored
 * value afterwards. It also checks that ThemeManager maps a theme index to its style and name.
 * Finally it checks how ChannelDetails picks a player for a channel from the per-channel setting,
 * its stream's player type and the default player.
 */
package team.anterra.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.player.PlayerType;
import team.anterra.player.channels.model.Channel;
import team.anterra.player.channels.model.ChannelDetails;
import team.anterra.player.channels.model.ChannelStream;
import team.anterra.player.settings.options.MenuTransparency;
import team.anterra.player.settings.options.NavigationOkAction;
import team.anterra.virtualmediaplayer.aspect.AspectMode;
import team.halva.android.stb.tvplayerplus.test.R;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storedValuesReadBackAndUnsetOnesGiveTheConfigDefaults() {
        // With nothing stored, the guide's past depth is the configured archive depth converted
        // from seconds to milliseconds.
        assertEquals(PlayerConfig.getArchiveDepthSeconds() * 1000L, AppSettings.getEpgPastDepth(context));
        assertEquals(AspectMode.MODE_NONE, AppSettings.getAspectMode(context));
        assertEquals(PlayerConfig.getDefaultLanguage(), AppSettings.getLanguage(context));
        assertEquals(NavigationOkAction.channelslist, AppSettings.getNavigationOk(context));
        assertEquals(MenuTransparency.off, AppSettings.getMenuTransparency(context));
        assertFalse(AppSettings.isPlayLastChannel(context));

        AppSettings.setEpgPastDepth(context, 7200);
        AppSettings.setAspectModeDefault(context, AspectMode.MODE_16_9);
        AppSettings.setNavigationOk(context, NavigationOkAction.playercontrols);
        AppSettings.setMenuTransparency(context, MenuTransparency.on);
        AppSettings.setPlayLastChannel(context, true);
        // The depth is stored in seconds and read back in milliseconds, so 7200 s gives 7,200,000
        // ms.
        assertEquals(7200000L, AppSettings.getEpgPastDepth(context));
        assertEquals(AspectMode.MODE_16_9, AppSettings.getAspectMode(context));
        assertEquals(NavigationOkAction.playercontrols, AppSettings.getNavigationOk(context));
        assertEquals(MenuTransparency.on, AppSettings.getMenuTransparency(context));
        assertTrue(AppSettings.isPlayLastChannel(context));
    }

    @Test
    public void themeChoiceGivesItsStyle() {
        // Before setTheme is called the style is the transparent one; index 0 then selects
        // Theme_Base, the theme named Dark.
        assertEquals(R.style.Theme_BaseTransparent, ThemeManager.getThemeStyle());
        ThemeManager.setTheme(0);
        assertEquals(R.style.Theme_Base, ThemeManager.getThemeStyle());
        assertEquals("Dark", ThemeManager.getThemeNames()[0]);
    }

    @Test
    public void aChannelsOwnPlayerWinsOverItsStreamsAndTheDefault() {
        Channel channel = new Channel(1, "");
        channel.setName("News");
        ChannelStream stream = new ChannelStream("http://127.0.0.1/news.m3u8");
        channel.addStream(stream);
        ChannelDetails details = new ChannelDetails(channel);
        // The order checked below: with no stream or channel choice the default player is used,
        // and a stream's player type overrides it. The key NONE counts as no choice and falls back
        // to the default. A player stored for the channel then replaces the default.
        AppSettings.setDefaultPlayer(context, PlayerType.EXOPLAYER);
        assertEquals(PlayerType.EXOPLAYER, details.getPlayer(context));
        stream.setPlayerType(PlayerType.MEDIAPLAYER.getKey());
        assertEquals(PlayerType.MEDIAPLAYER, details.getPlayer(context));
        stream.setPlayerType("NONE");
        assertEquals(PlayerType.EXOPLAYER, details.getPlayer(context));
        AppSettings.setPlayerForChannel(context, details, PlayerType.ENGINE_FFMPEG);
        assertEquals(PlayerType.ENGINE_FFMPEG, details.getPlayer(context));
    }
}
