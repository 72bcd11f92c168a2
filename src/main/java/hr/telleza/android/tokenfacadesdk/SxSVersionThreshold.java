/*
 * Fixed version thresholds, each carrying an integer versionCode; the codes rise in declaration
 * order, and UNKNOWN carries the largest, above every named threshold.
 */
package hr.telleza.android.tokenfacadesdk;

enum SxSVersionThreshold {

    V_6_32_0_OR_LOWER(406016),

    V_6_33_0_OR_HIGHER(406272),

    V_6_35_0_OR_HIGHER(406784),

    V_6_36_0_OR_HIGHER(407040),

    V_6_38_0_OR_HIGHER(407552),

    V_6_38_2_OR_HIGHER(407554),

    V_6_39_0_OR_HIGHER(407808),

    V_6_40_0_OR_HIGHER(409600),

    UNKNOWN(8388607);

    final int versionCode;

    SxSVersionThreshold(int code) {
        versionCode = code;
    }
}
