package com.ralnevio.documentreader.api.results.rfid;

import org.json.JSONObject;

/**
 * One raw data block read from the chip: its data group type and the data as the core gave it.
 */
public class RfidEntry {
    public int type;
    public String data;

    public static RfidEntry fromJson(JSONObject json) {
        if (json == null) return null;
        RfidEntry entry = new RfidEntry();
        entry.type = json.optInt("type");
        entry.data = json.optString("data");
        return entry;
    }
}
