/*
 * Registers a lifecycle listener with an ActivityTracker. If the tracker has a current activity,
 * it first replays created, started and resumed for that activity, so a listener attached late
 * sees the same state. The listener is then added to the tracker's listeners, which must be a
 * HashSet or the cast throws ClassCastException. The replay runs on every call, even when the
 * listener is already in the set.
 */
package hr.telleza.android.rasp.portal.detection;

import android.app.Activity;

import java.util.HashSet;

public final class ActivityListenerBinder {

    public final ActivityTracker tracker;
    public final ActivityLifecycleListener listener;

    public ActivityListenerBinder(
            ActivityTracker tracker,
            OverlayHider listener
    ) {
        this.tracker = tracker;
        this.listener = listener;
    }

    public final void attach(
    ) {
        ActivityTracker lifecycleService = this.tracker;
        ActivityLifecycleListener el = this.listener;
        assert el != null;
        Activity activity = lifecycleService.currentActivity;
        if (null != activity) {
            el.onActivityCreated(activity);
            el.onActivityStarted(lifecycleService.currentActivity);
            el.onActivityResumed(lifecycleService.currentActivity);
        }

        ((HashSet) lifecycleService.listeners).add(el);
    }
}
