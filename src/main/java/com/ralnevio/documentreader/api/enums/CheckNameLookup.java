/*
 * Maps check indices 0 through 10 to their string names through a single switch.
 */
package com.ralnevio.documentreader.api.enums;

public abstract class CheckNameLookup {

    public static String getCheckName(int check) {
        switch (check) {
            case 0:
                return "glaresCheck";
            case 1:
                return "focusCheck";
            case 2:
                return "dpiThreshold";
            case 3:
                return "colornessCheck";
            case 4:
                return "IQC_Perspective";
            case 5:
                return "documentPosition";
            case 6:
                return "moireCheck";
            case 7:
                return "IQC_Portrait";
            case 8:
                return "IQC_Handwritten";
            case 9:
                return "brightnessCheck";
            case 10:
                return "occlusionCheck";
            // Any other index, negative or above 10, gives null, so callers must check the result
            // before using it.
            default:
                return null;
        }
    }

}
