package hr.telleza.android.rasp.portal.detection;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

/**
 * Runs the detectors whose flags are asked for and returns the categories found (0 debugging ...
 * 14 spoofed location, four flag bits per category), as RaspDetectionMapper reads them.
 */
public final class ThreatDetector {
    public final DetectorComponents components;

    public ThreatDetector(DetectorComponents components) {
        this.components = components;
    }

    public final Set<Integer> collectThreats(EnumSet<DetectionFlag> flags) {
        long mask = 0L;
        for (DetectionFlag flag : flags) {
            mask |= flag.bit;
        }
        Set<Integer> found = new HashSet<>();
        if (mask == 0L) {
            return found;
        }
        for (WindowedTimeValidator detector : components.detectors) {
            long hit;
            try {
                hit = detector.validateWindow(mask);
            } catch (RuntimeException e) {
                // a detector that fails reports nothing
                hit = 0L;
            }
            if (hit != 0L) {
                found.add(Long.numberOfTrailingZeros(hit) / 4);
            }
        }
        return found;
    }
}
