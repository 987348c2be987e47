package team.anterra.player.browse.items;

/**
 * A web page card; a click opens the URL in the browser.
 */
public class WebLinkItem extends ListItem {

    private final String url;

    public WebLinkItem(String title, String subtitle, String imageUrl, String url) {
        super(ItemType.UNIVERSE, title, subtitle, imageUrl);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
