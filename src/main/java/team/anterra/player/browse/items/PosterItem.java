package team.anterra.player.browse.items;

/**
 * The content of a poster screen (an item or a programme), handed on in a Bundle.
 */
public class PosterItem extends ListItem {

    private final Object content;

    public PosterItem(Object content) {
        super(ItemType.OBJECT, content instanceof ListItem ? ((ListItem) content).getTitle() : String.valueOf(content),
                content instanceof ListItem ? ((ListItem) content).getSubtitle() : null,
                content instanceof ListItem ? ((ListItem) content).imageUrl : null);
        this.content = content;
    }

    public Object getContent() {
        return content;
    }
}
