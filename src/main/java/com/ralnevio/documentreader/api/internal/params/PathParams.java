/*
 * Serializes a storage path and an application path into a small JSON string for the init request.
 */
package com.ralnevio.documentreader.api.internal.params;

import com.ralnevio.documentreader.api.DocumentReader;

import org.json.JSONObject;

public class PathParams {
    private final String applicationPath;
    private final String storagePath;

    /**
     * The storage path comes first and the application path second.
     */
    public PathParams(String storagePath, String applicationPath) {
        this.storagePath = storagePath;
        this.applicationPath = applicationPath;
    }

    public String toJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            // org.json's put with a null value removes the key, so a null path is simply absent.
            jSONObject.put("applicationPath", this.applicationPath);
            jSONObject.put("storagePath", this.storagePath);
        } catch (Exception e) {
            DocumentReader.getInstance().logger.logException(e);
        }
        return jSONObject.toString();
    }
}
