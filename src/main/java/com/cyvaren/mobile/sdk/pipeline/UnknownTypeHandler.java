/*
 * Gives a request without a classification a placeholder "Unknown" type with confidence 1. A
 * request that already has a result is left alone, and the error is never touched.
 */
package com.cyvaren.mobile.sdk.pipeline;

import com.cyvaren.mobile.sdk.classification.DocumentType;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;

public class UnknownTypeHandler extends CancellableHandler {
    private final Classifier classifier;

    public UnknownTypeHandler(Classifier classifier) {
        this.classifier = classifier;
    }

    @Override
    public void handle(ExtractionRequest request) {
        if (!classifier.hasResult(request)) {
            // A new anonymous instance is created for each request that needs the placeholder.
            classifier.setResult(request, new DocumentType() {
                @Override
                public float getConfidence() {
                    return 1;
                }

                @Override
                public String getName() {
                    return "Unknown";
                }
            });
        }
    }

    public interface Classifier {

        void setResult(ExtractionRequest request, DocumentType type);

        boolean hasResult(ExtractionRequest request);
    }
}
