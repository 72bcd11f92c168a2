/*
 * Authenticity element with a single bounding rectangle, parsed from ElementRect after the base
 * fields are copied from AuthenticityElement.fromJson.
 */
package com.ralnevio.documentreader.api.results.authenticity;

import com.ralnevio.documentreader.api.results.PixelBounds;

import org.json.JSONObject;

public class RectElement extends AuthenticityElement {
    /**
     * The initial empty PixelBounds is replaced by whatever PixelBounds.fromJson returns, which is
     * its result for null when ElementRect is absent.
     */
    public PixelBounds elementRect = new PixelBounds();

    public static RectElement parseRect(JSONObject json) {
        if (json != null) {
            AuthenticityElement el = AuthenticityElement.fromJson(json);
            RectElement rectElement = new RectElement();
            if (el != null) {
                rectElement.elementResult = el.elementResult;
                rectElement.elementType = el.elementType;
                rectElement.elementDiagnose = el.elementDiagnose;
            }
            rectElement.elementRect = PixelBounds.fromJson(json.optJSONObject("ElementRect"));
            return rectElement;
        }
        return null;
    }
}
