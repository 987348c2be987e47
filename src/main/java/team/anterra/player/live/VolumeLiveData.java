/*
 * LiveData that reports whether the music stream volume is zero, that is, muted. It listens for
 * the system volume-changed broadcast only while it has active observers, registering in onActive
 * and unregistering in onInactive. On each broadcast it reads the stream volume again.
 */
package team.anterra.player.live;

import androidx.lifecycle.MutableLiveData;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import team.anterra.player.widget.PlayerEngine;

public class VolumeLiveData extends MutableLiveData<Boolean>
{
    private Context appContext;
    private BroadcastReceiver volumeReceiver;

    PlayerEngine audio;

    private VolumeLiveData(Context context)
    {
        // The application context is kept for registering and unregistering the receiver, so both
        // calls use the same context.
        appContext = context.getApplicationContext();
        audio = new PlayerEngine(context, null);
        // Seeds the value at creation; setValue requires the main thread, so create must be called
        // there.
        setValue(isMuted());
    }

    private void registerVolumeReceiver(final Context context)
    {
        final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(VOLUME_CHANGED_ACTION);

        volumeReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                if (intent.getAction().equals(VOLUME_CHANGED_ACTION))
                {
                    VolumeLiveData.this.postValue(isMuted());
                }
            }
        };
        context.registerReceiver(volumeReceiver, intentFilter);
    }

    @Override
    protected void onActive()
    {
        registerVolumeReceiver(appContext);
    }

    @Override
    protected void onInactive()
    {
        appContext.unregisterReceiver(volumeReceiver);
        volumeReceiver = null;
    }

    /**
     * Unlike the other LiveData classes here, each call builds a new instance.
     */
    public static VolumeLiveData create(Context context)
    {
        return new VolumeLiveData(context);
    }

    private boolean isMuted()
    {
        boolean muted = false;

        try
        {
            // Any failure reading the volume reports not muted.
            if (audio.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0)
                muted = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return muted;
    }
}
