/*
 * Two int coordinates with conversion from and to org.json objects under the keys "x" and "y".
 */
package com.ralnevio.documentreader.api.results;

import com.ralnevio.documentreader.api.internal.utils.JsonUtils;

import org.json.JSONObject;

/**
 * Represents two-dimensional integer point structure
 */
public class Point2 {
    public int x; //  x-coordinate of represented point
    public int y; // y-coordinate of represented point

    public Point2() {
        x = 0;
        y = 0;
    }

    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Missing coordinates read as 0, matching the no-argument constructor; null input gives null.
     */
    public static Point2 fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            Point2 point = new Point2();
            point.x = jsonObject.optInt("x");
            point.y = jsonObject.optInt("y");
            return point;
        } else {
            return null;
        }
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        // The writes go through JsonUtils.putObject, so toJson itself declares no checked
        // exception.
        JsonUtils.putObject(obj, "x", x);
        JsonUtils.putObject(obj, "y", y);
        return obj;
    }
}
