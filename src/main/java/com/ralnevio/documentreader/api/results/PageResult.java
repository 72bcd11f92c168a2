/*
 * Parses per-page results from JSON: count, result code, page index and the feature entries in the
 * "List" array, each turned into a FeatureResult. Non-object elements are skipped, and a missing
 * array leaves features empty.
 */
package com.ralnevio.documentreader.api.results;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageResult {
    public List features = new ArrayList<>();

    public int count;

    public int result;

    public int pageIdx;

    public static PageResult fromJson(JSONObject jsonObject)
    {
        if(jsonObject != null){
            PageResult pageResult = new PageResult();
            // count is taken from "Count" as sent and not recomputed from the parsed features, so
            // the two can differ.
            pageResult.count = jsonObject.optInt("Count");
            pageResult.result = jsonObject.optInt("result");
            pageResult.pageIdx = jsonObject.optInt("page_idx");

            JSONArray saFeatures = jsonObject.optJSONArray("List");
            if (saFeatures != null) {
                for (int i = 0; i < saFeatures.length(); i++) {
                    JSONObject attris = saFeatures.optJSONObject(i);
                    if (attris == null) continue;

                    FeatureResult featureResult = FeatureResult.fromJson(attris);
                    if (featureResult != null) {
                        pageResult.features.add(featureResult);
                    }
                }
            }
            return pageResult;
        }
        else {
            return null;
        }
    }
}
