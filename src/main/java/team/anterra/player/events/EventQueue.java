/*
 * A public, mutable list of pending events; nothing here sorts them by priority.
 */
package team.anterra.player.events;

import java.util.ArrayList;
import java.util.List;

/**
 * Events handed to StartupChecks.processPendingEvents.
 */
public class EventQueue {
    public List<PendingEvent> events = new ArrayList<>();
}
