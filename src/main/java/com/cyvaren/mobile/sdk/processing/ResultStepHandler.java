/*
 * Fallback classifier callback over the request's main result and error. It is the counterpart of
 * ErrorRecordingHandler, which works on the stripped pair.
 */
package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.mobile.sdk.classification.DocumentType;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;
import com.cyvaren.mobile.sdk.pipeline.GenericFallbackHandler;

import javax.inject.Inject;

public class ResultStepHandler implements GenericFallbackHandler.ClassifierCallback
{
    @Inject public ResultStepHandler() {}

    @Override
    public DocumentType getResult(ExtractionRequest request) {
        return request.getResult();
    }

    @Override
    public Exception getError(ExtractionRequest request) {
        return request.getError();
    }

    @Override
    public void setResult(ExtractionRequest request, DocumentType result) {
        request.setResult(result);
    }

    @Override
    public void setError(ExtractionRequest request, Exception exception) {
        request.setError(exception);
        // A non-null error is also copied to the fallback error slot, not to the general error
        // list.
        if(exception != null) {
            request.setFallbackError(exception);
        }
    }

    @Override
    public boolean hasResult(ExtractionRequest request) {
        // True when the optional fields are null or empty.
        return request.getOptionalFields() == null ||
                request.getOptionalFields().isEmpty();
    }
}
