package team.anterra.player.model;

/**
 * Whether the device has an active network adapter.
 */
public class AdapterStatus {

    public enum State {
        enable, disable
    }
}
