package hr.telleza.android.rasp.portal.detection;

/** Registers the session's ActivityTracker for the application's activity lifecycle callbacks. */
public final class LifecycleRegistrar {
    public final AppContextHolder holder;
    public final ActivityTracker tracker;

    public LifecycleRegistrar(AppContextHolder holder, ActivityTracker tracker) {
        this.holder = holder;
        this.tracker = tracker;
    }

    public final void register() {
        holder.application.registerActivityLifecycleCallbacks(tracker);
    }
}
