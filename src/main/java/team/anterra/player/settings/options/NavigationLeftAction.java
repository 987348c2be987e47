package team.anterra.player.settings.options;

/**
 * What the Left key does while a channel plays. The key is the stored setting value.
 */
public enum NavigationLeftAction {
    volumedown, volumeup, channelnext, channelprev, channelslist, programslist, playercontrols;

    public static NavigationLeftAction getInstance(String key) {
        return valueOf(key);
    }

    public String getKey() {
        return name();
    }
}
