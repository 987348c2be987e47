package team.anterra.player.browse.items;

/**
 * A channel category card; its grid key names the channel grid it opens.
 */
public class GridItem extends ListItem {

    private final String gridKey;

    public GridItem(String title, String imageUrl, String gridKey) {
        super(ItemType.CHANNEL_CATEGORY, title, null, imageUrl);
        this.gridKey = gridKey;
    }

    public String getGridKey() {
        return gridKey;
    }
}
