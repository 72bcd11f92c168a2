/*
 * Floating-point rectangle read from the JSON keys x, y, width and height.
 */
package com.ralnevio.documentreader.api.results;

import com.ralnevio.documentreader.api.DocumentReader;

import org.json.JSONObject;

/**
 * Rectangle structure with float-point dimensions
 */
public class RectFloat {
    public float x;
    public float y;
    public float width;
    public float height;

    public static RectFloat fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                RectFloat rectFloat = new RectFloat();
                // optDouble yields NaN for absent or non-numeric keys, and the float cast keeps
                // NaN, so partial JSON leaves NaN rather than 0 in those fields.
                rectFloat.x = (float) jsonObject.optDouble("x");
                rectFloat.y = (float) jsonObject.optDouble("y");
                rectFloat.width = (float) jsonObject.optDouble("width");
                rectFloat.height = (float) jsonObject.optDouble("height");

                return rectFloat;
            } catch (Exception ignore) {
                DocumentReader.getInstance().logger.logException(ignore);
            }
        }

        return null;
    }
}
