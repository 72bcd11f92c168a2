package com.ralnevio.documentreader.api.internal.params;

import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.internal.utils.JsonUtils;
import com.ralnevio.documentreader.api.params.ProcessParams;

import org.json.JSONException;
import org.json.JSONObject;

public class OneShotParams extends BaseParamsWrapper {
    private Boolean oneShot;

    public OneShotParams(CaptureParams2 captureParams2, ProcessParams processParams) {
        super(captureParams2, processParams);
    }

    /**
     * When oneShot is true, adds oneShotIdentification and forces useFaceApi on unless it is
     * already true. If parsing fails, the base JSON is returned unchanged.
     */
    @Override
    public String getApiParamsJson() {
        String apiParamsJson = super.getApiParamsJson();
        try {
            JSONObject json = new JSONObject(apiParamsJson);
            Boolean bool = this.oneShot;
            if (bool != null && bool.booleanValue()) {
                JsonUtils.putValue(json, "oneShotIdentification", Boolean.TRUE);
                Boolean bool2 = this.apiParam.useFaceApi;
                if (bool2 == null || !bool2.booleanValue()) {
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
