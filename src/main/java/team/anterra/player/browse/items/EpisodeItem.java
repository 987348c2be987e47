package team.anterra.player.browse.items;

/**
 * An episode of a programme.
 */
public class EpisodeItem extends ListItem {

    public EpisodeItem(String title, String subtitle, String imageUrl) {
        super(ItemType.EPISODE, title, subtitle, imageUrl);
    }
}
