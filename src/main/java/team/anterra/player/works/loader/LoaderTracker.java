package team.anterra.player.works.loader;

import java.util.HashSet;

/**
 * The source loaders at work, each by its key (a type prefix and the source id).
 */
public class LoaderTracker {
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
    }

    public synchronized void finish(String key) {
        running.remove(key);
    }
}
