/*
 * Builds three int lookup tables that turn enum constants into small case numbers. Each array has
 * one slot per constant of its enum and holds either a 1-based case number or 0 for constants not
 * listed. The RASPReaction table is created at its declaration, and the other two are created
 * inside the static block just before they are filled, so textual initialization order makes each
 * array exist before any write. Each write sits in its own try block catching NoSuchFieldError.
 */
package hr.telleza.android.rasp.portal.detection;

import hr.telleza.android.rasp.portal.model.rasp.RASPDetection;
import hr.telleza.android.rasp.portal.model.rasp.RASPReaction;

public abstract class SwitchMaps {
    /**
     * Only KILL, FAKE_VALUES and NOTIFY_END_USER get non-zero entries, 1 to 3. For example, if
     * FAKE_VALUES has ordinal 1, slot 1 holds 2, and every other reaction's slot stays 0.
     */
    public static final int[] $SwitchMap$hr$telleza$android$rasp$portal$model$rasp$RASPReaction = new int[RASPReaction.values().length];
    public static final int[] $SwitchMap$hr$telleza$android$rasp$portal$model$rasp$RASPDetection;
    public static final int[] $SwitchMap$hr$telleza$android$rasp$portal$detection$DetectionKind;

    static {
        try {
            // If a named constant is absent from the RASPReaction loaded at run time, evaluating
            // it throws NoSuchFieldError. The empty catch then leaves that slot at 0,
            // indistinguishable from an unlisted constant.
            $SwitchMap$hr$telleza$android$rasp$portal$model$rasp$RASPReaction[RASPReaction.KILL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hr$telleza$android$rasp$portal$model$rasp$RASPReaction[RASPReaction.FAKE_VALUES.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hr$telleza$android$rasp$portal$model$rasp$RASPReaction[RASPReaction.NOTIFY_END_USER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // Fifteen RASPDetection constants receive 1 through 15 in the order written below, and any
        // other constants of the enum keep 0.
        $SwitchMap$hr$telleza$android$rasp$portal$model$rasp$RASPDetection = new int[RASPDetection.values().length];
        try {
            $SwitchMap$hr$telleza$android$rasp$portal$model$rasp$RASPDetection[RASPDetection.DEBUGGING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hr$telleza$android$rasp$portal$model$rasp$RASPDetection[RASPDetection.ROOT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hr$telleza$android$rasp$portal$model$rasp$RASPDetection[RASPDetection.HOOK.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hr$telleza$android$rasp$portal$model$rasp$RASPDetection[RASPDetection.EMULATOR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hr$telleza$android$rasp$portal$model$rasp$RASPDetection[RASPDetection.ONGOING_CALL.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hr$telleza$android$rasp$portal$model$rasp$RASPDetection[RASPDetection.SCREEN_RECORDING.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hr$telleza$android$rasp$portal$model$rasp$RASPDetection[RASPDetection.SCREEN_OVERLAY.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hr$telleza$android$rasp$portal$model$rasp$RASPDetection[RASPDetection.ACCESSIBILITY.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hr$telleza$android$rasp$portal$model$rasp$RASPDetection[RASPDetection.PROXY.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hr$telleza$android$rasp$portal$model$rasp$RASPDetection[RASPDetection.VPN.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hr$telleza$android$rasp$portal$model$rasp$RASPDetection[RASPDetection.MALICIOUS_APPLICATION.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hr$telleza$android$rasp$portal$model$rasp$RASPDetection[RASPDetection.UNKNOWN_APPLICATION_ORIGIN.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hr$telleza$android$rasp$portal$model$rasp$RASPDetection[RASPDetection.DEVELOPER_OPTIONS.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hr$telleza$android$rasp$portal$model$rasp$RASPDetection[RASPDetection.ADB.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            // SPOOFED_LOCATION gets 15, the highest case number in this table.
            $SwitchMap$hr$telleza$android$rasp$portal$model$rasp$RASPDetection[RASPDetection.SPOOFED_LOCATION.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        // This array is sized by DetectionType but filled at fixed indices 0 to 14 rather than
        // through ordinal() calls, so DetectionType must have at least 15 constants. With a
        // shorter array, a write throws ArrayIndexOutOfBoundsException, which the NoSuchFieldError
        // catches do not stop, and class initialization fails.
        $SwitchMap$hr$telleza$android$rasp$portal$detection$DetectionKind = new int[DetectionType.values().length];
        try {
            // The first four indices are permuted: index 2 gets 1, index 3 gets 2, index 1 gets 3
            // and index 0 gets 4.
            $SwitchMap$hr$telleza$android$rasp$portal$detection$DetectionKind[2] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hr$telleza$android$rasp$portal$detection$DetectionKind[3] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hr$telleza$android$rasp$portal$detection$DetectionKind[1] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hr$telleza$android$rasp$portal$detection$DetectionKind[0] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            // From index 4 on, each slot holds its index plus one; for example, index 9 holds 10
            // and index 14 holds 15. Slots from 15 upward stay 0.
            $SwitchMap$hr$telleza$android$rasp$portal$detection$DetectionKind[4] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hr$telleza$android$rasp$portal$detection$DetectionKind[5] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hr$telleza$android$rasp$portal$detection$DetectionKind[6] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hr$telleza$android$rasp$portal$detection$DetectionKind[7] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hr$telleza$android$rasp$portal$detection$DetectionKind[8] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hr$telleza$android$rasp$portal$detection$DetectionKind[9] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hr$telleza$android$rasp$portal$detection$DetectionKind[10] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hr$telleza$android$rasp$portal$detection$DetectionKind[11] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hr$telleza$android$rasp$portal$detection$DetectionKind[12] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hr$telleza$android$rasp$portal$detection$DetectionKind[13] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hr$telleza$android$rasp$portal$detection$DetectionKind[14] = 15;
        } catch (NoSuchFieldError e) {}
    }
}
