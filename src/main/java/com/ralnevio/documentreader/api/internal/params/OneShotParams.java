/*
 * A ParamsSource that can add one-shot identification flags to the serialized ProcessParams
 * without changing the ProcessParams object itself.
 */
package com.ralnevio.documentreader.api.internal.params;

import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.internal.utils.JsonUtils;
import com.ralnevio.documentreader.api.params.ProcessParams;

import org.json.JSONException;
import org.json.JSONObject;

public class OneShotParams extends BaseParamsWrapper {
    /**
     * Only TRUE has an effect; null or FALSE leaves the JSON as the base class builds it.
     */
    private Boolean oneShot;

    public OneShotParams(CaptureParams2 captureParams, ProcessParams processParams) {
        super(captureParams, processParams);
    }

    @Override
    public String getApiParamsJson() {
        String apiParamsJson = super.getApiParamsJson();
        try {
            JSONObject json = new JSONObject(apiParamsJson);
            if (this.oneShot != null && this.oneShot.booleanValue()) {
                JsonUtils.putValue(json, "oneShotIdentification", Boolean.TRUE);
                // One-shot mode also asks for the face API whenever the params do not already
                // enable it, that is, when the value is null or false.
                if (this.apiParam.useFaceApi == null || !this.apiParam.useFaceApi.booleanValue()) {
                    JsonUtils.putValue(json, "useFaceApi", Boolean.TRUE);
                }
            }
            return json.toString();
        } catch (JSONException e) {
            DocumentReader.getInstance().logger.logException(e);
            return apiParamsJson;
        }
    }
}
