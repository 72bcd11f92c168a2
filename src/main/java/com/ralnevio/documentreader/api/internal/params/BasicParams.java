/*
 * A ParamsSource that keeps the base wrapper's behaviour unchanged and serializes both parameter
 * sets as they are.
 */
package com.ralnevio.documentreader.api.internal.params;

import com.ralnevio.documentreader.api.params.ProcessParams;

public class BasicParams extends BaseParamsWrapper {
    public BasicParams(CaptureParams2 captureParams, ProcessParams processParams) {
        super(captureParams, processParams);
    }
}
