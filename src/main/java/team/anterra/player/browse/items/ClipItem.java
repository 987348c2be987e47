package team.anterra.player.browse.items;

/**
 * A clip: a trailer-like card, so a PresenterFactory row shows it as a TRAILER card.
 */
public class ClipItem extends ViewItem {

    public ClipItem(String title, String subtitle, CharSequence description, String imageUrl) {
        super(title, subtitle, description, imageUrl);
    }
}
