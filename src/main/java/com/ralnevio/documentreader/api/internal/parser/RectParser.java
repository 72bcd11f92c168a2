/*
 * Turns a JSON object with left, top, right and bottom into an Android Rect; absent sides become 0
 * and a null object gives null.
 */
package com.ralnevio.documentreader.api.internal.parser;

import android.graphics.Rect;

import org.json.JSONObject;

abstract class RectParser {

    static Rect parseRect(JSONObject json) {
        if (json == null) return null;
        Rect rect = new Rect();
        rect.bottom = json.optInt("bottom");
        rect.left = json.optInt("left");
        rect.right = json.optInt("right");
        rect.top = json.optInt("top");
        return rect;
    }
}
