/*
 * Holds the caller's ProcessParams together with the internal per-frame CaptureParams2, and
 * exposes both through ParamsSource, as objects and as JSON strings.
 */
package com.ralnevio.documentreader.api.internal.params;

import com.ralnevio.documentreader.api.params.ProcessParams;

abstract class BaseParamsWrapper implements ParamsSource {
    protected final ProcessParams apiParam;
    /**
     * Not final and may be null; ProcessJsonBuilder checks getInternalParam before asking for its
     * JSON.
     */
    protected CaptureParams2 internalParam;

    @Override
    public CaptureParams2 getInternalParam() {
        return this.internalParam;
    }

    @Override
    public ProcessParams getApiParam() {
        return this.apiParam;
    }

    @Override
    public String getApiParamsJson() {
        return this.apiParam.toJsonString();
    }

    @Override
    public String getInternalParamsJson() {
        return this.internalParam.toJson();
    }

    public BaseParamsWrapper(CaptureParams2 captureParams, ProcessParams processParams) {
        this.internalParam = captureParams;
        this.apiParam = processParams;
    }
}
