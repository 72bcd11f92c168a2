/*
 * Holds the whole state of one ID extraction request: the caller's parameters, the front and back
 * document types and image holders, the many field lists produced along the way, the face and
 * signature images, a confidence rating, read flags and errors. Workflow stages write into it and
 * read back through the ExtractionRequest methods, while listeners, barcodes and the processed
 * flag are read straight from the parameters on each call. Errors travel two ways: a primary and a
 * stripped error are set directly, and two lists of barcode and OCR errors are folded by getErrors
 * into one AggregateException.
 */
package com.cyvaren.mobile.sdk.extraction;

import com.cyvaren.kmc.ken.engines.data.BarCodeResult;
import com.cyvaren.mobile.sdk.classification.DocumentType;
import com.cyvaren.mobile.sdk.extract.id.AggregateException;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extract.id.IIdExtractionListener;
import com.cyvaren.mobile.sdk.extract.id.IIdImageProcessingListener;
import com.cyvaren.mobile.sdk.extract.id.IdExtractionParameters;
import com.cyvaren.mobile.sdk.extract.id.IdRegion;
import com.cyvaren.mobile.sdk.extract.id.IdType;
import com.cyvaren.mobile.sdk.extract.id.ImageField;
import com.cyvaren.mobile.sdk.extract.id.ListOfException;
import com.cyvaren.mobile.sdk.workflow.ExtractionImages;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IdExtractionState implements ExtractionRequest {
    /**
     * Never reassigned, and several getters delegate to it on every call, so it must be non-null;
     * the constructor already dereferences it.
     */
    private final IdExtractionParameters parameters;

    /**
     * Filled by addBarcodeError and setFallbackError; null entries are accepted here and removed
     * only when getErrors runs.
     */
    private List<Exception> barcodeErrors = new ArrayList<>();
    /**
     * Filled by addError, setDispatchError and setFieldError; getErrors merges its entries the
     * same way as the barcode list.
     */
    private List<Exception> ocrErrors = new ArrayList<>();
    /**
     * Set only through setError and read by getError; it is kept apart from both lists, so
     * getErrors never includes it.
     */
    private Exception primaryError = null;
    /**
     * Set by setStrippedError and returned by getStrippedError, and likewise left out of
     * getErrors.
     */
    private Exception secondaryError = null;
    /**
     * Chosen in the constructor, replaceable through setSubProjectName, and compared by isPassport
     * and isRegion; it stays null when the request is not a passport and the project name maps to
     * no region.
     */
    private String subProjectName = null;
    private DocumentType frontDocType;
    private DocumentType backDocType;
    private ImageHolder frontResult;
    private ImageHolder backResult;
    /**
     * Stored exactly as passed to setConfidence; no range is checked.
     */
    private double verificationConfidence;
    /**
     * Both read flags only accumulate: their setters OR the new value in, so once true they stay
     * true for the life of this object.
     */
    private boolean ocrRead;
    private boolean barcodeRead;
    /**
     * Exposed as getPrimaryFields, while altFieldGroups below is exposed as getSecondaryFields.
     */
    private List<List<DataField>> fieldGroups;
    private List<List<DataField>> altFieldGroups;
    private List<DataField> frontFields = null;
    private List<DataField> backFields = null;
    /**
     * Backs getFields and setFields, separate from the front, back, OCR and combined lists.
     */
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

    /**
     * The passport type wins over the region: a passport request gets "Passports" even when its
     * project name also maps to a region. Otherwise the region's sub-project name is used, and
     * with no region the name stays null.
     */
    public IdExtractionState(IdExtractionParameters parameters) {
        this.parameters = parameters;
        // Dereferences parameters at once, so a null argument fails here rather than on a later
        // getter.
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
    public Exception getError() {
        return primaryError;
    }

    @Override
    public DocumentType getFrontDocumentType() {
        return frontDocType;
    }

    /**
     * Returns the same fixed name for every request, whatever the parameters hold; isPassport and
     * isRegion compare against it.
     */
    public String getRegionName() {
        return "CombinedIDs";
    }

    @Override
    public IIdImageProcessingListener getImageListener() {
        return parameters.getImageProcessingListener();
    }

    public void setCombinedFields(List<DataField> dataFields) {
        combinedFields = dataFields;
    }

    @Override
    public ImageHolder getFrontImageHolder() {
        return frontResult;
    }

    public List<DataField> getMrzFields() {
        return mrzFields;
    }

    public boolean isProcessed() {
        return parameters.isProcessed();
    }

    @Override
    public List<DataField> getFrontFields() {
        return frontFields;
    }

    @Override
    public List<DataField> getFields() {
        return mainFields;
    }

    @Override
    public void setFields(List<DataField> dataFields) {
        mainFields = dataFields;
    }

    /**
     * Null is accepted and later dropped by getErrors.
     */
    @Override
    public void addError(Exception ocrError) {
        ocrErrors.add(ocrError);
    }

    public void addBarcodeError(Exception barcodeError) {
        barcodeErrors.add(barcodeError);
    }

    /**
     * Despite the parameter name, this only sets the stripped error and leaves the barcode error
     * list untouched.
     */
    @Override
    public void setStrippedError(Exception barcodeError) {
        this.secondaryError = barcodeError;
    }

    @Override
    public void setError(Exception primaryError) {
        this.primaryError = primaryError;
    }

    public void setBarcodeFields(List<DataField> dataFields) {
        barcodeFields = dataFields;
    }

    /**
     * Barcode results are read from the parameters each time, not stored in this object.
     */
    @Override
    public List<BarCodeResult> getFrontBarcodeResults() {
        return parameters.getFrontBarcodes();
    }

    @Override
    public List<BarCodeResult> getBackBarcodeResults() {
        return parameters.getBackBarcodes();
    }

    /**
     * True when any of three checks holds: the parameters' ID type, the sub-project name, or the
     * region name. The sub-project name is read through its getter, so a later setSubProjectName
     * call changes the answer.
     */
    public boolean isPassport() {
        IdType idType = parameters.getIdType();
        String subProjectName = getSubProjectName();
        String name = getRegionName();
        return idType != null && idType == IdType.Passport
                || subProjectName != null && subProjectName.equals("Passports")
                || name.equals("Passports");
    }

    public void setFrontFieldGroup(List<DataField> dataFields) {
        frontFieldGroup = dataFields;
    }

    @Override
    public List<List<DataField>> getPrimaryFields() {
        return fieldGroups;
    }

    @Override
    public void setBackFields(List<DataField> dataFields) {
        backFields = dataFields;
    }

    public void setFrontOcrFields(List<DataField> dataFields) {
        frontOcrFields = dataFields;
    }

    public void setBackOcrFields(List<DataField> dataFields) {
        backOcrFields = dataFields;
    }

    public void setOcrFields(List<DataField> dataFields) {
        ocrFields = dataFields;
    }

    public List<DataField> getOcrFields() {
        return ocrFields;
    }

    public void setSubProjectName(String name) {
        this.subProjectName = name;
    }

    /**
     * Example: setOcrRead(true) followed by setOcrRead(false) leaves the flag true; only a new
     * state object starts it at false again.
     */
    public void setOcrRead(boolean ocrRead) {
        this.ocrRead |= ocrRead;
    }

    public void setAltFieldGroups(List<List<DataField>> fieldGroups) {
        altFieldGroups = fieldGroups;
    }

    public void setFieldGroups(List<List<DataField>> fieldGroups) {
        this.fieldGroups = fieldGroups;
    }

    /**
     * Uses the same accumulating OR as setOcrRead.
     */
    public void setBarcodeRead(boolean barcodeRead) {
        this.barcodeRead |= barcodeRead;
    }

    public void setFrontDocType(DocumentType frontDocType) {
        this.frontDocType = frontDocType;
    }

    /**
     * Matches by sub-project name when one is set, otherwise by comparing the fixed region name
     * with the region's own; region must be non-null because either branch calls into it.
     */
    @Override
    public boolean isRegion(IdRegion region) {
        String subProjectName = getSubProjectName();
        return subProjectName != null && subProjectName.equals(region.getSubProjectName())
                || getRegionName().equals(region.getRegionName());
    }

    @Override
    public Exception getStrippedError() {
        return secondaryError;
    }

    @Override
    public void setFrontFields(List<DataField> dataFields) {
        frontFields = dataFields;
    }

    @Override
    public void setFaceImage(ImageField faceImageField) {
        this.faceImageField = faceImageField;
    }

    public void setBackDocType(DocumentType backDocType) {
        this.backDocType = backDocType;
    }

    @Override
    public DocumentType getBackDocumentType() {
        return backDocType;
    }

    public void setMrzFields(List<DataField> dataFields) {
        mrzFields = dataFields;
    }

    public void setBackResult(ImageHolder backResult) {
        this.backResult = backResult;
    }

    public void setFrontResult(ImageHolder frontResult) {
        this.frontResult = frontResult;
    }

    public void setSignatureImageField(ImageField signatureImageField) {
        this.signatureImageField = signatureImageField;
    }

    @Override
    public void setConfidence(double rating) {
        this.verificationConfidence = rating;
    }

    @Override
    public IIdExtractionListener getListener() {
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

    public String getSubProjectName() {
        return subProjectName;
    }

    public List<DataField> getBarcodeFields() {
        return barcodeFields;
    }

    public List<DataField> getFrontOcrFields() {
        return frontOcrFields;
    }

    @Override
    public List<List<DataField>> getSecondaryFields() {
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

    /**
     * Wraps the single front group in a fixed-size one-element list; when no group was set the
     * list holds one null instead of being empty.
     */
    public List<List<DataField>> getFrontFieldGroups() {
        return Arrays.asList(frontFieldGroup);
    }

    /**
     * Returns the back image holder; the front one comes from getFrontImageHolder.
     */
    @Override
    public ImageHolder getImageHolder() {
        return backResult;
    }

    // Falls back to the back side's type when the front one is missing or not specific.
    @Override
    public DocumentType getDocumentType() {
        DocumentType docType = frontDocType;
        // The null check must come first because getName would fail on null. Names are compared
        // exactly, so a lower-case "generic" does not trigger the fallback. Example: front
        // "Generic" with back still null returns null.
        if (docType == null || "Generic".equals(docType.getName()) || "Unknown".equals(docType.getName())) {
            docType = backDocType;
        }
        return docType;
    }

    /**
     * Same one-element wrapping as getFrontFieldGroups, applied to the back OCR fields.
     */
    public List<List<DataField>> getBackOcrFieldGroups() {
        return Arrays.asList(backOcrFields);
    }

    @Override
    public List<DataField> getBackFields() {
        return backFields;
    }

    public List<DataField> getCombinedFields() {
        return combinedFields;
    }

    /**
     * Each list becomes its single exception, a ListOfException when it holds two or more, or null
     * when empty, and the aggregate is built only if either side is non-null. Example: two barcode
     * errors and no OCR errors give an AggregateException of a ListOfException holding both,
     * paired with null. The lists lose their null entries in place, so later calls see the cleaned
     * lists.
     */
    @Override
    public AggregateException getErrors() {
        AggregateException exception;
        // List.remove(null) drops only the first null per call and reports whether it found one,
        // so looping until it returns false strips them all.
        do {
            exception = null;
        } while (barcodeErrors.remove(null));
        Exception barcodeError;
        if (barcodeErrors.size() == 1) {
            barcodeError = barcodeErrors.get(0);
        } else if (barcodeErrors.size() > 1) {
            barcodeError = new ListOfException(barcodeErrors);
        } else {
            barcodeError = null;
        }
        // Same null stripping for the OCR list.
        while (ocrErrors.remove(null)) {
        }
        Exception ocrError;
        if (ocrErrors.size() == 1) {
            ocrError = ocrErrors.get(0);
        } else if (ocrErrors.size() > 1) {
            ocrError = new ListOfException(ocrErrors);
        } else {
            ocrError = null;
        }
        // One side alone still produces an aggregate, with null in the other slot.
        if (barcodeError != null || ocrError != null) {
            exception = new AggregateException(barcodeError, ocrError);
        }
        return exception;
    }

    // The members below are what the workflow stages call through ExtractionRequest: the result and
    // stripped result are the front and back document types, the errors go to the two error lists.
    private String rfcData;
    private String text;
    private String cardType;
    private ExtractionImages images;
    private ExtractionImages croppedImages;
    private boolean frontImageReady;
    private boolean backImageReady;
    private boolean fieldsReady;
    private boolean frontFieldsReady;
    private List<DataField> optionalFields;
    private List<DataField> croppedFields;
    private List<DataField> idFields;
    private List<DataField> multiPageFields;
    private List<DataField> frontFaceFields;
    private List<DataField> backFaceFields;
    private List<List<DataField>> frontBarcodeFields;
    private List<List<DataField>> backBarcodeFields;

    @Override public String getRfcData() { return rfcData; }
    @Override public ExtractionImages getImages() { return images; }
    @Override public ExtractionImages getCroppedImages() { return croppedImages; }
    @Override public void setFrontImageReady(boolean ready) { frontImageReady = ready; }
    @Override public void setBackImageReady(boolean ready) { backImageReady = ready; }
    @Override public DocumentType getResult() { return frontDocType; }
    /**
     * Routes through setFrontDocType, so getResult, getFrontDocumentType and the front half of
     * getDocumentType all see the same value.
     */
    @Override public void setResult(DocumentType result) { setFrontDocType(result); }
    @Override public DocumentType getStrippedResult() { return backDocType; }
    @Override public void setStrippedResult(DocumentType result) { setBackDocType(result); }
    @Override public String getText() { return text; }
    @Override public void setText(String text) { this.text = text; }
    @Override public String getCardType() { return cardType; }
    /**
     * These getters alias existing lists: the front and back primary fields are frontFields and
     * backFields, the back secondary list is backOcrFields, and the optional secondary list is
     * frontOcrFields.
     */
    @Override public List<DataField> getFrontPrimaryFields() { return frontFields; }
    @Override public List<DataField> getBackPrimaryFields() { return backFields; }
    @Override public List<DataField> getBackSecondaryFields() { return backOcrFields; }
    @Override public List<DataField> getOptionalFields() { return optionalFields; }
    @Override public void setOptionalFields(List<DataField> fields) { optionalFields = fields; }
    @Override public List<DataField> getOptionalSecondaryFields() { return frontOcrFields; }
    @Override public void setCroppedFields(List<DataField> fields) { croppedFields = fields; }
    @Override public void setIdFields(List<DataField> fields) { idFields = fields; }
    @Override public void setMultiPageFields(List<DataField> fields) { multiPageFields = fields; }
    @Override public void setFrontFaceFields(List<DataField> fields) { frontFaceFields = fields; }
    @Override public void setBackFaceFields(List<DataField> fields) { backFaceFields = fields; }
    @Override public void setFrontBarcodeFields(List<List<DataField>> fields) { frontBarcodeFields = fields; }
    @Override public void setBackBarcodeFields(List<List<DataField>> fields) { backBarcodeFields = fields; }
    @Override public void setFieldsReady(boolean ready) { fieldsReady = ready; }
    @Override public void setFrontFieldsReady(boolean ready) { frontFieldsReady = ready; }
    /**
     * Dispatch and field errors join the OCR list and fallback errors join the barcode list, so
     * all three surface through getErrors, not getError.
     */
    @Override public void setDispatchError(Exception error) { addError(error); }
    @Override public void setFieldError(Exception error) { addError(error); }
    @Override public void setFallbackError(Exception error) { addBarcodeError(error); }
}
