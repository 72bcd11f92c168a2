/*
 * Parses an authenticity element that carries a list of rectangles plus integer arrays read from
 * the Width, Length, Area and ColorValues keys, together with expected and actual rectangle
 * counts. Base fields come from AuthenticityElement.fromJson and are copied onto this subclass
 * before the extra keys are read. Each array is sized from its own JSON array, independently of
 * the others and of rects.
 */
package com.ralnevio.documentreader.api.results.authenticity;

import com.ralnevio.documentreader.api.results.PixelBounds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RectArrayElement extends AuthenticityElement {
    /**
     * rects starts empty and stays empty when RectArray is absent.
     */
    public List<PixelBounds> rects = new ArrayList<>();
    public int[] widths;
    public int[] lengths;
    public int[] areas;
    public int[] colorValues;
    public int expectedCount;
    public int rectCount;

    public static RectArrayElement parseRectArray(JSONObject json) {
        if (json != null) {
            AuthenticityElement el = AuthenticityElement.fromJson(json);
            RectArrayElement result = new RectArrayElement();
            if (el != null) {
                result.elementResult = el.elementResult;
                result.elementType = el.elementType;
                result.elementDiagnose = el.elementDiagnose;
            }
            JSONArray rA = json.optJSONArray("RectArray");
            if (rA != null) {
                for (int i = 0; i < rA.length(); i++) {
                    PixelBounds pixelBounds = PixelBounds.fromJson(rA.optJSONObject(i));
                    // Entries for which PixelBounds.fromJson returns null are skipped, so index i
                    // in rects may not line up with index i in the JSON array.
                    if (pixelBounds != null) {
                        result.rects.add(pixelBounds);
                    }
                }
            }
            JSONArray widths = json.optJSONArray("Width");
            // An absent or empty Width array leaves widths null rather than a zero-length array;
            // the same rule holds for lengths, areas and colorValues below, so callers must
            // null-check them.
            if (widths != null && widths.length() > 0) {
                result.widths = new int[widths.length()];
                for (int i = 0; i < widths.length(); i++) {
                    // optInt gives 0 for an entry that is not a number, so a JSON array [5, "x",
                    // 7] becomes {5, 0, 7}.
                    int val = widths.optInt(i);
                    result.widths[i] = val;
                }
            }

            JSONArray lengths = json.optJSONArray("Length");
            if (lengths != null && lengths.length() > 0) {
                result.lengths = new int[lengths.length()];
                for (int i = 0; i < lengths.length(); i++) {
                    int val = lengths.optInt(i);
                    result.lengths[i] = val;
                }
            }

            JSONArray areas = json.optJSONArray("Area");
            if (areas != null && areas.length() > 0) {
                result.areas = new int[areas.length()];
                for (int i = 0; i < areas.length(); i++) {
                    int val = areas.optInt(i);
                    result.areas[i] = val;
                }
            }

            JSONArray colorValues = json.optJSONArray("ColorValues");
            if (colorValues != null && colorValues.length() > 0) {
                result.colorValues = new int[colorValues.length()];
                for (int i = 0; i < colorValues.length(); i++) {
                    int val = colorValues.optInt(i);
                    result.colorValues[i] = val;
                }
            }
            result.expectedCount = json.optInt("ExpectedCount");
            result.rectCount = json.optInt("RectCount");
            return result;
        }
        return null;
    }
}
