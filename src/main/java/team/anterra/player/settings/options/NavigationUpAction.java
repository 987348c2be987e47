package team.anterra.player.settings.options;

/**
 * What the Up key does while a channel plays. The key is the stored setting value.
 */
public enum NavigationUpAction {
    volumedown, volumeup, channelnext, channelprev, channelslist, programslist, playercontrols;

    public static NavigationUpAction getInstance(String key) {
        return valueOf(key);
    }

    public String getKey() {
        return name();
    }
}
