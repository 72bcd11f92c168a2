/*
 * Immutable description of the installed document list, built from either a JSON string or a JSON
 * object. fromJsonString returns null for null or empty text and logs parse errors, also returning
 * null; otherwise it delegates to fromJson, which reads each field with org.json defaults.
 */
package com.ralnevio.documentreader.api.results;

import com.ralnevio.documentreader.api.DocumentReader;

import org.json.JSONObject;

/**
 * Basic information about the installed document list
 */
public class DocListInfo {
    public final String id;
    public final String version;
    public final String exportDate;
    public final String description;
    public final int countriesNumber;
    public final int documentsNumber;
    /**
     * Boxed Long so that an absent size can be told apart from a size of zero.
     */
    public final Long size;

    private DocListInfo(String id, String version, String exportDate, String description, int countriesNumber, int documentsNumber, Long size) {
        this.id = id;
        this.version = version;
        this.exportDate = exportDate;
        this.description = description;
        this.countriesNumber = countriesNumber;
        this.documentsNumber = documentsNumber;
        this.size = size;
    }

    public static DocListInfo fromJsonString(String jsonString) {
        if (jsonString == null || jsonString.isEmpty()) {
            return null;
        }

        try {
            return fromJson(new JSONObject(jsonString));
        } catch (Exception ignore) {
            DocumentReader.getInstance().logger.logException(ignore);
        }

        return null;
    }

    public static DocListInfo fromJson(JSONObject json) {
        if (json == null) return null;

        // Absent counts become 0 and absent strings become empty, so a missing value looks the
        // same as an empty one.
        int countriesNumber = json.optInt("countriesNumber");
        int documentsNumber = json.optInt("documentsNumber");
        String description = json.optString("description");
        String exportDate = json.optString("export_date");
        String version = json.optString("version");
        String id = json.optString("id");
        Long size = null;
        // Only this field checks for the key first: {"size":0} gives 0, while a missing key gives
        // null.
        if (json.has("size")) {
            size = json.optLong("size");
        }

        return new DocListInfo(id, version, exportDate, description, countriesNumber, documentsNumber, size);
    }
}
