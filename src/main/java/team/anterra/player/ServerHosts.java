package team.anterra.player;

/**
 * Host lists that PlayerConfig hands out. No host is configured in this build.
 */
public final class ServerHosts {
    public static String[] primary = {};
    public static String[] secondary = {};
    public static String[] tertiary = {};
    public static String[] backup = {};
    public static String[] fallback = {};
}
