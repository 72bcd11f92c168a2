/*
 * Removes one stored listener from a tracker's listener set, ending its subscription.
 */
package hr.telleza.android.rasp.portal.detection;

import java.util.HashSet;

public final class SubscriptionRemover {
    public final ActivityTracker registry;
    public final ActivityLifecycleListener listener;

    public SubscriptionRemover(ActivityTracker registry, OverlayHider listener) {
        this.registry = registry;
        this.listener = listener;
    }

    /**
     * Removal uses HashSet equality; a second call, or a listener not in the set, changes nothing.
     */
    public final void unsubscribe() {
        ((HashSet) this.registry.listeners).remove(this.listener);
    }
}
