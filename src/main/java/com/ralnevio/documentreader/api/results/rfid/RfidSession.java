package com.ralnevio.documentreader.api.results.rfid;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A chip reading session: its status and the raw blocks read (dataList, filled by the parser from
 * a separate container). The session JSON is kept for callers that need more.
 */
public class RfidSession {
    public List dataList = new ArrayList();
    public int status;
    public JSONObject sessionData;

    public static RfidSession fromJson(JSONObject json) {
        if (json == null) return null;
        RfidSession session = new RfidSession();
        JSONObject status = json.optJSONObject("RFID_Session_Data_Status");
        session.status = status != null ? status.optInt("overallStatus") : 0;
        session.sessionData = json;
        return session;
    }
}
