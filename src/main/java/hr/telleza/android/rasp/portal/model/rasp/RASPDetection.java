package hr.telleza.android.rasp.portal.model.rasp;

/**
 * Risk events the RASP SDK can detect and react to.
 */
public enum RASPDetection {
    DEBUGGING,
    ROOT,
    HOOK,
    EMULATOR,
    ONGOING_CALL,
    SCREEN_RECORDING,
    SCREEN_OVERLAY,
    ACCESSIBILITY,
    PROXY,
    VPN,
    MALICIOUS_APPLICATION,
    UNKNOWN_APPLICATION_ORIGIN,
    DEVELOPER_OPTIONS,
    ADB,
    SPOOFED_LOCATION
}
