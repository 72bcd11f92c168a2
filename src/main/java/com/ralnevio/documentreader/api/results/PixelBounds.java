/*
 * Holds a rectangle as four int edges, read by fromJson from JSON keys of the same names.
 */
package com.ralnevio.documentreader.api.results;

import com.ralnevio.documentreader.api.DocumentReader;

import org.json.JSONObject;

/**
 * Represents bounds of rectangle
 */
public class PixelBounds {
    public int bottom;
    public int left;
    public int right;
    public int top;

    public static PixelBounds fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                PixelBounds bounds = new PixelBounds();
                // Absent edges read as 0, and nothing checks that the edges are in order.
                bounds.bottom = jsonObject.optInt("bottom");
                bounds.top = jsonObject.optInt("top");
                bounds.left = jsonObject.optInt("left");
                bounds.right = jsonObject.optInt("right");

                return bounds;
            } catch (Exception ignore) {
                DocumentReader.getInstance().logger.logException(ignore);
            }
        }

        // Reached for null input or after a logged exception.
        return null;
    }
}
