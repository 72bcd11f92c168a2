/*
 * Labelled set of detections with a derived severity: 1 when the set holds anything, 2 when it is
 * null or empty.
 */
package hr.telleza.android.rasp.portal.detection;

import java.util.Set;

public final class ScanResult {
    public final String label;
    public final Set<String> detections;
    public final int severity;

    public ScanResult(String label, Set<String> detections) {
        this.label = label;
        this.detections = detections;
        this.severity = detections != null && 0 != detections.size() ? 1 : 2;
    }
}
