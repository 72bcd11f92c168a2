/*
 * Holds an ActivityTracker and one of its listeners so removeEntry can later unregister that
 * listener from the tracker's HashSet.
 */
package hr.telleza.android.rasp.portal.detection;

import java.util.HashSet;

public final class TimerStarter {
    public final ActivityTracker owner;
    public final ActivityLifecycleListener entry;

    public TimerStarter(ActivityTracker owner, ActivityListenerImpl entry) {
        this.owner = owner;
        this.entry = entry;
    }

    public final void removeEntry() {
        ((HashSet) owner.listeners).remove(entry);
    }
}
