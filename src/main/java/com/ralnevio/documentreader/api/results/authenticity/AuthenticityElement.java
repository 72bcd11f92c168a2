/*
 * Base record for one item inside an authenticity check, carrying the result, type and diagnose
 * codes that each element subclass copies from its own JSON.
 */
package com.ralnevio.documentreader.api.results.authenticity;

import org.json.JSONObject;

public class AuthenticityElement {
    public int elementResult = 2;
    public int elementType;
    public int elementDiagnose;

    public static AuthenticityElement fromJson(JSONObject json) {
        if (json != null) {
            AuthenticityElement authenticityElement = new AuthenticityElement();
            // Missing keys fall back to 2 for the result, -1 for the type and 0 for the diagnose.
            authenticityElement.elementResult = json.optInt("ElementResult", 2);
            authenticityElement.elementType = json.optInt("ElementType", -1);
            authenticityElement.elementDiagnose = json.optInt("ElementDiagnose");
            return authenticityElement;
        }
        return null;
    }
}
