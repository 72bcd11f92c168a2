/*
 * Translates an SxSVersion into the SxSVersionThreshold constant of the same name, so callers can
 * compare its versionCode. Each of the eight named versions maps one to one, and any other
 * SxSVersion value falls to UNKNOWN.
 */
package hr.telleza.android.tokenfacadesdk;

final class SxSVersionThresholds {

    public static SxSVersionThreshold toFacadeVersion(final SxSVersion sxSVersion) {
        SxSVersionThreshold thresholdVersion;
        // Switching on a null sxSVersion throws NullPointerException, so null is not turned into
        // UNKNOWN.
        switch (sxSVersion) {
            case V_6_32_0_OR_LOWER: {
                thresholdVersion = SxSVersionThreshold.V_6_32_0_OR_LOWER;
                break;
            }
            case V_6_33_0_OR_HIGHER: {
                thresholdVersion = SxSVersionThreshold.V_6_33_0_OR_HIGHER;
                break;
            }
            case V_6_35_0_OR_HIGHER: {
                thresholdVersion = SxSVersionThreshold.V_6_35_0_OR_HIGHER;
                break;
            }
            case V_6_36_0_OR_HIGHER: {
                thresholdVersion = SxSVersionThreshold.V_6_36_0_OR_HIGHER;
                break;
            }
            case V_6_38_0_OR_HIGHER: {
                thresholdVersion = SxSVersionThreshold.V_6_38_0_OR_HIGHER;
                break;
            }
            case V_6_38_2_OR_HIGHER: {
                thresholdVersion = SxSVersionThreshold.V_6_38_2_OR_HIGHER;
                break;
            }
            case V_6_39_0_OR_HIGHER: {
                thresholdVersion = SxSVersionThreshold.V_6_39_0_OR_HIGHER;
                break;
            }
            case V_6_40_0_OR_HIGHER: {
                thresholdVersion = SxSVersionThreshold.V_6_40_0_OR_HIGHER;
                break;
            }
            // Reached by any SxSVersion constant without a case above; it gets UNKNOWN, whose
            // versionCode is higher than every named threshold.
            default: {
                thresholdVersion = SxSVersionThreshold.UNKNOWN;
            }
        }
        return thresholdVersion;
    }
}
