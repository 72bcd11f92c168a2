package hr.telleza.android.rasp.portal.facade.callback;

import hr.telleza.android.rasp.portal.model.rasp.RASPDetection;

import java.util.Set;

/**
 * A callback for handling tampering detections.
 * When tampering is detected at runtime, a {@code RASPFacadeCallback} will handle reaction to that detection.
 *
 */
public interface RASPFacadeCallback {

    /**
     * Called when tampering detection occurs.
     *
     * @param detections set of {@link RASPDetection} to handle reaction
     */
    void onTamperingDetected(Set<RASPDetection> detections);

}
