package team.anterra.player.channels.manager;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

import team.anterra.player.AppSettings;
import team.anterra.player.ApplicationBase;
import team.anterra.player.channels.model.ChannelDetails;

/**
 * The channels last watched, newest first, as AppSettings keeps their keys; a channel no longer
 * listed by ChannelManager is left out.
 */
public class ChannelLiveData extends MutableLiveData<ArrayList<ChannelDetails>> {
    private static final ChannelLiveData recentChannels = new ChannelLiveData();

    /**
     * Reads the list again; off the main thread the new value is posted.
     */
    public static LiveData<ArrayList<ChannelDetails>> getRecentChannels() {
        ArrayList<ChannelDetails> channels = new ArrayList<>();
        for (String key : AppSettings.getLastChannels(ApplicationBase.getAppContext())) {
            ChannelDetails channel = ChannelManager.getInstance().findChannel(key);
            if (channel != null) channels.add(channel);
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            recentChannels.setValue(channels);
        } else {
            recentChannels.postValue(channels);
        }
        return recentChannels;
    }
}
