package team.anterra.player.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Views and backgrounds of the details and overlay screens.
 */
public class DetailsViewFactory {

    private static final int STARS = 5;

    /**
     * A fill of the colour with corners of the radius, in pixels.
     */
    public static Drawable roundedBackground(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * Fills the row with five stars for a rating out of five: each star is lit in full from a whole
     * point of the rating, half lit from a half point, else dark. 3.5 gives three stars, a half and
     * a dark one.
     */
    public static void fillRatingStars(LinearLayout layout, float rating) {
        layout.removeAllViews();
        for (int i = 0; i < STARS; i++) {
            ImageView star = new ImageView(layout.getContext());
            star.setImageResource(rating >= i + 0.5f ? android.R.drawable.star_big_on : android.R.drawable.star_big_off);
            star.setImageAlpha(rating >= i + 0.5f && rating < i + 1 ? 128 : 255);
            layout.addView(star);
        }
        layout.setVisibility(View.VISIBLE);
    }
}
