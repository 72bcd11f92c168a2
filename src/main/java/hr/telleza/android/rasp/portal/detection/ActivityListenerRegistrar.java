/*
 * Attaches a lifecycle listener to an ActivityTracker so it starts in step with the activity
 * already on screen. register first replays created, started and resumed for the tracker's current
 * activity, if there is one, and only then adds the listener to the tracker's list.
 */
package hr.telleza.android.rasp.portal.detection;

import android.app.Activity;

public final class ActivityListenerRegistrar {
    public final ActivityTracker state;
    public final ActivityLifecycleListener listener;

    public ActivityListenerRegistrar(ActivityTracker state, ActivityListenerImpl listener) {
        this.state = state;
        this.listener = listener;
    }

    public final void register() {
        ActivityTracker tracker = this.state;
        ActivityLifecycleListener registered = this.listener;
        // Null check only: throws NullPointerException at once when no tracker was given.
        tracker.getClass();
        assert registered != null;
        // a listener added while an activity is shown gets its callbacks replayed
        Activity current = tracker.currentActivity;
        if (current != null) {
            registered.onActivityCreated(current);
            registered.onActivityStarted(tracker.currentActivity);
            registered.onActivityResumed(tracker.currentActivity);
        }
        tracker.listeners.add(registered);
    }
}
