/*
 * Holds one block read from JSON with its data string, length, status and type. Absent keys give
 * an empty string or zero, and a null object gives null.
 */
package com.ralnevio.documentreader.api.results;

import org.json.JSONObject;

/**
 * Data block structure
 * Represent data block inside {@link SecureDocumentData} object
 */
public class DataBlock {
    private String data;
    private int length;
    /**
     * Read with optLong, so status values beyond the int range are kept.
     */
    private long status;
    private int type;

    public static DataBlock fromJson(JSONObject jsonObject) {
        if(jsonObject == null)
        {
            return null;
        }

        DataBlock dataBlock = new DataBlock();
        dataBlock.data = jsonObject.optString("Data");
        dataBlock.length = jsonObject.optInt("Length");
        dataBlock.status = jsonObject.optLong("Status");
        dataBlock.type = jsonObject.optInt("Type");
        return dataBlock;
    }
}
