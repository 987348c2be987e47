package team.anterra.player.settings.options;

/**
 * What the Menu key does while a channel plays. The key is the stored setting value.
 */
public enum NavigationMenuAction {
    volumedown, volumeup, channelnext, channelprev, channelslist, programslist, playercontrols;

    public static NavigationMenuAction getInstance(String key) {
        return valueOf(key);
    }

    public String getKey() {
        return name();
    }
}
