package team.anterra.player.settings.options;

/**
 * What the Right key does while a channel plays. The key is the stored setting value.
 */
public enum NavigationRightAction {
    volumedown, volumeup, channelnext, channelprev, channelslist, programslist, playercontrols;

    public static NavigationRightAction getInstance(String key) {
        return valueOf(key);
    }

    public String getKey() {
        return name();
    }
}
