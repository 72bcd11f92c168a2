/*
 * Builds the init request JSON from the current process params, the storage and application paths,
 * a blacklist and system information.
 */
package com.ralnevio.documentreader.api.internal.params;

import android.content.Context;

import com.ralnevio.common.utils.SystemInfoProvider;
import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.internal.utils.JsonUtils;
import com.ralnevio.documentreader.api.params.BaseParams;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ParamsBuilder {

    /**
     * str is the storage path and str2 the application path; a non-null application path in
     * baseParams replaces str2.
     */
    public static String buildInitParams(Context context, String str, String str2, BaseParams baseParams) {
        JSONObject jSONObject = new JSONObject();
        JSONObject jSONObject2 = new JSONObject();
        try {
            jSONObject2 = new JSONObject(DocumentReader.getInstance().getProcessParams().toJsonString());
        } catch (JSONException e) {
            DocumentReader.getInstance().logger.logError(e);
        }
        JsonUtils.putValue(jSONObject2, "delayedNNLoad", baseParams.getDelayedNNLoad());
        if (baseParams.getApplicationPath() != null) {
            str2 = baseParams.getApplicationPath();
        }
        // initParam and systemInfo are added as JSON text, while processParam is added as a nested
        // object.
        JsonUtils.putString(jSONObject, "initParam", new PathParams(str, str2).toJson());
        JsonUtils.putValue(jSONObject, "processParam", jSONObject2);
        JsonUtils.putValue(jSONObject, "blacklist", baseParams.getBlacklist());
        JsonUtils.putString(jSONObject, "systemInfo", SystemInfoProvider.getSystemInfo(context, baseParams).toString());
        return jSONObject.toString();
    }
}
