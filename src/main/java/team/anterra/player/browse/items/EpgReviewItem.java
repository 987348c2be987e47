/*
 * A REVIEW-typed list item that carries an id beside ListItem's title, subtitle and image; the id
 * is set once and read back only through getId.
 */
package team.anterra.player.browse.items;

/**
 * A review of a programme.
 */
public class EpgReviewItem extends ListItem {

    private final String id;

    public EpgReviewItem(String id, String title, String subtitle, String imageUrl) {
        super(ItemType.REVIEW, title, subtitle, imageUrl);
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
