/*
 * Checks how FontHelper picks Roboto typefaces from the assets. The choice depends on an explicit
 * style, a FontStyle tag on a view, and the text and subtitle settings in AppSettings. The second
 * test applies fonts to a nested layout, which shows they reach TextViews inside child groups. The
 * settings stay set from one step to the next, so the order of the steps matters.
 */
package team.anterra.player.mail;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import team.anterra.player.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class FontHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * assertSame against this helper means getTypeface hands back the same instance for a path
     * each time it is asked.
     */
    private Typeface asset(String name) {
        return FontHelper.getTypeface(context, "fonts/" + name + ".ttf");
    }

    @Test
    public void fontStyleSetsTheTypefaceFromTheAssets() {
        TextView view = new TextView(context);
        // condenced_bold maps to RobotoCondensed-Bold.
        FontHelper.applyFontStyle(view, FontHelper.FontStyle.condenced_bold);
        assertSame(asset("RobotoCondensed-Bold"), view.getTypeface());
        assertNotSame(Typeface.DEFAULT, view.getTypeface());
    }

    @Test
    public void tagsSettingsAndNestingChooseTheFace() {
        LinearLayout outer = new LinearLayout(context);
        LinearLayout inner = new LinearLayout(context);
        TextView plain = new TextView(context);
        TextView tagged = new TextView(context);
        // The tag sets this view's style, overriding the default applied to the whole tree.
        tagged.setTag(FontHelper.FontStyle.wide_light);
        inner.addView(plain);
        outer.addView(inner);
        outer.addView(tagged);

        // With wide text off, the default for an untagged view is condensed. The tagged view still
        // gets wide_light, which is Roboto-Light.
        AppSettings.setTextWide(context, false);
        FontHelper.applyDefaultFont(outer);
        assertSame(asset("RobotoCondensed-Regular"), plain.getTypeface());
        assertSame(asset("Roboto-Light"), tagged.getTypeface());

        // Wide text on turns the regular style into the non-condensed Roboto-Regular.
        AppSettings.setTextWide(context, true);
        FontHelper.applyFontStyle(outer, FontHelper.FontStyle.regular);
        assertSame(asset("Roboto-Regular"), plain.getTypeface());

        // applyLightFont follows the subtitle settings: wide off gives RobotoCondensed-Light, and
        // upper case on sets all caps.
        AppSettings.setSubtitleWide(context, false);
        AppSettings.setSubtitleUpperCase(context, true);
        FontHelper.applyLightFont(outer);
        assertSame(asset("RobotoCondensed-Light"), plain.getTypeface());
        assertTrue(plain.isAllCaps());
    }
}
