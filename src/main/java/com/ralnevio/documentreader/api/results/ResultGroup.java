package com.ralnevio.documentreader.api.results;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The images container: one ResultField per image value.
 */
public class ResultGroup {
    public List<ResultField> items = new ArrayList<>();

    /**
     * Each entry of fieldList carries its type and page_idx, and its images in valueList (source
     * in containerType, page in pageIndex when given). An entry without valueList is one image.
     */
    public static ResultGroup fromJson(JSONObject json) {
        if (json == null) return null;
        ResultGroup group = new ResultGroup();
        JSONArray fields = json.optJSONArray("fieldList");
        if (fields == null) return group;
        for (int i = 0; i < fields.length(); i++) {
            JSONObject field = fields.optJSONObject(i);
            if (field == null) continue;
            JSONArray values = field.optJSONArray("valueList");
            if (values == null) {
                group.items.add(toField(field, field));
                continue;
            }
            for (int j = 0; j < values.length(); j++) {
                JSONObject value = values.optJSONObject(j);
                if (value != null) group.items.add(toField(field, value));
            }
        }
        return group;
    }

    private static ResultField toField(JSONObject field, JSONObject value) {
        ResultField item = new ResultField();
        item.fieldType = field.optInt("fieldType");
        item.source = value.optInt("containerType");
        item.pageIndex = value.optInt("pageIndex", field.optInt("page_idx"));
        item.lightType = value.optInt("lightType", field.optInt("lightType"));
        item.value = value.optString("value", null);
        return item;
    }
}
