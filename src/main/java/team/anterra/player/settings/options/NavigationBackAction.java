package team.anterra.player.settings.options;

/**
 * What the Back key does while a channel plays. The key is the stored setting value.
 */
public enum NavigationBackAction {
    volumedown, volumeup, channelnext, channelprev, channelslist, programslist, playercontrols;

    public static NavigationBackAction getInstance(String key) {
        return valueOf(key);
    }

    public String getKey() {
        return name();
    }
}
