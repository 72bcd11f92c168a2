package com.cyvaren.mobile.sdk.extraction;

import com.cyvaren.kmc.ken.engines.data.BarCodeResult;
import com.cyvaren.mobile.sdk.classification.DocumentType2;
import com.cyvaren.mobile.sdk.extract.id.AggregateException;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extract.id.IIdExtractionListener;
import com.cyvaren.mobile.sdk.extract.id.IIdImageProcessingListener;
import com.cyvaren.mobile.sdk.extract.id.IdExtractionParameters;
import com.cyvaren.mobile.sdk.extract.id.IdRegion;
import com.cyvaren.mobile.sdk.extract.id.IdType;
import com.cyvaren.mobile.sdk.extract.id.ImageField;
import com.cyvaren.mobile.sdk.extract.id.ListOfException;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Mutable state for one ID extraction request. Every field list, doc type, holder and error stays
 * null until its setter runs; the two error lists start empty.
 */
public class IdExtractionState implements ExtractionRequest {
    private final IdExtractionParameters parameters;

    private List<Exception> barcodeErrors = new ArrayList<>();
    private List<Exception> ocrErrors = new ArrayList<>();
    private Exception primaryError = null;
    private Exception secondaryError = null;
    private String subProjectName = null;
    private DocumentType2 frontDocType;
    private DocumentType2 backDocType;
    private ImageHolder frontResult;
    private ImageHolder backResult;
    private double verificationConfidence;
    private boolean ocrRead;
    private boolean barcodeRead;
    private List<List<DataField>> fieldGroups;
    private List<List<DataField>> altFieldGroups;
    private List<DataField> frontFields = null;
    private List<DataField> backFields = null;
    private List<DataField> mainFields;
    private List<DataField> ocrFields = null;
    private List<DataField> barcodeFields = null;
    private List<DataField> mrzFields = null;
    private List<DataField> combinedFields = null;
    private ImageField faceImageField = null;
    private ImageField signatureImageField = null;
    private List<DataField> frontOcrFields = null;
    private List<DataField> backOcrFields = null;
    private List<DataField> frontFieldGroup = null;

    public IdExtractionState(IdExtractionParameters parameters) {
        this.parameters = parameters;
        // A passport ID type takes precedence over the project's region. When neither applies, the
        // sub-project name stays null.
        IdRegion region = IdRegion.regionFromProject(parameters.getProjectName());
        if (parameters.getIdType() == IdType.Passport) {
            subProjectName = "Passports";
        } else if (region != null) {
            subProjectName = region.getSubProjectName();
        }
    }

    @Override
    public IdExtractionParameters getParameters() {
        return parameters;
    }

    @Override
    public Exception getPrimaryError() {
        return primaryError;
    }

    @Override
    public DocumentType2 getFrontDocType() {
        return frontDocType;
    }

    @Override
    public String getRegionName() {
        return "CombinedIDs";
    }

    @Override
    public IIdImageProcessingListener getImageProcessingListener() {
        return parameters.getImageProcessingListener();
    }

    @Override
    public void setCombinedFields(List<DataField> dataFields) {
        combinedFields = dataFields;
    }

    @Override
    public ImageHolder getFrontResult() {
        return frontResult;
    }

    @Override
    public List<DataField> getMrzFields() {
        return mrzFields;
    }

    @Override
    public boolean isProcessed() {
        return parameters.isProcessed();
    }

    @Override
    public List<DataField> getFrontFields() {
        return frontFields;
    }

    @Override
    public List<DataField> getMainFields() {
        return mainFields;
    }

    @Override
    public void setMainFields(List<DataField> dataFields) {
        mainFields = dataFields;
    }

    /**
     * Null errors are accepted here and dropped later by buildException.
     */
    @Override
    public void addOcrError(Exception ocrError) {
        ocrErrors.add(ocrError);
    }

    @Override
    public void addBarcodeError(Exception barcodeError) {
        barcodeErrors.add(barcodeError);
    }

    /**
     * Replaces any earlier value. Primary and secondary errors are not part of buildException's
     * result.
     */
    @Override
    public void setSecondaryError(Exception barcodeError) {
        this.secondaryError = barcodeError;
    }

    @Override
    public void setPrimaryError(Exception primaryError) {
        this.primaryError = primaryError;
    }

    @Override
    public void setBarcodeFields(List<DataField> dataFields) {
        barcodeFields = dataFields;
    }

    @Override
    public List<BarCodeResult> getFrontBarcodes() {
        return parameters.getFrontBarcodes();
    }

    @Override
    public List<BarCodeResult> getBackBarcodes() {
        return parameters.getBackBarcodes();
    }

    @Override
    public boolean isPassport() {
        // True for a passport ID type, or for the "Passports" sub-project name, which the
        // constructor or setSubProjectName can set.
        IdType idType = parameters.getIdType();
        String subProjectName = getSubProjectName();
        String name = getRegionName();
        return idType != null && idType == IdType.Passport
                || subProjectName != null && subProjectName.equals("Passports")
                || name.equals("Passports");
    }

    @Override
    public void setFrontFieldGroup(List<DataField> dataFields) {
        frontFieldGroup = dataFields;
    }

    @Override
    public List<List<DataField>> getFieldGroups() {
        return fieldGroups;
    }

    @Override
    public void setBackFields(List<DataField> dataFields) {
        backFields = dataFields;
    }

    @Override
    public void setFrontOcrFields(List<DataField> dataFields) {
        frontOcrFields = dataFields;
    }

    @Override
    public void setBackOcrFields(List<DataField> dataFields) {
        backOcrFields = dataFields;
    }

    @Override
    public void setOcrFields(List<DataField> dataFields) {
        ocrFields = dataFields;
    }

    @Override
    public List<DataField> getOcrFields() {
        return ocrFields;
    }

    @Override
    public void setSubProjectName(String name) {
        this.subProjectName = name;
    }

    @Override
    public void setOcrRead(boolean ocrRead) {
        // Accumulates with OR: once true it stays true, and passing false never clears it.
        this.ocrRead |= ocrRead;
    }

    @Override
    public void setAltFieldGroups(List<List<DataField>> fieldGroups) {
        altFieldGroups = fieldGroups;
    }

    @Override
    public void setFieldGroups(List<List<DataField>> fieldGroups) {
        this.fieldGroups = fieldGroups;
    }

    @Override
    public void setBarcodeRead(boolean barcodeRead) {
        // Uses the same one-way OR as setOcrRead.
        this.barcodeRead |= barcodeRead;
    }

    @Override
    public void setFrontDocType(DocumentType2 frontDocType) {
        this.frontDocType = frontDocType;
    }

    @Override
    public boolean matchesRegion(IdRegion region) {
        // Matches on the sub-project name when one is set. Any region whose name equals
        // "CombinedIDs" also matches, whatever the sub-project.
        String subProjectName = getSubProjectName();
        return subProjectName != null && subProjectName.equals(region.getSubProjectName())
                || getRegionName().equals(region.getRegionName());
    }

    @Override
    public Exception getSecondaryError() {
        return secondaryError;
    }

    @Override
    public void setFrontFields(List<DataField> dataFields) {
        frontFields = dataFields;
    }

    @Override
    public void setFaceImageField(ImageField faceImageField) {
        this.faceImageField = faceImageField;
    }

    @Override
    public void setBackDocType(DocumentType2 backDocType) {
        this.backDocType = backDocType;
    }

    @Override
    public DocumentType2 getBackDocType() {
        return backDocType;
    }

    @Override
    public void setMrzFields(List<DataField> dataFields) {
        mrzFields = dataFields;
    }

    @Override
    public void setBackResult(ImageHolder backResult) {
        this.backResult = backResult;
    }

    @Override
    public void setFrontResult(ImageHolder frontResult) {
        this.frontResult = frontResult;
    }

    @Override
    public void setSignatureImageField(ImageField signatureImageField) {
        this.signatureImageField = signatureImageField;
    }

    @Override
    public void setDocumentVerificationConfidenceRating(double rating) {
        this.verificationConfidence = rating;
    }

    @Override
    public IIdExtractionListener getExtractionListener() {
        return parameters.getExtractionListener();
    }

    @Override
    public double getDocumentVerificationConfidenceRating() {
        return verificationConfidence;
    }

    @Override
    public ImageField getFaceImageField() {
        return faceImageField;
    }

    @Override
    public ImageField getSignatureImageField() {
        return signatureImageField;
    }

    @Override
    public String getSubProjectName() {
        return subProjectName;
    }

    @Override
    public List<DataField> getBarcodeFields() {
        return barcodeFields;
    }

    @Override
    public List<DataField> getFrontOcrFields() {
        return frontOcrFields;
    }

    @Override
    public List<List<DataField>> getAltFieldGroups() {
        return altFieldGroups;
    }

    @Override
    public boolean isOcrRead() {
        return ocrRead;
    }

    @Override
    public boolean isBarcodeRead() {
        return barcodeRead;
    }

    @Override
    public List<List<DataField>> getFrontFieldGroups() {
        // Wraps the single group in a fixed-size, one-element list. If the group is unset, that
        // element is null rather than the list being empty.
        return Arrays.asList(frontFieldGroup);
    }

    @Override
    public ImageHolder getBackResult() {
        return backResult;
    }

    // Falls back to the back side's type when the front one is missing or not specific.
    @Override
    public DocumentType2 getResolvedDocType() {
        DocumentType2 docType = frontDocType;
        if (docType == null || docType.equals("Generic") || docType.equals("Unknown")) {
            // When both sides are unset, this returns null.
            docType = backDocType;
        }
        return docType;
    }

    @Override
    public List<List<DataField>> getBackOcrFieldGroups() {
        // Uses the same one-element wrapping as getFrontFieldGroups.
        return Arrays.asList(backOcrFields);
    }

    @Override
    public List<DataField> getBackFields() {
        return backFields;
    }

    @Override
    public List<DataField> getCombinedFields() {
        return combinedFields;
    }

    @Override
    public AggregateException buildException() {
        AggregateException exception;
        // Each remove(null) drops only one null, so this loops until none are left. The error
        // lists are changed in place.
        do {
            exception = null;
        } while (barcodeErrors.remove(null));
        Exception exception1;
        // A single error is used as it is, several are wrapped in a ListOfException, and none
        // gives null. The OCR errors below follow the same rule.
        if (barcodeErrors.size() == 1) {
            exception1 = barcodeErrors.get(0);
        } else if (barcodeErrors.size() > 1) {
            exception1 = new ListOfException(barcodeErrors);
        } else {
            exception1 = null;
        }
        while (ocrErrors.remove(null)) {
        }
        Exception exception2;
        if (ocrErrors.size() == 1) {
            exception2 = ocrErrors.get(0);
        } else if (ocrErrors.size() > 1) {
            exception2 = new ListOfException(ocrErrors);
        } else {
            exception2 = null;
        }
        // Barcode errors go first and OCR errors second, and either may be null. With no errors at
        // all, the result is null.
        if (exception1 != null || exception2 != null) {
            exception = new AggregateException(exception1, exception2);
        }
        return exception;
    }
}
