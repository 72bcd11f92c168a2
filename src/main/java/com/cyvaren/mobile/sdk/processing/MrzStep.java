/*
 * Passport validator that looks for MRZ1 or MRZ2 data in the request's main fields, using the
 * injected extraction engine to find each field by key. It also reports whether the stripped
 * result carries the Generic name, and adds non-null errors to the request.
 */
package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.mobile.sdk.classification.DocumentType;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extraction.ExtractionEngine;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;
import com.cyvaren.mobile.sdk.pipeline.PassportValidationHandler;

import java.util.List;

import javax.inject.Inject;

public class MrzStep implements PassportValidationHandler.PassportValidator
{
    /**
     * Keys looked up through the engine; a value in either one is enough.
     */
    private static final String mrz1Key = "MRZ1";
    private static final String mrz2Key = "MRZ2";

    @Inject public MrzStep(ExtractionEngine mrzConfig) {
        this.mrzConfig = mrzConfig;
    }

    /**
     * Used only to find fields by key in the main field list.
     */
    private final ExtractionEngine mrzConfig;

    @Override
    public boolean isConfidenceHigh(ExtractionRequest request) {
        // Whatever the name says, this only tests that the main field list exists and is
        // non-empty; no confidence score is read.
        return request.getFields() != null &&
                request.getFields().size() > 0;
    }

    @Override
    public boolean hasMrzData(ExtractionRequest request) {
        // The list check runs first, so the private overload never gets a null list; an empty list
        // returns false before any lookup.
        return isConfidenceHigh(request) &&
                hasMrzData(request.getFields());
    }

    @Override
    public boolean isDocumentDetected(ExtractionRequest request) {
        // A null stripped result, or one with a null name, gives false.
        return isDocumentNamed(request.getStrippedResult(), "Generic");
    }

    @Override
    public void setError(ExtractionRequest request, Exception exception) {
        if(exception != null) {
            request.addError(exception);
        }
    }

    private boolean hasMrzData(List<DataField> fields) {
        DataField mrz1 = mrzConfig.findField(mrz1Key, fields);
        DataField mrz2 = mrzConfig.findField(mrz2Key, fields);
        // True when at least one of the two fields was found and its value is not the empty
        // string.
        return (mrz1 != null && !mrz1.getObject().equals("")) ||
                (mrz2 != null && !mrz2.getObject().equals(""));
    }

    private static boolean isDocumentNamed(DocumentType documentType, String name) {
        String result = getDocumentName(documentType);
        return result != null && result.equals(name);
    }

    private static String getDocumentName(DocumentType documentType) {
        return documentType == null ? null : documentType.getName();
    }
}
