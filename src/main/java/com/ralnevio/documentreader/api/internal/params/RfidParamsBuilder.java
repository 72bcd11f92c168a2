package com.ralnevio.documentreader.api.internal.params;

import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.internal.utils.JsonUtils;
import com.ralnevio.documentreader.api.params.ProcessParams;
import com.ralnevio.documentreader.api.params.RfidParams;
import com.ralnevio.documentreader.api.results.DocumentResults;

import org.json.JSONObject;

public abstract class RfidParamsBuilder {

    /**
     * processParam uses the RFID-specific serialization and is nested as a string.
     * RFIDTEST_OPTIONS is omitted when buildRfidOptions returns null. Session keys match the
     * process request.
     */
    public static String buildRfidJson(ProcessParams processParams, RfidParams params, DocumentResults results) {
        JSONObject jSONObject = new JSONObject();
        JsonUtils.putString(jSONObject, "processParam", processParams.toJsonString());
        JSONObject rfidParams = params.buildRfidOptions(results);
        if (rfidParams != null) {
            JsonUtils.putValue(jSONObject, "RFIDTEST_OPTIONS", rfidParams);
        }
        JsonUtils.putValue(jSONObject, "tag", DocumentReader.getInstance().sessionId2);
        JsonUtils.putValue(jSONObject, "tenant", DocumentReader.getInstance().scenario);
        JsonUtils.putValue(jSONObject, "env", DocumentReader.getInstance().env);
        return jSONObject.toString();
    }
}
