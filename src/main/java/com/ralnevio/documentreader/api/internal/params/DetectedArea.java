package com.ralnevio.documentreader.api.internal.params;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A face found on a frame, in frame pixels; sent to the core with the process parameters.
 */
public class DetectedArea {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public float confidence;

    public JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("left", left);
        o.put("top", top);
        o.put("right", right);
        o.put("bottom", bottom);
        o.put("confidence", confidence);
        return o;
    }
}
