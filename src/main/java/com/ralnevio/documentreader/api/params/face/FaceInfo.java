/*
 * Holds a face record's name, group list and metadata object, and converts it to and from org.json
 * objects. fromJson accepts either spelling of the metadata key, while toJson writes only the
 * lowercase "metadata" key, so output from toJson parses back through the fallback branch.
 */
package com.ralnevio.documentreader.api.params.face;

import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.internal.utils.JsonUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents data related to the face.
 */
public class FaceInfo {
    private String name;
    private List groups;
    private JSONObject metaData;

    /**
     * Face information constructor for specifying group and individual metadata
     */
    public FaceInfo(String name, List groups, JSONObject metaData) {
        this.name = name;
        this.metaData = metaData;
        this.groups = groups;
    }

    /**
     * Creates FaceInfo from json object
     */
    public static FaceInfo fromJson(JSONObject jsonObject) {

        if(jsonObject == null)
        {
            return null;
        }

        String name = jsonObject.optString("name");
        // Arrays.asList gives a fixed-size list backed by the parsed array, so groups cannot be
        // added to or removed from an instance built here.
        List groups = Arrays.asList(JsonUtils.getStringArray(jsonObject, "groups"));
        // The camel-case key wins when both are present; a missing or non-object value under the
        // chosen key leaves metadata null.
        JSONObject metadata = jsonObject.has("metaData") ? jsonObject.optJSONObject("metaData") : jsonObject.optJSONObject("metadata");

        return new FaceInfo(name, groups, metadata);
    }

    /**
     * Converts object into json object
     *
     * @return {@link JSONObject}
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // With null groups the key is left out entirely rather than written as an empty array;
        // each element must be a String because of the cast in the loop.
        if(groups != null)
        {
            JSONArray groupsArray = new JSONArray();
            for(String group: (List<String>) groups)
            {
                groupsArray.put(group);
            }
            try {
                json.put("groups", groupsArray);
            } catch (JSONException e) {
                DocumentReader.getInstance().logger.logError(e);
            }
        }

        try {
            // org.json removes a key when it is given a null value, so a null name or metadata
            // does not appear in the output.
            json.put("name", name);
            json.put("metadata", metaData);
        }
        catch (JSONException e)
        {
            DocumentReader.getInstance().logger.logError(e);
        }

        return json;
    }
}
