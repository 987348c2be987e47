package team.anterra.player.works.loader;

import androidx.lifecycle.MutableLiveData;

import java.util.HashSet;

/**
 * The source loaders at work, each by its key (a type prefix and the source id). Its value is the
 * set of running keys, empty when nothing loads.
 */
public class LoaderTracker extends MutableLiveData<HashSet<String>> {
    private static LoaderTracker instance;
    private final HashSet<String> running = new HashSet<>();

    public static synchronized LoaderTracker getInstance() {
        if (instance == null) {
            instance = new LoaderTracker();
        }
        return instance;
    }

    public synchronized void start(String key) {
        running.add(key);
        postValue(new HashSet<>(running));
    }

    public synchronized void finish(String key) {
        running.remove(key);
        postValue(new HashSet<>(running));
    }
}
