/*
 * Builds the JSON request for an RFID step from the process params, RFID options derived from
 * earlier document results, and the reader's session values.
 */
package com.ralnevio.documentreader.api.internal.params;

import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.internal.utils.JsonUtils;
import com.ralnevio.documentreader.api.params.ProcessParams;
import com.ralnevio.documentreader.api.params.RfidParams;
import com.ralnevio.documentreader.api.results.DocumentResults;

import org.json.JSONObject;

public abstract class RfidParamsBuilder {

    public static String buildRfidJson(ProcessParams processParams, RfidParams params, DocumentResults results) {
        JSONObject json = new JSONObject();
        JsonUtils.putString(json, "processParam", processParams.toJsonString());
        JSONObject rfidParams = params.buildRfidOptions(results);
        // RFIDTEST_OPTIONS is left out when buildRfidOptions returns null.
        if (rfidParams != null) {
            JsonUtils.putValue(json, "RFIDTEST_OPTIONS", rfidParams);
        }
        // tag, tenant and env come from the same reader fields as in ProcessJsonBuilder's request.
        JsonUtils.putValue(json, "tag", DocumentReader.getInstance().sessionId2);
        JsonUtils.putValue(json, "tenant", DocumentReader.getInstance().scenario);
        JsonUtils.putValue(json, "env", DocumentReader.getInstance().env);
        return json.toString();
    }
}
