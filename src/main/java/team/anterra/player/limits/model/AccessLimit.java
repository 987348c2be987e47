/*
 * Gson fills limited from the access entry of the limits list; when absent, it stays false.
 */
package team.anterra.player.limits.model;

public class AccessLimit {
    public boolean limited;
}
