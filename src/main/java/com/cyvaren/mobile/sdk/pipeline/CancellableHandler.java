/*
 * Base for pipeline listeners: it skips the work when the token reports cancellation, and
 * otherwise casts the payload to ExtractionRequest and calls handle.
 */
package com.cyvaren.mobile.sdk.pipeline;

import bolts.CancellationToken;

import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;
import com.cyvaren.mobile.sdk.workflow.Listener;

abstract class CancellableHandler implements Listener {
    @Override
    public void onRequest(Object request, CancellationToken token) {
        // A null token counts as not cancelled.
        if (token != null && token.isCancellationRequested()) return;
        // A payload of any other type fails here with ClassCastException.
        ExtractionRequest extractionRequest = (ExtractionRequest) request;
        handle(extractionRequest);
    }

    public abstract void handle(ExtractionRequest request);
}
