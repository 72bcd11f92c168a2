/*
 * Names fifteen detection categories. Reordering them changes each constant's ordinal and anything
 * stored by it.
 */
package hr.telleza.android.rasp.portal.detection;

public enum DetectionLevel {
    DEBUGGING,
    EMULATOR,
    HOOK,
    ROOT,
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
