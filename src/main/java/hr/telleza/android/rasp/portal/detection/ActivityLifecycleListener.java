package hr.telleza.android.rasp.portal.detection;

import android.app.Activity;

/**
 * A listener ActivityTracker tells of activity lifecycle steps. By default a created or resumed
 * activity has its overlay windows hidden (OverlayHider does that); subclasses pick what they do.
 */
public abstract class ActivityLifecycleListener {
    public void hideOverlays(Activity activity) {
    }

    public void showOverlays(Activity activity) {
    }

    public void onCreated(Activity activity) {
        hideOverlays(activity);
    }

    public void onStarted(Activity activity) {
    }

    public void onResumed(Activity activity) {
        hideOverlays(activity);
    }

    public void onStopped(Activity activity) {
    }

    public final void onActivityCreated(Activity activity) {
        onCreated(activity);
    }

    public final void onActivityStarted(Activity activity) {
        onStarted(activity);
    }

    public final void onActivityResumed(Activity activity) {
        onResumed(activity);
    }
}
