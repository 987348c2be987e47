package team.anterra.player.time;

/**
 * A clock in epoch milliseconds, installed in ApplicationBase in place of the system clock.
 */
public interface TimeSource {
    long now();
}
