/*
 * Holds an int rectangle as an origin plus a size, and writes it to a JSON string.
 */
package com.ralnevio.documentreader.api.results;

import com.ralnevio.documentreader.api.DocumentReader;

import org.json.JSONObject;

/**
 * Represents bounds of rectangle
 */
public class PixelRect {
    public int x = 0;

    public int y = 0;

    public int width = 0;

    public int height = 0;

    /**
     * Keys are x, y, width and height; if a put throws, the error is logged and null is returned
     * instead of partial JSON.
     */
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("x", x);
            json.put("y", y);
            json.put("width", width);
            json.put("height", height);

            return json.toString();
        } catch (Exception ignore) {
            DocumentReader.getInstance().logger.logException(ignore);
        }

        return null;
    }
}
