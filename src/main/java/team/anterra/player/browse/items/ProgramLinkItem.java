package team.anterra.player.browse.items;

/**
 * A link of a programme (page, video, ...): its click hands link and link type to Navigator.
 */
public class ProgramLinkItem extends ListItem {

    private final String link;
    private final String linkType;

    public ProgramLinkItem(String title, String imageUrl, String link, String linkType) {
        super(ItemType.URL, title, null, imageUrl);
        this.link = link;
        this.linkType = linkType;
    }

    public String getLink() {
        return link;
    }

    public String getLinkType() {
        return linkType;
    }
}
