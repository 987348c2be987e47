package team.anterra.player.epg;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import team.anterra.player.mail.UrlUtils;
import team.anterra.player.widget.DetailsViewFactory;

/**
 * The cells a movie card shows for its ratings and awards, each found by the name the card gives it
 * ("imdb", "oscar", "golden globe"); a cell shows its label and the card's value on its colour.
 */
public enum ChannelCellFactory {
    kinopoisk("KP", 0xFFFF6600),
    imdb("IMDb", 0xFFB8860B),
    tmdb("TMDb", 0xFF0277BD),
    rt("RT", 0xFFD32F2F),
    oscar("Oscar", 0xFF8D6E63),
    golden_globe("Golden Globe", 0xFF6D4C41),
    emmy("Emmy", 0xFF5E35B1),
    bafta("BAFTA", 0xFF455A64),
    cannes("Cannes", 0xFF00695C);

    private final String label;
    private final int color;

    ChannelCellFactory(String label, int color) {
        this.label = label;
        this.color = color;
    }

    /**
     * Case and spaces aside; null for a name with no cell.
     */
    public static ChannelCellFactory fromName(String name) {
        for (ChannelCellFactory cell : values()) {
            if (cell.name().equalsIgnoreCase(name.trim().replace(' ', '_'))) {
                return cell;
            }
        }
        return null;
    }

    public View createView(Context context, String value) {
        int padding = UrlUtils.dpToPx(context, 4);
        TextView cell = new TextView(context);
        cell.setText(TextUtils.isEmpty(value) ? label : label + " " + value);
        cell.setTextColor(Color.WHITE);
        cell.setPadding(2 * padding, padding, 2 * padding, padding);
        cell.setBackground(DetailsViewFactory.roundedBackground(color, padding));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, padding, padding);
        cell.setLayoutParams(params);
        return cell;
    }
}
