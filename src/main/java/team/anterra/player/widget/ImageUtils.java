package team.anterra.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

import team.anterra.player.graphics.BitmapUtils;
import team.anterra.player.mail.ImageLoaderManager;

/**
 * Channel logos: the logo image fitted into a square, or the channel's logo text drawn in a colour
 * while there is no image.
 */
public class ImageUtils {

    public enum ImageKind {
        logo_complex_icon_channel,
        logo_complex_icon_channel_shadow
    }

    /**
     * A logo of size px: the image, else the image of logoUrl from the disk cache, else logoText in
     * color. The shadow kind adds a shadow around it.
     */
    public static Drawable createLogo(Context context, ImageKind kind, int size, Bitmap image, String logoUrl, String logoText, int color) {
        Bitmap logo = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(logo);
        if (image == null && !TextUtils.isEmpty(logoUrl)) {
            ImageLoaderManager.getInstance();
            File cached = DiskCacheUtils.findInCache(logoUrl, ImageLoader.getInstance().getDiskCache());
            if (cached != null) {
                image = BitmapFactory.decodeFile(cached.getPath());
            }
        }
        if (image != null) {
            float scale = Math.min((float) size / image.getWidth(), (float) size / image.getHeight());
            int width = Math.round(image.getWidth() * scale);
            int height = Math.round(image.getHeight() * scale);
            canvas.drawBitmap(Bitmap.createScaledBitmap(image, width, height, true), (size - width) / 2f, (size - height) / 2f, null);
        } else if (!TextUtils.isEmpty(logoText)) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(size / 3f);
            while (paint.getTextSize() > 8 && paint.measureText(logoText) > size * 0.9f) {
                paint.setTextSize(paint.getTextSize() - 1);
            }
            canvas.drawText(logoText, size / 2f, (size - paint.ascent() - paint.descent()) / 2f, paint);
        }
        int shadow = kind == ImageKind.logo_complex_icon_channel_shadow ? size / 16 : 0;
        return new BitmapDrawable(context.getResources(), BitmapUtils.applyShadow(context, BitmapUtils.ShadowType.logo_squad_shadow, shadow, logo, null));
    }

    /**
     * Shows the logo drawn here at once and the image of logoUrl (or secondaryUrl when logoUrl is
     * empty) once it has loaded.
     */
    public static void loadLogo(final Context context, final ImageView view, final ImageKind kind, final int size, String logoUrl, String secondaryUrl, final String logoText, final int color) {
        final String url = TextUtils.isEmpty(logoUrl) ? secondaryUrl : logoUrl;
        view.setImageDrawable(createLogo(context, kind, size, null, url, logoText, color));
        if (!TextUtils.isEmpty(url)) {
            ImageLoaderManager.getInstance().loadImage(url, new ImageLoaderManager.ImageLoadListener() {
                @Override
                public void onLoadingStarted(String imageUri, View v) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                    view.setImageDrawable(createLogo(context, kind, size, loadedImage, url, logoText, color));
                }

                @Override
                public void onLoadingCancelled(String imageUri, View v) {
                }
            });
        }
    }
}
