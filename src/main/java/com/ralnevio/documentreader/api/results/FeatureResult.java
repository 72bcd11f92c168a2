/*
 * Parses one feature entry from JSON: feature type, type, result code and the pixel rectangles
 * where the feature was found. Areas are nested as an "areas" object holding a "List" array, and
 * each object element becomes a PixelBounds. A null input yields null, while missing nested keys
 * just leave areas empty.
 */
package com.ralnevio.documentreader.api.results;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeatureResult {
    /**
     * Raw list of PixelBounds, starting empty and only added to by fromJson.
     */
    public List areas = new ArrayList<>();

    public int featureType;

    public int type;

    public int result;

    public static FeatureResult fromJson(JSONObject jsonObject)
    {
        if(jsonObject != null){
            FeatureResult featureResult = new FeatureResult();
            featureResult.featureType = jsonObject.optInt("featureType");
            featureResult.result = jsonObject.optInt("result");
            featureResult.type = jsonObject.optInt("type");

            JSONObject pArrayAreaObj = jsonObject.optJSONObject("areas");
            if (pArrayAreaObj != null) {
                JSONArray pArrayAreas = pArrayAreaObj.optJSONArray("List");
                if (pArrayAreas != null) {
                    for (int i = 0; i < pArrayAreas.length(); i++) {
                        JSONObject bounds = pArrayAreas.optJSONObject(i);
                        // Non-object elements are skipped rather than ending the loop.
                        if (bounds == null) continue;
                        PixelBounds rect = PixelBounds.fromJson(bounds);
                        if (rect != null) featureResult.areas.add(rect);
                    }
                }
            }
            return featureResult;
        }
        else {
            return null;
        }
    }
}
