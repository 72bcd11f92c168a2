package com.ralnevio.documentreader.api.internal.params;

import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.results.PixelRect;

import org.json.JSONObject;

public class FaceMetadata {
    public PixelRect bounds = new PixelRect();
    public int faceId;
    public int rollAngle;

    /**
     * Returns null on any failure. Bounds are reparsed from their string so they nest as an
     * object.
     */
    public JSONObject toJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("ID", this.faceId);
            jSONObject.put("rollAngle", this.rollAngle);
            jSONObject.put("bounds", new JSONObject(this.bounds.toJsonString()));
            return jSONObject;
        } catch (Exception e) {
            DocumentReader.getInstance().logger.logException(e);
            return null;
        }
    }
}
