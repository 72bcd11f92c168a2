/*
 * Records which activity is in the foreground and relays activity lifecycle events to a set of
 * listeners. It receives events only once it is registered with the Application as its lifecycle
 * callbacks. currentActivity is set on resume. It is cleared on pause or destroy only when that
 * activity is the stored one, so a late pause from an older activity leaves a newer one in place.
 * Created, started, resumed and stopped events go to each listener in HashSet order, which is
 * unspecified.
 */
package hr.telleza.android.rasp.portal.detection;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Null until the first resume, and null again after the stored activity pauses or is
     * destroyed.
     */
    public Activity currentActivity = null;
    /**
     * Listeners are compared by their own equals and hashCode, so adding the same listener twice
     * keeps one entry.
     */
    public final Set<ActivityLifecycleListener> listeners = new HashSet();

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityPaused(Activity activity) {
        if (activity.equals(this.currentActivity)) {
            this.currentActivity = null;
        }
        Iterator<ActivityLifecycleListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next();
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Iterator<ActivityLifecycleListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next();
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        Iterator<ActivityLifecycleListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onCreated(activity);
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityResumed(Activity activity) {
        // Each resume overwrites the field, so it holds the most recently resumed activity.
        this.currentActivity = activity;
        Iterator<ActivityLifecycleListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onResumed(activity);
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStarted(Activity activity) {
        Iterator<ActivityLifecycleListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onStarted(activity);
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStopped(Activity activity) {
        Iterator<ActivityLifecycleListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onStopped(activity);
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityDestroyed(Activity activity) {
        if (activity.equals(this.currentActivity)) {
            this.currentActivity = null;
        }
        Iterator<ActivityLifecycleListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next();
        }
    }
}
