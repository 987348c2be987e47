/*
 * Wraps one shared Universal Image Loader. The first getInstance call configures it with memory
 * and disk caching, size limits, a thread pool and a downloader that adds device request headers.
 * All display and load calls then go through it. The display helpers set an optional placeholder
 * at once, then load the bitmap asynchronously and place it from the listener, adding a shadow or
 * choosing a scale type by the image's shape. loadImageWithOptions adapts the library's
 * ImageLoadingListener to the smaller ImageLoadListener used by those helpers and by callers. The
 * static cache helpers call getInstance first so the loader is configured before they use it.
 */
package team.anterra.player.mail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import team.anterra.player.ApplicationBase;
import team.anterra.player.graphics.BitmapUtils;

public class ImageLoaderManager {


    /**
     * Static, so the static cache helpers can reach it; only initLoader assigns it, and only while
     * it is still null.
     */
    private static ImageLoader imageLoader;
    static ImageLoaderManager instance;

    public ImageLoaderManager() {

        // Further instances do not reconfigure anything, because initLoader returns early once
        // imageLoader is set.
        initLoader();

    }

    /**
     * Returns cache directory for UIL
     */
    public static File getCacheDir() {
        // Returns null if initialisation or the disk-cache lookup throws, so callers must handle
        // null.
        File f = null;
        try {
            ImageLoaderManager.getInstance();
            f = imageLoader.getDiskCache().getDirectory();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return f;
    }

    public static ImageLoaderManager getInstance() {
        // Created lazily on the first call.
        if (instance == null)
            instance = new ImageLoaderManager();

        return instance;
    }

    public void initLoader()
    {
        if (imageLoader==null) {
            imageLoader = ImageLoader.getInstance();
            Context context = ApplicationBase.getAppContext();
            // Create global configuration and initialize ImageLoader with this configuration
            DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
            // RGB_565 stores 2 bytes per pixel with no alpha, half of ARGB_8888. EXACTLY decodes
            // images scaled down to the target size.
            optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
            optionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
            optionsBuilder.cacheInMemory(true);
            optionsBuilder.cacheOnDisk(true);
            optionsBuilder.displayer(DeviceUtils.getImageDisplayOption(context));
            // The header list from DeviceUtils becomes the extra object that
            // HeaderAwareDownloader.createConnection receives for each download.
            optionsBuilder.extraForDownloader(DeviceUtils.getRequestHeaders(context));
            DisplayImageOptions defaultOptions = optionsBuilder.build();
            ImageLoaderConfiguration.Builder configBuilder =
                    new ImageLoaderConfiguration.Builder(ApplicationBase.getAppContext());
            configBuilder.defaultDisplayImageOptions(defaultOptions);
            // Decoded images are bounded to 600×900 in the memory cache and when re-saved to disk;
            // null means no extra processing before saving.
            configBuilder.memoryCacheExtraOptions(600, 900);
            configBuilder.diskCacheExtraOptions(600, 900, null);
            configBuilder.threadPoolSize(5);
            configBuilder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
            // 20971520 bytes is 20 × 1024 × 1024, a 20 MiB disk cache.
            configBuilder.diskCacheSize(20971520);
            // FIFO runs queued load tasks in the order they were requested.
            configBuilder.tasksProcessingOrder(QueueProcessingType.FIFO);
            configBuilder.imageDownloader(new HeaderAwareDownloader(context));
            ImageLoaderConfiguration config = configBuilder.build();
            imageLoader.init(config);
        }

    }

    /**
     * Inner class, so an enclosing ImageLoaderManager is needed to create it; initLoader runs
     * inside one.
     */
    public class HeaderAwareDownloader extends BaseImageDownloader {
        public HeaderAwareDownloader(Context context) {
            super(context);
        }

        @Override
        protected HttpURLConnection createConnection(String imageUri, Object extra) throws IOException {
            HttpURLConnection conn = super.createConnection(imageUri, extra);
            // extra is the list set through extraForDownloader. Each pair becomes a request
            // header, with first as the name and second as the value. A null extra leaves the
            // connection as the base class built it.
            ArrayList<Pair<String,String>> headers = (ArrayList) extra;
            if (extra != null)
            {
                for (Pair<String, String> value : headers)
                    conn.setRequestProperty(value.first, value.second);
            }
            return conn;
        }
    }

    /**
     * The placeholder is drawn at once with the poster shadow. When the URL finishes loading, the
     * view is squared and the image is drawn with the squad shadow. An empty URL keeps the
     * placeholder, and a failed load does too.
     */
    public void displayShadowedLogo(final ImageView logoView, final Drawable drawable, String squadLogoUrl) {

        if(logoView==null) {
            return;
        }
        if(drawable!=null) {
            logoView.setImageBitmap(BitmapUtils.applyShadow(logoView.getContext(), BitmapUtils.ShadowType.logo_poster_shadow, 0, BitmapUtils.toBitmap(drawable), null));
        }
        if (!TextUtils.isEmpty(squadLogoUrl))
            loadImage(squadLogoUrl,
                    new ImageLoadListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }


                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                            // Copying width into height makes the logo box square.
                            logoView.getLayoutParams().height = logoView.getLayoutParams().width;

                            logoView.setImageBitmap(BitmapUtils.applyShadow(logoView.getContext(), BitmapUtils.ShadowType.logo_squad_shadow, 0, loadedImage, null));



                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });


    }

    /**
     * getInstance makes sure imageLoader exists before its memory and disk caches are cleared.
     */
    public static void clearCaches() {
        ImageLoaderManager.getInstance();
        imageLoader.clearMemoryCache();
        ImageLoaderManager.getInstance();
        imageLoader.clearDiskCache();
    }

    public void displayImage(ImageView imageView, String url) {
        // Unlike the listener-based helpers, this binds the URL to the view through the library
        // and uses the default options only.
        imageLoader.displayImage(url, imageView);
    }

    public void displayImageWithPlaceholder(ImageView imageView, Drawable placeHolder, String url) {

        displayImageWithShadow(imageView, placeHolder, url, 0);

    }

    /**
     * Placeholder and loaded image get the same shadow type and size. A null view does nothing,
     * and a failed load leaves the placeholder in place.
     */
    public void displayImageWithShadow(final ImageView imageView, final Drawable placeHolder, String url, final int shadowSize) {


        if (imageView != null) {
             if (placeHolder != null)
                 imageView.setImageBitmap(BitmapUtils.applyShadow(imageView.getContext(), BitmapUtils.ShadowType.logo_poster_shadow, shadowSize, BitmapUtils.toBitmap(placeHolder), null));
            if (!TextUtils.isEmpty(url)) {

                loadImage(url, new ImageLoadListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {


                                imageView.setImageBitmap(BitmapUtils.applyShadow(imageView.getContext(), BitmapUtils.ShadowType.logo_poster_shadow, shadowSize, loadedImage, null));

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
            }
        }

    }


    public void displayImageResource(final ImageView imageView, int placeHolder, String imageUrl) {

        if (imageView != null) {
            // 0 means no placeholder resource is set.
            if (placeHolder != 0)
                imageView.setImageDrawable(AppCompatResources.getDrawable(imageView.getContext(), placeHolder));
            if (!TextUtils.isEmpty(imageUrl)) {

                loadImage(imageUrl,
                        new ImageLoadListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }


                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                // Portrait images (width less than height) are cropped to fill the
                                // view; square and landscape images fit inside it. A 400×600 image
                                // gets CENTER_CROP and a 600×600 image gets FIT_CENTER.
                                if (loadedImage.getWidth() < loadedImage.getHeight())
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                else
                                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                                // DENSITY_NONE keeps the bitmap from being rescaled for screen
                                // density when it is drawn.
                                loadedImage.setDensity(Bitmap.DENSITY_NONE);
                                imageView.setImageBitmap(loadedImage);

                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });


            }
        }
    }

    /**
     * Clears cache for URI in UIL
     */
    public void clearCacheForUri(String imageUri) {

            // Removes the URI from both caches, so the next request downloads it again.
            MemoryCacheUtils.removeFromCache(imageUri, imageLoader.getMemoryCache());
            DiskCacheUtils.removeFromCache(imageUri, imageLoader.getDiskCache());

    }

    public interface ImageLoadListener {

        void onLoadingStarted(String imageUri, View view);

        void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

        void onLoadingCancelled(String imageUri, View view);

    }

    public void loadImage(String url, final ImageLoadListener listener) {

        // Normal loads keep and use the disk cache.
        loadImageWithOptions(url, false, listener);
    }

    public void loadImageWithOptions(String url, boolean skipDiskCache, final ImageLoadListener listener) {

        // Clears the whole disk cache, not only this URL's entry.
        if(skipDiskCache)
            imageLoader.clearDiskCache();

        imageLoader.loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                // The listener is called without a null check, so it must not be null.
                listener.onLoadingStarted(s, view);

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // Failures are reported as onLoadingCancelled. The library's own cancellations are
                // not passed on, so a caller may receive no final callback.
                listener.onLoadingCancelled(s, view);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                listener.onLoadingComplete(s, view, bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });


    }

    public void displayImageFromUrl(String url, ImageView imageView) {

        imageLoader.displayImage(url, imageView);

    }
}
