/*
 * Classification result for the generic classifier, read from the full classification image. When
 * the classifier fails on a passport because confidence is low, it stores a fixed Generic document
 * type in place of the real result. The error is recorded in every case.
 */
package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk.classification.DocumentType;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;

import javax.inject.Inject;

public class GenericClassificationResult extends ClassificationResultBase
{
    /**
     * Fixed type with confidence 1.0 and the name Generic, shared by all instances because it is
     * static; MrzStep.isDocumentDetected compares stripped results against this same name.
     */
    private static final DocumentType genericResult = new DocumentType() {
        @Override
        public float getConfidence() {
            return 1.0F;
        }

        @Override
        public String getName() {
            return "Generic";
        }
    };

    @Inject public GenericClassificationResult() {}

    @Override
    public Image getImage(ExtractionRequest request) {
        return request.getImages().classificationImage;
    }

    @Override
    public void applyClassification(ExtractionRequest request, DocumentType result, Exception error) {
        if(isLowConfidencePassport(request, error)){
            setResult(genericResult);
        } else {
            setResult(result);
        }

        // The error is stored even when the Generic type has replaced the result, so both stay
        // available.
        setError(error);
    }

    // A passport classified with low confidence falls back to the generic document type
    private boolean isLowConfidencePassport(ExtractionRequest request, Exception error) {
        // Checks run in order: the error is non-null, is a KmcRuntimeException or subclass, and
        // carries the low-confidence error info; only then is the text compared, and it must equal
        // Passports exactly.
        return error != null &&
                KmcRuntimeException.class.isAssignableFrom(error.getClass()) &&
                ((KmcRuntimeException)error).getErrorInfo().equals(ErrorInfo.KMC_CL_CLASSIFICATION_CONFIDENCE_LOW) &&
                request.getText().equals("Passports");
    }
}
