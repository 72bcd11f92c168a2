package hr.telleza.android.rasp.portal.detection;

import hr.telleza.android.rasp.portal.model.rasp.RASPDetection;

import java.util.EnumSet;
import java.util.Set;

/**
 * Maps the engine's detection ids to the public RASPDetection values. An id is the category of
 * DetectionFlag (its bit / 4): 0 DEBUG, 1 EMULATOR, 2 HOOK, 3 ROOT, ... 14 SPOOFED_LOCATION, in
 * DetectionFlag's order. Unknown ids are skipped.
 */
public final class RaspDetectionMapper {

    private static final RASPDetection[] BY_CATEGORY = {
            RASPDetection.DEBUGGING,
            RASPDetection.EMULATOR,
            RASPDetection.HOOK,
            RASPDetection.ROOT,
            RASPDetection.ONGOING_CALL,
            RASPDetection.SCREEN_RECORDING,
            RASPDetection.SCREEN_OVERLAY,
            RASPDetection.ACCESSIBILITY,
            RASPDetection.PROXY,
            RASPDetection.VPN,
            RASPDetection.MALICIOUS_APPLICATION,
            RASPDetection.UNKNOWN_APPLICATION_ORIGIN,
            RASPDetection.DEVELOPER_OPTIONS,
            RASPDetection.ADB,
            RASPDetection.SPOOFED_LOCATION
    };

    public static Set<RASPDetection> toRaspDetections(Set<Integer> ids) {
        Set<RASPDetection> detections = EnumSet.noneOf(RASPDetection.class);
        if (ids == null) {
            return detections;
        }
        for (Integer id : ids) {
            if (id != null && id >= 0 && id < BY_CATEGORY.length) {
                detections.add(BY_CATEGORY[id]);
            }
        }
        return detections;
    }
}
