package team.anterra.player.works.loader;

/**
 * Told of each source loader's start and finish, by its key (a type prefix and the source id).
 */
public class LoaderTracker {
    private static LoaderTracker instance;

    public static synchronized LoaderTracker getInstance() {
        if (instance == null) {
            instance = new LoaderTracker();
        }
        return instance;
    }

    public void start(String key) {
    }

    public void finish(String key) {
    }
}
