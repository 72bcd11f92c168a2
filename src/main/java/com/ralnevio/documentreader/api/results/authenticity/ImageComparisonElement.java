/*
 * Extends the base authenticity element with a percent value, two images, a light index and an
 * area, all read from the same JSON object.
 */
package com.ralnevio.documentreader.api.results.authenticity;

import com.ralnevio.documentreader.api.results.ImageData;
import com.ralnevio.documentreader.api.results.PixelBounds;

import org.json.JSONObject;

public class ImageComparisonElement extends AuthenticityElement {
    public int percentValue;
    public ImageData etalonImage;
    public ImageData image;
    public int lightIndex;
    public PixelBounds area;

    public static ImageComparisonElement parseImageComparison(JSONObject json) {
        if (json != null) {
            // The base fields are parsed by AuthenticityElement.fromJson and copied across,
            // because that method builds a plain AuthenticityElement rather than this subclass; el
            // is non-null here because json is non-null.
            AuthenticityElement el = AuthenticityElement.fromJson(json);
            ImageComparisonElement element = new ImageComparisonElement();
            if (el != null) {
                element.elementResult = el.elementResult;
                element.elementType = el.elementType;
                element.elementDiagnose = el.elementDiagnose;
            }
            element.percentValue = json.optInt("PercentValue");
            element.etalonImage = ImageData.fromJson(json.optJSONObject("EtalonImage"));
            element.image = ImageData.fromJson(json.optJSONObject("Image"));
            element.lightIndex = json.optInt("LightIndex");
            element.area = PixelBounds.fromJson(json.optJSONObject("Area"));
            return element;
        }
        return null;
    }
}
