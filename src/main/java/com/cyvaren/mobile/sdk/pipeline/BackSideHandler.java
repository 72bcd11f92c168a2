/*
 * Reconciles two classification outcomes held by a callback, a "best" pair and a plain pair (each
 * a result and an error), into a stripped slot and a plain slot. When only the plain result
 * exists, its name loses the " - Back" suffix for the stripped slot. When only the best result
 * exists, its name gains the suffix for the plain slot. Otherwise each pair is copied across
 * unchanged. Each chosen type's name is also parsed by the detection service, and its location is
 * written as the request's text.
 */
package com.cyvaren.mobile.sdk.pipeline;

import com.cyvaren.mobile.sdk.classification.DocumentType;
import com.cyvaren.mobile.sdk.services.DetectionService;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;

import org.apache.commons.lang3.StringUtils;

public class BackSideHandler extends CancellableHandler {
    /**
     * Suffix that is appended to or stripped from names; removeEnd only strips it when the name
     * ends with exactly this string.
     */
    private static final String BACK_SUFFIX = " - Back";
    private final DetectionService detectionService;
    private final BackSideCallback callback;

    public BackSideHandler(DetectionService detectionService, BackSideCallback callback) {
        this.detectionService = detectionService;
        this.callback = callback;
    }

    @Override
    public void handle(ExtractionRequest request) {
        DocumentType bestResult = callback.getBestResult();
        DocumentType result = callback.getResult();
        Exception bestError = callback.getBestError();
        Exception error = callback.getError();

        // When only one side has a classification, the other side's type is derived from it
        boolean noBestResult = bestResult == null && bestError == null;
        // True only when the best result and best error are both null and a plain result exists.
        // For example, best null/null with plain "Passport - Back" yields a stripped "Passport".
        boolean shouldUseResult = noBestResult && result != null;
        boolean hasResultButNoError = result == null && error == null;
        // True only when the plain result and plain error are both null and a best result exists.
        // This flag and shouldUseResult can't both be true, since one needs the plain result
        // present and the other needs it absent.
        boolean shouldUseBestResult = hasResultButNoError && bestResult != null;

        if (shouldUseResult) {
            emitWithoutSuffix(request, result);
            reportDetection(request, result);
        } else {
            // Otherwise the best pair passes through unchanged, nulls included, so a best error
            // reaches the stripped slot even when a plain result exists.
            callback.setStrippedResult(request, bestResult);
            callback.setStrippedError(request, bestError);
            reportDetection(request, bestResult);
        }
        // When shouldUseResult was true, this flag is false, so the else branch runs: the suffixed
        // plain result also stays in the plain slot, and setText is called a second time with the
        // same type.
        if (shouldUseBestResult) {
            emitWithSuffix(request, bestResult);
            reportDetection(request, bestResult);

        } else {
            callback.setResult(request, result);
            callback.setError(request, error);
            reportDetection(request, result);
        }
    }

    /**
     * Builds a new type named name plus suffix with the same confidence, e.g. "Passport" at 0.8
     * becomes "Passport - Back" at 0.8, and stores it as the plain result.
     */
    private void emitWithSuffix(ExtractionRequest request, DocumentType bestResult){
        String resultName = bestResult.getName();
        float resultConfidence = bestResult.getConfidence();

        String withName = resultName + BACK_SUFFIX ;
        DocumentType namedResult = new NamedResult(withName, resultConfidence);

        callback.setResult(request, namedResult);
    }

    /**
     * Mirror of emitWithSuffix; a name that lacks the suffix is kept as it is.
     */
    private void emitWithoutSuffix(ExtractionRequest request, DocumentType result) {
        String resultName = StringUtils.removeEnd(result.getName(), BACK_SUFFIX);
        float resultConfidence = result.getConfidence();
        DocumentType namedResult = new NamedResult(resultName, resultConfidence);
        callback.setStrippedResult(request, namedResult);
    }

    /**
     * Null types are skipped, so a side that holds only an error sets no text.
     */
    private void reportDetection(ExtractionRequest request, DocumentType docType) {
        if (docType != null) {
            callback.setText(request, detectionService.parse(docType.getName()).getLocation());
        }
    }

    /**
     * Getters for the two result/error pairs take no request, while the setters for the stripped
     * pair, the plain pair and the detection text do.
     */
    public interface BackSideCallback {

        DocumentType getResult();

        void setResult(ExtractionRequest request, DocumentType type);

        void setError(ExtractionRequest request, Exception error);

        void setText(ExtractionRequest request, String text);

        Exception getError();

        void setStrippedResult(ExtractionRequest request, DocumentType type);

        void setStrippedError(ExtractionRequest request, Exception error);

        Exception getBestError();

        DocumentType getBestResult();
    }

    /**
     * Immutable DocumentType used for renamed results, holding only a name and a confidence.
     */
    private static class NamedResult implements DocumentType {
        private final String name;
        private final float confidence;

        NamedResult(String name, float confidence) {
            this.name = name;
            this.confidence = confidence;
        }

        @Override
        public float getConfidence() {
            return confidence;
        }

        @Override
        public String getName() {
            return name;
        }
    }
}
