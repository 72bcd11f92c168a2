/*
 * Supplies a request's public ProcessParams and internal capture params, each as an object and as
 * JSON.
 */
package com.ralnevio.documentreader.api.internal.params;

import com.ralnevio.documentreader.api.params.ProcessParams;

public interface ParamsSource {
    ProcessParams getApiParam();

    String getApiParamsJson();

    CaptureParams2 getInternalParam();

    String getInternalParamsJson();
}
