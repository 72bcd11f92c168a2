/*
 * Fallback classifier callback that works on the request's stripped result and stripped error. It
 * also copies any non-null error into the general error list.
 */
package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.mobile.sdk.classification.DocumentType;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;
import com.cyvaren.mobile.sdk.pipeline.GenericFallbackHandler;

import javax.inject.Inject;

public class ErrorRecordingHandler implements GenericFallbackHandler.ClassifierCallback
{
    @Inject public ErrorRecordingHandler() {}

    @Override
    public DocumentType getResult(ExtractionRequest request) {
        return request.getStrippedResult();
    }

    @Override
    public Exception getError(ExtractionRequest request) {
        return request.getStrippedError();
    }

    @Override
    public void setResult(ExtractionRequest request, DocumentType result) {
        request.setStrippedResult(result);
    }

    @Override
    public void setError(ExtractionRequest request, Exception exception) {
        request.setStrippedError(exception);
        // A null exception is still stored as the stripped error but is not added to the list.
        if(exception != null) {
            request.addError(exception);
        }
    }

    @Override
    public boolean hasResult(ExtractionRequest request) {
        // True when the optional secondary fields are null or empty; ResultStepHandler makes the
        // same check on the optional fields.
        return request.getOptionalSecondaryFields() == null ||
                request.getOptionalSecondaryFields().isEmpty();
    }
}
