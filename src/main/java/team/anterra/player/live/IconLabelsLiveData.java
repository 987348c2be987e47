package team.anterra.player.live;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;

import team.halva.android.stb.tvplayerplus.test.R;

/**
 * Shared map of icon labels keyed by int.
 */
public class IconLabelsLiveData extends MutableLiveData<HashMap<Integer, String>>
{
    private static IconLabelsLiveData instance;

    /**
     * The labels as putLabel leaves them; the value lags behind it until a post arrives.
     */
    private HashMap<Integer, String> labels;

    public static IconLabelsLiveData getInstance()
    {
        if(instance == null)
        {
            instance = new IconLabelsLiveData();
        }

        return instance;
    }

    public synchronized void putLabel(int key, String value)
    {
        // A copy, so the map already posted is not changed under its observers.
        HashMap<Integer, String> list = labels == null ? null : new HashMap<>(labels);

        // The first putLabel seeds keys 0 to 2. Key 0 holds the R.drawable.ic_empty resource id as
        // a string.
        if (list == null)
        {
            list = new HashMap<Integer, String>()
            {{
                put(0, String.valueOf(R.drawable.ic_empty));
                put(1, "");
                put(2, "");
            }};
        }

        list.remove(key);
        list.put(key, value);
        labels = list;
        postValue(list);
    }
}
