package team.anterra.player.badge;

import android.graphics.Color;

import java.io.Serializable;

/**
 * A short label shown on a channel or movie card: its text, the text colour (color) and the fill
 * behind it (background). Channels keep both colours in the badge_color and badge_background
 * columns.
 */
public class Badge implements Serializable {
    private final String text;
    private int color;
    private int background;

    public Badge(String text) {
        this.text = text;
    }

    public Badge(String text, int color, int background) {
        this.text = text;
        this.color = color;
        this.background = background;
    }

    public String getText() { return text; }

    public int getColor() { return color; }

    public void setColor(int color) { this.color = color; }

    public int getBackground() { return background; }

    public void setBackground(int background) { this.background = background; }

    /**
     * The badge's own colour as served ("#rrggbb"), which is its fill.
     */
    public void setBackground(String color) { this.background = Color.parseColor(color); }

    public void setTextColor(String color) { this.color = Color.parseColor(color); }
}
