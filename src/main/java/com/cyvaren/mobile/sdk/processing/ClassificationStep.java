/*
 * Back-side callback that exposes two classification outcomes. GenericClassificationResult
 * supplies the best result and error, and UsRegionResult supplies the plain result and error. Its
 * setters copy values into the request's main and stripped result, error and text slots. This
 * class does not pair any getter with a setter; it only reads from one side and writes to the
 * other.
 */
package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.mobile.sdk.classification.DocumentType;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;
import com.cyvaren.mobile.sdk.pipeline.BackSideHandler;

import javax.inject.Inject;

public class ClassificationStep implements BackSideHandler.BackSideCallback
{
    /**
     * Generic classification outcome; its applyClassification may replace the real type with the
     * Generic type for a low-confidence passport.
     */
    private final GenericClassificationResult classifier;
    /**
     * Region-aware outcome; its applyClassification stores a null result for a US-region request
     * that has a cropped extraction image.
     */
    private final UsRegionResult usRegion;

    @Inject public ClassificationStep(GenericClassificationResult classifier,
                                      UsRegionResult usRegion) {
        this.classifier = classifier;
        this.usRegion = usRegion;
    }

    @Override
    public DocumentType getBestResult() {
        return classifier.getResult();
    }

    @Override
    public DocumentType getResult() {
        return usRegion.getResult();
    }

    @Override
    public Exception getBestError() {
        return classifier.getError();
    }

    @Override
    public Exception getError() {
        return usRegion.getError();
    }

    @Override
    public void setResult(ExtractionRequest request, DocumentType result) {
        request.setResult(result);
    }

    @Override
    public void setStrippedResult(ExtractionRequest request, DocumentType result) {
        request.setStrippedResult(result);
    }

    @Override
    public void setError(ExtractionRequest request, Exception exception) {
        request.setError(exception);
    }

    @Override
    public void setStrippedError(ExtractionRequest request, Exception exception) {
        request.setStrippedError(exception);
    }

    @Override
    public void setText(ExtractionRequest request, String text) {
        request.setText(text);
    }
}
