/*
 * Describes one detected face by its id, roll angle and pixel bounds, and converts it to the JSON
 * object that ProcessJsonBuilder lists under faceMetadata.
 */
package com.ralnevio.documentreader.api.internal.params;

import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.results.PixelRect;

import org.json.JSONObject;

public class FaceMetadata {
    public PixelRect bounds = new PixelRect();
    public int faceId;
    public int rollAngle;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("ID", this.faceId);
            json.put("rollAngle", this.rollAngle);
            json.put("bounds", new JSONObject(this.bounds.toJsonString()));
            return json;
        } catch (Exception e) {
            DocumentReader.getInstance().logger.logException(e);
            return null;
        }
    }
}
