package team.anterra.player.channelactions;

/**
 * Told by the details header when its description turns out longer than it shows.
 */
public interface DetailsCallback {
    void onMoreAvailable(boolean available);
}
