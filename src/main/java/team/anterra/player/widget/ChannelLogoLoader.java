/*
 * Keeps one channel and a started flag, and draws that channel's logo into a view once its image
 * loads. setChannel only records the channel; start, or load which does both, begins the download,
 * and stop makes any result that arrives afterwards be dropped.
 */
package team.anterra.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import team.anterra.player.channels.model.ChannelDetails;
import team.anterra.player.mail.ImageLoaderManager;

/**
 * Loads a channel's logo into an image view while started.
 */
public class ChannelLogoLoader {

    private final Context context;
    private final ImageView view;
    private final ImageUtils.ImageKind kind;
    private final int size;
    private ChannelDetails channel;
    private boolean started;

    public ChannelLogoLoader(Context context, Handler handler, ImageView view, ImageUtils.ImageKind kind, int size) {
        this.context = context;
        this.view = view;
        this.kind = kind;
        this.size = size;
    }

    public void setChannel(ChannelDetails channel) {
        this.channel = channel;
    }

    public void load(ChannelDetails channel) {
        setChannel(channel);
        start();
    }

    public void start() {
        started = true;
        // The flag is set before this check, so a loader with no logo still counts as started.
        if (channel == null || TextUtils.isEmpty(channel.getLogoUrl())) {
            return;
        }
        // The channel is captured so that a result can be matched against the current one.
        final ChannelDetails loading = channel;
        ImageLoaderManager.getInstance().loadImage(loading.getLogoUrl(), new ImageLoaderManager.ImageLoadListener() {
            @Override
            public void onLoadingStarted(String imageUri, View v) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                // A result is drawn only while started and for the same channel object. After stop
                // or a new setChannel it is dropped, though the download itself is not cancelled.
                if (started && loading == channel) {
                    view.setImageDrawable(ImageUtils.createLogo(context, kind, size, loadedImage, imageUri, loading.getLogoText(), 0));
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View v) {
            }
        });
    }

    public void stop() {
        started = false;
    }
}
