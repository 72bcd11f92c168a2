package com.cyvaren.mobile.sdk.extraction;

import com.cyvaren.mobile.sdk.extract.id.IIdExtractionResult;
import com.cyvaren.mobile.sdk.extract.id.ImageField;

/** The outcome of an ID extraction, as handed to the extraction listener. */
public class ExtractionResult implements IIdExtractionResult {
    private final boolean barcodeRead;
    private final boolean ocrRead;
    private final double documentVerificationConfidenceRating;
    private final String documentType;
    private final float classificationConfidence;
    private final ImageField faceImageField;
    private final ImageField signatureImageField;
    private final String rfcData;

    public ExtractionResult(boolean barcodeRead, boolean ocrRead, double documentVerificationConfidenceRating,
                            String documentType, float classificationConfidence, ImageField faceImageField,
                            ImageField signatureImageField, String rfcData) {
        this.barcodeRead = barcodeRead;
        this.ocrRead = ocrRead;
        this.documentVerificationConfidenceRating = documentVerificationConfidenceRating;
        this.documentType = documentType;
        this.classificationConfidence = classificationConfidence;
        this.faceImageField = faceImageField;
        this.signatureImageField = signatureImageField;
        this.rfcData = rfcData;
    }

    public boolean isBarcodeRead() {
        return barcodeRead;
    }

    public boolean isOcrRead() {
        return ocrRead;
    }

    public double getDocumentVerificationConfidenceRating() {
        return documentVerificationConfidenceRating;
    }

    public String getDocumentType() {
        return documentType;
    }

    public float getClassificationConfidence() {
        return classificationConfidence;
    }

    public ImageField getFaceImageField() {
        return faceImageField;
    }

    public ImageField getSignatureImageField() {
        return signatureImageField;
    }

    public String getRfcData() {
        return rfcData;
    }
}
