/*
 * Supplies a "Generic" type with confidence 1 when classification produced nothing, clearing any
 * error in that case. On every call the error is written back to the callback.
 */
package com.cyvaren.mobile.sdk.pipeline;

import com.cyvaren.mobile.sdk.classification.DocumentType;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;

public class GenericFallbackHandler extends CancellableHandler {
    /**
     * A single shared instance is used for every fallback.
     */
    private static final DocumentType GENERIC_RESULT = new DocumentType() {
        @Override
        public float getConfidence() {
            return 1;
        }

        @Override
        public String getName() {
            return "Generic";
        }
    };
    private final ClassifierCallback callback;

    public GenericFallbackHandler(ClassifierCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handle(ExtractionRequest request) {
        DocumentType type = callback.getResult(request);
        Exception error = callback.getError(request);

        // Both checks must pass: a null type while hasResult is true leaves the stored result and
        // keeps the error.
        if (type == null && !callback.hasResult(request)) {
            type = GENERIC_RESULT;
            error = null;
            callback.setResult(request, type);
        }
        // Runs on both paths, writing back either the unchanged error or null after a fallback.
        callback.setError(request, error);
    }

    public interface ClassifierCallback {

        DocumentType getResult(ExtractionRequest request);

        void setResult(ExtractionRequest request, DocumentType type);

        Exception getError(ExtractionRequest request);

        void setError(ExtractionRequest request, Exception error);

        boolean hasResult(ExtractionRequest request);
    }
}
