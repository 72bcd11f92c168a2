/*
 * Forwards time reads to the wrapped TimeSource; validateWindow gates a masked value on it.
 */
package hr.telleza.android.rasp.portal.detection;

public final class TimeProbe implements WindowedTimeValidator {
    public final TimeSource source;

    @Override
    public final long currentTime() {
        return this.source.currentTime();
    }

    @Override
    public final long validateWindow(long windowHash) {
        // Returns windowHash & 4026531840 when nonzero and the source reads exactly 16773120;
        // otherwise 0.
        if ((windowHash & 4026531840L) <= 0 || this.source.currentTime() != 16773120) {
            return 0;
        }
        return windowHash & 4026531840L;
    }

    public TimeProbe(AccessibilityRiskScorer source) {
        this.source = source;
    }
}
