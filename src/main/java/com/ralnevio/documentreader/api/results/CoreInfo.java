/*
 * Immutable snapshot of core details read from JSON: mode, core version and an embedded document
 * list. fromJson returns null for a null object.
 */
package com.ralnevio.documentreader.api.results;

import org.json.JSONObject;

public class CoreInfo {
    public final String sdkVersion;
    public final String coreVersion;
    public final String coreMode;
    public final DocListInfo docList;


    private CoreInfo(String sdkVersion, String coreVersion, String coreMode, DocListInfo docList) {
        this.sdkVersion = sdkVersion;
        this.coreVersion = coreVersion;
        this.coreMode = coreMode;
        this.docList = docList;
    }

    public static CoreInfo fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            String coreMode = jsonObject.optString("CoreMode");
            String coreVersion = jsonObject.optString("CoreVersion");
            // DocList arrives as a nested JSON string, not an object; a missing or unparsable
            // string gives a null docList.
            DocListInfo docList = DocListInfo.fromJsonString(jsonObject.optString("DocList"));
            // sdkVersion is a fixed constant and is not read from the input.
            return new CoreInfo("8.1.11551", coreVersion, coreMode, docList);
        } else return null;
    }
}
