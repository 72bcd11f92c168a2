/*
 * Immutable pair that keeps an AppContextHolder together with an ActivityTracker; it has no
 * behaviour of its own.
 */
package hr.telleza.android.rasp.portal.detection;

public final class ActivityBinding {
    public final AppContextHolder detector;
    public final ActivityTracker state;

    public ActivityBinding(AppContextHolder detector, ActivityTracker state) {
        this.detector = detector;
        this.state = state;
    }
}
