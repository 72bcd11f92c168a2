/*
 * Holds optional image-quality settings and writes them to a JSON object under fixed keys. The
 * boxed fields stay null until assigned. expectedPass holds numeric check codes, which are turned
 * into check names before they are written.
 */
package com.ralnevio.documentreader.api.params;

import com.ralnevio.documentreader.api.enums.CheckNameLookup;
import com.ralnevio.documentreader.api.internal.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ImageQualityParams {
    public Integer dpiThreshold;
    public Integer angleThreshold;
    public Integer documentPositionIndent;
    public Double brightnessThreshold;
    public Boolean glaresCheck;
    public Boolean colornessCheck;
    public Boolean moireCheck;
    public Boolean focusCheck;
    public int[] expectedPass;
    public Boolean occlusionCheck;

    /**
     * Codes that CheckNameLookup does not know are dropped: three codes, one of them unknown, give
     * two names. A null input gives an empty array.
     */
    private static String[] toPassNames(final int[] expectedPass) {
        if (expectedPass != null) {
            final List<String> names = new ArrayList<>();
            for (int i : expectedPass) {
                String s = CheckNameLookup.getCheckName(i);
                if (s != null) names.add(s);
            }
            return names.toArray(new String[0]);
        }
        return new String[]{};
    }

    public JSONObject toJsonObject() {
        JSONObject result = new JSONObject();
        JsonUtils.putObject(result, "dpiThreshold", dpiThreshold);
        JsonUtils.putObject(result, "angleThreshold", angleThreshold);
        JsonUtils.putObject(result, "focusCheck", focusCheck);
        JsonUtils.putObject(result, "glaresCheck", glaresCheck);
        JsonUtils.putObject(result, "colornessCheck", colornessCheck);
        JsonUtils.putObject(result, "moireCheck", moireCheck);
        JsonUtils.putObject(result, "documentPositionIndent", documentPositionIndent);
        JsonUtils.putObject(result, "brightnessThreshold", brightnessThreshold);
        JsonUtils.putObject(result, "occlusionCheck", occlusionCheck);
        // expectedPass is always written as an array, and it is empty when the field is null.
        JsonUtils.putObjectArray(result, "expectedPass", toPassNames(expectedPass));
        return result;
    }
}
