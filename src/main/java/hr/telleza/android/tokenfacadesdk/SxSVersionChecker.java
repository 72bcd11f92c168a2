/*
 * Answers questions about an SxSVersion by converting it through
 * SxSVersionThresholds.toFacadeVersion and comparing the resulting versionCode with the codes of
 * fixed thresholds. Those thresholds are held in static fields filled when the class loads.
 * isNewSxsVersion is static, while each isAtLeast check is an instance method that applies a
 * single greater-or-equal test.
 */
package hr.telleza.android.tokenfacadesdk;

/**
 * Checks SxS versions against known version thresholds.
 */
public final class SxSVersionChecker {

    private static final SxSVersionThreshold threshold6330;
    private static final SxSVersionThreshold threshold6350Alias;
    private static final SxSVersionThreshold threshold6350;
    private static final SxSVersionThreshold threshold6360;
    private static final SxSVersionThreshold threshold6380;
    private static final SxSVersionThreshold threshold6382;
    private static final SxSVersionThreshold threshold6390;
    private static final SxSVersionThreshold threshold6400;
    private static SxSVersionThresholds versionLookup;

    static {
        threshold6330 = SxSVersionThreshold.V_6_33_0_OR_HIGHER;
        // Both fields receive the same threshold, so isAtLeast6350 and isAtLeast6350Alias always
        // give the same answer.
        threshold6350Alias = threshold6350 = SxSVersionThreshold.V_6_35_0_OR_HIGHER;
        threshold6360 = SxSVersionThreshold.V_6_36_0_OR_HIGHER;
        threshold6380 = SxSVersionThreshold.V_6_38_0_OR_HIGHER;
        threshold6382 = SxSVersionThreshold.V_6_38_2_OR_HIGHER;
        threshold6390 = SxSVersionThreshold.V_6_39_0_OR_HIGHER;
        threshold6400 = SxSVersionThreshold.V_6_40_0_OR_HIGHER;
    }

    public SxSVersionChecker() {
        versionLookup = new SxSVersionThresholds();
    }

    public static boolean isNewSxsVersion(SxSVersion sxsVersion) {
        // The checks run in a fixed order. A code equal to the 6.38.2 threshold returns true, then
        // a code equal to the 6.39.0 threshold returns false, and only after that does the 6.40.0
        // greater-or-equal test decide.
        int conversionPosition = SxSVersionThresholds.toFacadeVersion(sxsVersion).versionCode;

        if (conversionPosition == threshold6382.versionCode) {
            /* For version 6.38.2, new SxsVersion should be used! */
            return true;
        }

        if (conversionPosition == threshold6390.versionCode) {

            return false;
        }

        /* Versions from 6.40.0 upwards use the new SxsVersion */
        return conversionPosition >= threshold6400.versionCode;
    }

    /**
     * Returns true when the converted code is at least the 6.33.0 threshold's code; the other
     * isAtLeast methods follow the same pattern with their own thresholds.
     */
    public final boolean isAtLeast6330(SxSVersion sxsVersion) {
        int currentSxsVersion = SxSVersionThresholds.toFacadeVersion(sxsVersion).versionCode;
        int minimumCheckValue = threshold6330.versionCode;
        return currentSxsVersion >= minimumCheckValue;
    }

    public final boolean isAtLeast6350(SxSVersion sxsVersion) {
        int currentSxsVersion = SxSVersionThresholds.toFacadeVersion(sxsVersion).versionCode;
        int minimumCheckValue = threshold6350.versionCode;
        return currentSxsVersion >= minimumCheckValue;
    }

    public final boolean isAtLeast6350Alias(SxSVersion sxsVersion) {

        int currentSxsVersion = SxSVersionThresholds.toFacadeVersion(sxsVersion).versionCode;
        int minimumCheckValue = threshold6350Alias.versionCode;
        return currentSxsVersion >= minimumCheckValue;
    }

    public final boolean isAtLeast6360(SxSVersion sxsVersion) {
        int currentSxsVersion = SxSVersionThresholds.toFacadeVersion(sxsVersion).versionCode;
        int minimumCheckValue = threshold6360.versionCode;
        return currentSxsVersion >= minimumCheckValue;
    }

    public final boolean isAtLeast6380(SxSVersion sxsVersion) {
        int currentSxsVersion = SxSVersionThresholds.toFacadeVersion(sxsVersion).versionCode;
        int minimumCheckValue = threshold6380.versionCode;
        return currentSxsVersion >= minimumCheckValue;
    }
}
