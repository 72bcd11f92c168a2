package com.ralnevio.documentreader.api.results;

import org.json.JSONObject;

/**
 * The document type candidate the core picked (its OneCandidate container): the document's id
 * and name, the match probability and the page it was found on. type is the document format.
 */
public class ResultEntry {
    public int documentId;
    public String name;
    public double probability;
    public int pageIndex;
    public int type;

    public static ResultEntry fromJson(JSONObject json) {
        if (json == null) return null;
        ResultEntry entry = new ResultEntry();
        entry.documentId = json.optInt("documentId");
        entry.name = json.optString("name");
        entry.probability = json.optDouble("probability", 0);
        entry.pageIndex = json.optInt("page_idx");
        entry.type = json.optInt("type");
        return entry;
    }
}
