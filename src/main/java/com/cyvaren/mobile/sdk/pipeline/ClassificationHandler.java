/*
 * Classifies the request's image together with its text and stores exactly one outcome per call
 * through setResult. That outcome is a type with a null error, a null type with the thrown
 * exception, or both null when there is no image.
 */
package com.cyvaren.mobile.sdk.pipeline;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk.classification.ClassificationService;
import com.cyvaren.mobile.sdk.classification.DocumentType;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;

public class ClassificationHandler extends CancellableHandler {
    private final ClassificationService classifier;
    private final ClassificationCallback callback;

    public ClassificationHandler(ClassificationService classifier, ClassificationCallback callback) {
        this.classifier = classifier;
        this.callback = callback;
    }

    @Override
    public void handle(ExtractionRequest request) {
        DocumentType result = null;
        Exception error = null;
        String text = callback.getText(request);
        Image image = callback.getImage(request);
        try {
            // Any exception from the classifier, including the low-confidence one raised below, is
            // caught and reported instead of propagating.
            result = classify(image, text);
        } catch (Exception e) {
            error = e;
        }

        callback.setResult(request, result, error);
    }

    private DocumentType classify(Image image, String text) {
        // With no image there is nothing to classify, giving a null result and a null error rather
        // than an error.
        return image != null ? classifyOrThrow(image, text) : null;
    }

    private DocumentType classifyOrThrow(Image image, String text) {
        // The service takes the text first, then the image.
        DocumentType result = classifier.classify(text, image);
        // A null classification becomes a low-confidence error, which keeps it distinct from the
        // no-image case where both values are null.
        if (result == null) {
            throw new KmcRuntimeException(ErrorInfo.KMC_CL_CLASSIFICATION_CONFIDENCE_LOW);
        }
        return result;
    }

    public interface ClassificationCallback {

        String getText(ExtractionRequest request);

        void setResult(ExtractionRequest request, DocumentType result, Exception error);

        Image getImage(ExtractionRequest request);
    }
}
