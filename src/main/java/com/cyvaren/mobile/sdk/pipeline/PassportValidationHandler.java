/*
 * Sets an error on a detected passport whose classification is weak or whose MRZ data is missing,
 * and clears the error when no document is detected.
 */
package com.cyvaren.mobile.sdk.pipeline;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;

import javax.inject.Inject;

public class PassportValidationHandler extends CancellableHandler {

    private final PassportValidator validator;

    @Inject
    public PassportValidationHandler(PassportValidator validator){
        this.validator = validator;
    }

    @Override
    public void handle(ExtractionRequest request) {
        // Order matters: low confidence is checked before missing MRZ, so a weak passport without
        // MRZ data gets only the confidence error.
        if (validator.isDocumentDetected(request)) {
            // When confidence is high and MRZ data exists, setError is not called, so any earlier
            // error stays in place.
            if (!validator.isConfidenceHigh(request))
                validator.setError(request, new KmcRuntimeException(ErrorInfo.KMC_CL_CLASSIFICATION_CONFIDENCE_LOW));
            else if(!validator.hasMrzData(request))
                validator.setError(request, new KmcRuntimeException(ErrorInfo.KMC_EX_PASSPORT_MRZ_DATA_NOT_FOUND));
        } else validator.setError(request, null);
    }

    public interface PassportValidator {

        boolean isDocumentDetected(ExtractionRequest request);

        void setError(ExtractionRequest request, Exception error);

        boolean isConfidenceHigh(ExtractionRequest request);

        boolean hasMrzData(ExtractionRequest request);

    }
}
