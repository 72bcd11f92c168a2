package hr.telleza.android.rasp.portal.detection;

import java.util.EnumSet;
import java.util.Set;

/** Detection names as reported to the portal, in category order (see RaspDetectionMapper). */
public enum DetectionType {
    DEBUGGING, EMULATOR, HOOK, ROOT, ONGOING_CALL, SCREEN_RECORDING, SCREEN_OVERLAY, ACCESSIBILITY, PROXY, VPN,
    MALICIOUS_APPLICATION, UNKNOWN_APPLICATION_ORIGIN, DEVELOPER_OPTIONS, ADB, SPOOFED_LOCATION;

    /** The types of the given category ids; unknown ids are skipped. */
    public static Set<DetectionType> of(Set<Integer> ids) {
        Set<DetectionType> types = EnumSet.noneOf(DetectionType.class);
        for (Integer id : ids) {
            if (id != null && id >= 0 && id < values().length) {
                types.add(values()[id]);
            }
        }
        return types;
    }
}
