package team.anterra.player.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import team.anterra.player.widget.DetailsViewFactory;

/**
 * The age mark of a movie card ("0+" to "18+"), taken from its age-limit text, else from its title
 * or its title's description.
 */
public enum ContentType {
    age0("0+", 0xFF2E7D32),
    age6("6+", 0xFF558B2F),
    age12("12+", 0xFFF9A825),
    age16("16+", 0xFFEF6C00),
    age18("18+", 0xFFC62828);

    private static final Pattern MARK = Pattern.compile("\\d+\\+");

    private final String mark;
    private final int color;

    ContentType(String mark, int color) {
        this.mark = mark;
        this.color = color;
    }

    /**
     * The first known mark in the texts, in the order given; null when none has one. Any text may
     * be null.
     */
    public static ContentType detectFromText(String ageLimits, String title, String titleDescription) {
        for (String text : new String[]{ageLimits, title, titleDescription}) {
            Matcher matcher = MARK.matcher(text == null ? "" : text);
            while (matcher.find()) {
                for (ContentType type : values()) {
                    if (type.mark.equals(matcher.group())) {
                        return type;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The mark on its colour, its text in the given size in pixels.
     */
    public View buildView(Context context, ViewGroup parent, int textSize) {
        TextView view = new TextView(context);
        view.setText(mark);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        view.setPadding(textSize / 4, 0, textSize / 4, 0);
        view.setBackground(DetailsViewFactory.roundedBackground(color, textSize / 4));
        return view;
    }
}
