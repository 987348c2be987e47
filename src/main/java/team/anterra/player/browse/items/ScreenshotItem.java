package team.anterra.player.browse.items;

/**
 * A screenshot of a programme; its card shows the image at the URL.
 */
public class ScreenshotItem extends ListItem {

    public ScreenshotItem(String title, String url) {
        super(ItemType.SCREENSHOOT, title, null, url);
    }

    public String getUrl() {
        return imageUrl;
    }
}
