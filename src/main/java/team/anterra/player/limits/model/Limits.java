package team.anterra.player.limits.model;

/**
 * The limits list as served: {"restrictions": {"player": {...}, "access": {...}}}.
 */
public class Limits {
    public Restrictions restrictions = new Restrictions();

    public static class Restrictions {
        public PlayerLimit player;
        public AccessLimit access;
    }
}
