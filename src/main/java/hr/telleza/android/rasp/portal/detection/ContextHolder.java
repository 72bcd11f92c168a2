/*
 * Wraps a single DetectionEngine reference that is fixed once constructed.
 */
package hr.telleza.android.rasp.portal.detection;

public final class ContextHolder {

    public final DetectionEngine context;

    public ContextHolder(DetectionEngine context) {
        this.context = context;
    }
}
