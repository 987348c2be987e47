package team.anterra.player.browse.items;

/**
 * A label card that stands for one setting, named by its id.
 */
public class SettingsItem extends MediaItem {

    private final int settingId;

    public SettingsItem(int settingId, String title) {
        super(title, null, null);
        this.settingId = settingId;
    }

    public int getSettingId() {
        return settingId;
    }
}
