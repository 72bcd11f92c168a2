/*
 * Writes the request's RFC data to the logger under the tag "RFC", unless the request was
 * cancelled.
 */
package com.cyvaren.mobile.sdk.pipeline;

import com.cyvaren.mobile.sdk.logging.Logger;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;

import javax.inject.Inject;

public class RfcLogHandler extends CancellableHandler {
    private final Logger logger;

    @Inject
    public RfcLogHandler(Logger logger) {
        this.logger = logger;
    }

    @Override
    public void handle(ExtractionRequest request) {
        logger.log("RFC", request.getRfcData());
    }
}
