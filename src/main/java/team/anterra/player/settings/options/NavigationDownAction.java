package team.anterra.player.settings.options;

/**
 * What the Down key does while a channel plays. The key is the stored setting value.
 */
public enum NavigationDownAction {
    volumedown, volumeup, channelnext, channelprev, channelslist, programslist, playercontrols;

    public static NavigationDownAction getInstance(String key) {
        return valueOf(key);
    }

    public String getKey() {
        return name();
    }
}
