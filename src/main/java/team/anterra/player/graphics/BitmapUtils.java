package team.anterra.player.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers for logos and posters.
 */
public class BitmapUtils {

    /** A poster's shadow falls below it; a square logo's spreads evenly around it. */
    public enum ShadowType {
        logo_poster_shadow, logo_squad_shadow
    }

    /**
     * Draws the bitmap over a blurred shadow of its own shape, shadowSize pixels wide on each side.
     * A size of 0 or less gives the bitmap unchanged. A null shadowColor is half-transparent black.
     */
    public static Bitmap applyShadow(Context context, ShadowType type, int shadowSize, Bitmap bitmap, Integer shadowColor) {
        if (bitmap == null || shadowSize <= 0) {
            return bitmap;
        }
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth() + 2 * shadowSize, bitmap.getHeight() + 2 * shadowSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(shadowColor != null ? shadowColor : Color.argb(128, 0, 0, 0));
        shadowPaint.setMaskFilter(new BlurMaskFilter(shadowSize, BlurMaskFilter.Blur.NORMAL));
        int offsetY = type == ShadowType.logo_poster_shadow ? shadowSize / 2 : 0;
        canvas.drawBitmap(bitmap.extractAlpha(), shadowSize, shadowSize + offsetY, shadowPaint);
        canvas.drawBitmap(bitmap, shadowSize, shadowSize, null);
        return result;
    }

    /** The drawable drawn into a bitmap of its intrinsic size (1x1 when it has none). */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
