/*
 * A TAG item with an optional icon resource and an optional tag type; TagCardView hides the image
 * when icon is null.
 */
package team.anterra.player.browse.items;

/**
 * A tag card: its text and an optional icon resource.
 */
public class TagItem extends ListItem {

    public enum TagType {
        CATEGORY,
        GENRE
    }

    public final Integer icon;
    public final TagType tagType;

    public TagItem(String text, Integer icon, TagType tagType) {
        super(ItemType.TAG, text, null, null);
        this.icon = icon;
        this.tagType = tagType;
    }

    /**
     * The int is boxed, so this form always sets an icon and leaves tagType null.
     */
    public TagItem(String text, int icon) {
        this(text, icon, null);
    }

    public TagItem(String text) {
        this(text, null, null);
    }
}
