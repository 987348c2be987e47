package team.anterra.player.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import team.halva.android.stb.tvplayerplus.test.R;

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

    /**
     * The arrow at the start of the details actions (arrow_left).
     */
    public static View createLeftArrowView(Context context) {
        LinearLayout container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER_VERTICAL);
        ImageView arrow = new ImageView(context);
        arrow.setId(R.id.arrow_left);
        arrow.setImageResource(R.drawable.ic_arrow_left);
        container.addView(arrow);
        return container;
    }

    public static ViewGroup.LayoutParams createLeftArrowLayoutParams(Context context) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        return params;
    }

    /**
     * A label (arrow_text) before an arrow that points down (arrow).
     */
    public static View createArrowView(Context context) {
        LinearLayout view = new LinearLayout(context);
        view.setGravity(Gravity.CENTER_VERTICAL);
        TextView text = new TextView(context);
        text.setId(R.id.arrow_text);
        view.addView(text);
        ImageView arrow = new ImageView(context);
        arrow.setId(R.id.arrow);
        arrow.setImageResource(R.drawable.ic_arrow_down);
        view.addView(arrow);
        return view;
    }

    /**
     * A round fill of the colour behind a scroll arrow.
     */
    public static Drawable createArrowBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    public static RelativeLayout.LayoutParams createArrowLayoutParams(Context context) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int margin = context.getResources().getDimensionPixelOffset(R.dimen.base_internal_padding_big);
        params.setMargins(margin, 0, margin, 0);
        return params;
    }
}
