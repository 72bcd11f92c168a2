/*
 * Authenticity element describing a text field check, with two rectangles, field and light types,
 * reserved values and two OCR result strings, all read from one JSON object after the base fields
 * are copied from AuthenticityElement.fromJson.
 */
package com.ralnevio.documentreader.api.results.authenticity;

import com.ralnevio.documentreader.api.results.PixelBounds;

import org.json.JSONObject;

public class TextFieldElement extends AuthenticityElement {
    public PixelBounds etalonFieldRect;
    public PixelBounds fieldRect;
    public int etalonFieldType;
    public int etalonLightType;
    /**
     * The string fields start empty, and optString also yields an empty string for an absent key,
     * so a missing OCR text reads as empty rather than null.
     */
    public String etalonResultOcr = "";
    public int etalonResultType;
    public int lightType;
    public int reserved1;
    public int reserved2;
    public String securityTextResultOcr = "";

    public static TextFieldElement parseTextField(JSONObject json) {
        if (json != null) {
            AuthenticityElement el = AuthenticityElement.fromJson(json);
            TextFieldElement element = new TextFieldElement();
            if (el != null) {
                element.elementResult = el.elementResult;
                element.elementType = el.elementType;
                element.elementDiagnose = el.elementDiagnose;
            }
            // Both rectangles hold whatever PixelBounds.fromJson returns, including for absent
            // keys.
            element.etalonFieldRect = PixelBounds.fromJson(json.optJSONObject("EtalonFieldRect"));
            element.fieldRect = PixelBounds.fromJson(json.optJSONObject("FieldRect"));
            element.etalonFieldType = json.optInt("EtalonFieldType");
            element.etalonLightType = json.optInt("EtalonLightType");
            element.etalonResultOcr = json.optString("EtalonResultOCR");
            element.etalonResultType = json.optInt("EtalonResultType");
            element.lightType = json.optInt("LightType");
            element.reserved1 = json.optInt("Reserved1");
            element.reserved2 = json.optInt("Reserved2");
            element.securityTextResultOcr = json.optString("SecurityTextResultOCR");
            return element;
        }
        return null;
    }
}
