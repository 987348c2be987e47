package team.anterra.player.settings.options;

/**
 * What the Ok key does while a channel plays. The key is the stored setting value.
 */
public enum NavigationOkAction {
    volumedown, volumeup, channelnext, channelprev, channelslist, programslist, playercontrols;

    public static NavigationOkAction getInstance(String key) {
        return valueOf(key);
    }

    public String getKey() {
        return name();
    }
}
