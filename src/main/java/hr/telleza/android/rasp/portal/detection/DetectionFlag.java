/*
 * Bit flags that pack into a single long, with four flags per detection category in the fixed
 * order fake values, notify user, send to server, terminate app. Fifteen categories use bits 0
 * through 59 and leave bits 60 to 63 unused. Flags combine with OR, and a mask is tested with
 * (mask & flag.bit) != 0.
 */
package hr.telleza.android.rasp.portal.detection;

public enum DetectionFlag {
    /**
     * Category n, counting from 0, occupies bits 4n to 4n+3. DEBUG is category 0, so its four
     * actions together form the mask 0xF.
     */
    DEBUG_FAKE_VALUES                         (1L << 0),
    DEBUG_NOTIFY_USER                         (1L << 1),
    DEBUG_SEND_TO_SERVER                      (1L << 2),
    DEBUG_TERMINATE_APP                       (1L << 3),
    EMULATOR_FAKE_VALUES                      (1L << 4),
    EMULATOR_NOTIFY_USER                      (1L << 5),
    EMULATOR_SEND_TO_SERVER                   (1L << 6),
    EMULATOR_TERMINATE_APP                    (1L << 7),
    HOOK_FAKE_VALUES                          (1L << 8),
    HOOK_NOTIFY_USER                          (1L << 9),
    HOOK_SEND_TO_SERVER                       (1L << 10),
    HOOK_TERMINATE_APP                        (1L << 11),
    ROOT_FAKE_VALUES                          (1L << 12),
    ROOT_NOTIFY_USER                          (1L << 13),
    ROOT_SEND_TO_SERVER                       (1L << 14),
    ROOT_TERMINATE_APP                        (1L << 15),
    /**
     * CALL is category 4, so its flags sit in bits 16 to 19 and together form the mask 0xF0000.
     */
    CALL_FAKE_VALUES                          (1L << 16),
    CALL_NOTIFY_USER                          (1L << 17),
    CALL_SEND_TO_SERVER                       (1L << 18),
    CALL_TERMINATE_APP                        (1L << 19),
    SCREEN_RECORDING_FAKE_VALUES              (1L << 20),
    SCREEN_RECORDING_NOTIFY_USER              (1L << 21),
    SCREEN_RECORDING_SEND_TO_SERVER           (1L << 22),
    SCREEN_RECORDING_TERMINATE_APP            (1L << 23),
    SCREEN_OVERLAY_FAKE_VALUES                (1L << 24),
    SCREEN_OVERLAY_NOTIFY_USER                (1L << 25),
    SCREEN_OVERLAY_SEND_TO_SERVER             (1L << 26),
    SCREEN_OVERLAY_TERMINATE_APP              (1L << 27),
    ACCESSIBILITY_FAKE_VALUES                 (1L << 28),
    ACCESSIBILITY_NOTIFY_USER                 (1L << 29),
    ACCESSIBILITY_SEND_TO_SERVER              (1L << 30),
    ACCESSIBILITY_TERMINATE_APP               (1L << 31),
    /**
     * From bit 32 upward the long literal matters: shifting an int by 32 or more wraps around and
     * would reuse the low bits.
     */
    PROXY_FAKE_VALUES                         (1L << 32),
    PROXY_NOTIFY_USER                         (1L << 33),
    PROXY_SEND_TO_SERVER                      (1L << 34),
    PROXY_TERMINATE_APP                       (1L << 35),
    VPN_FAKE_VALUES                           (1L << 36),
    VPN_NOTIFY_USER                           (1L << 37),
    VPN_SEND_TO_SERVER                        (1L << 38),
    VPN_TERMINATE_APP                         (1L << 39),
    MALICIOUS_APPLICATION_FAKE_VALUES         (1L << 40),
    MALICIOUS_APPLICATION_NOTIFY_USER         (1L << 41),
    MALICIOUS_APPLICATION_SEND_TO_SERVER      (1L << 42),
    MALICIOUS_APPLICATION_TERMINATE_APP       (1L << 43),
    UNKNOWN_APPLICATION_ORIGIN_FAKE_VALUES    (1L << 44),
    UNKNOWN_APPLICATION_ORIGIN_NOTIFY_USER    (1L << 45),
    UNKNOWN_APPLICATION_ORIGIN_SEND_TO_SERVER (1L << 46),
    UNKNOWN_APPLICATION_ORIGIN_TERMINATE_APP  (1L << 47),
    DEVELOPER_OPTIONS_FAKE_VALUES             (1L << 48),
    DEVELOPER_OPTIONS_NOTIFY_USER             (1L << 49),
    DEVELOPER_OPTIONS_SEND_TO_SERVER          (1L << 50),
    DEVELOPER_OPTIONS_TERMINATE_APP           (1L << 51),
    /**
     * ADB is category 13, bits 52 to 55, which together form the mask 0xF0000000000000.
     */
    ADB_FAKE_VALUES                           (1L << 52),
    ADB_NOTIFY_USER                           (1L << 53),
    ADB_SEND_TO_SERVER                        (1L << 54),
    ADB_TERMINATE_APP                         (1L << 55),
    /**
     * SPOOFED_LOCATION is category 14, bits 56 to 59, which together form the mask
     * 0x0F00000000000000.
     */
    SPOOFED_LOCATION_FAKE_VALUES              (1L << 56),
    SPOOFED_LOCATION_NOTIFY_USER              (1L << 57),
    SPOOFED_LOCATION_SEND_TO_SERVER           (1L << 58),
    SPOOFED_LOCATION_TERMINATE_APP            (1L << 59);

    /**
     * Each constant has a distinct single bit. The constants are declared in ascending shift
     * order, so ordinal() equals the bit position; for example, HOOK_NOTIFY_USER has ordinal 9 and
     * bit 1L << 9.
     */
    public final long bit;

    DetectionFlag(long bit) {
        this.bit = bit;
    }
}
