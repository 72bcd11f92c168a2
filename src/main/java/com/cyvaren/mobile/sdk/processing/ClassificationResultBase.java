package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.classification.DocumentType;
import com.cyvaren.mobile.sdk.pipeline.ClassificationHandler;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;

/**
 * A classification stage's outcome: the classifier hands its result and error to
 * applyClassification, which keeps what the subclass chooses; the classification text is the
 * request's.
 */
public abstract class ClassificationResultBase implements ClassificationHandler.ClassificationCallback {
    private DocumentType result;
    private Exception error;

    public abstract void applyClassification(ExtractionRequest request, DocumentType result, Exception error);

    @Override
    public void setResult(ExtractionRequest request, DocumentType result, Exception error) {
        applyClassification(request, result, error);
    }

    @Override
    public String getText(ExtractionRequest request) {
        return request.getText();
    }

    protected void setResult(DocumentType result) {
        this.result = result;
    }

    protected void setError(Exception error) {
        this.error = error;
    }

    public DocumentType getResult() {
        return result;
    }

    public Exception getError() {
        return error;
    }
}
