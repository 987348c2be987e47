package team.anterra.player.browse.items;

import team.anterra.player.epg.EpgEvent;

/**
 * The content of a poster screen (an item or a programme), handed on in a Bundle; its card shows
 * the content's title, subtitle and image.
 */
public class PosterItem extends ListItem {

    private final Object content;

    public PosterItem(Object content) {
        super(ItemType.OBJECT, null, null, null);
        this.content = content;
        if (content instanceof ListItem) {
            title = ((ListItem) content).getTitle();
            subtitle = ((ListItem) content).getSubtitle();
            imageUrl = ((ListItem) content).imageUrl;
        } else if (content instanceof EpgEvent) {
            title = ((EpgEvent) content).getTitle();
            subtitle = ((EpgEvent) content).getSubtitle();
            imageUrl = ((EpgEvent) content).getImage();
        }
    }

    public Object getContent() {
        return content;
    }
}
