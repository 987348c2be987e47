package team.anterra.player.events;

import android.content.Context;

/**
 * One action waiting in an EventQueue. Higher priorities run first.
 */
public abstract class PendingEvent {
    public int priority;

    public abstract boolean isApplicable(Context context);

    public abstract boolean isCompleted(Context context);

    public abstract void execute(Context context);
}
