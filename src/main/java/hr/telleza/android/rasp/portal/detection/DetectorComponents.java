package hr.telleza.android.rasp.portal.detection;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The fifteen detectors, in category order (debugging first, spoofed location last). */
public final class DetectorComponents {
    public final List<WindowedTimeValidator> detectors;

    public DetectorComponents(WindowedTimeValidator... detectors) {
        this.detectors = Collections.unmodifiableList(Arrays.asList(detectors.clone()));
    }
}
