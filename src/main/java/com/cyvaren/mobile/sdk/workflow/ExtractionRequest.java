package com.cyvaren.mobile.sdk.workflow;

import com.cyvaren.kmc.ken.engines.data.BarCodeResult;
import com.cyvaren.mobile.sdk.classification.DocumentType;
import com.cyvaren.mobile.sdk.extract.id.AggregateException;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extract.id.IIdExtractionListener;
import com.cyvaren.mobile.sdk.extract.id.IIdImageProcessingListener;
import com.cyvaren.mobile.sdk.extract.id.IdExtractionParameters;
import com.cyvaren.mobile.sdk.extract.id.IdRegion;
import com.cyvaren.mobile.sdk.extract.id.ImageField;
import com.cyvaren.mobile.sdk.extraction.ImageHolder;
import java.util.List;

/**
 * One ID extraction as the workflow stages see it: its parameters, listeners, images, and what each
 * stage found (classification results, field lists per side and source, errors).
 */
public interface ExtractionRequest {
    IdExtractionParameters getParameters();

    IIdExtractionListener getListener();

    IIdImageProcessingListener getImageListener();

    DocumentType getDocumentType();

    double getDocumentVerificationConfidenceRating();

    ImageField getFaceImageField();

    ImageField getSignatureImageField();

    String getRfcData();

    boolean isBarcodeRead();

    boolean isOcrRead();

    AggregateException getErrors();

    // Images
    ExtractionImages getImages();

    ExtractionImages getCroppedImages();

    ImageHolder getImageHolder();

    ImageHolder getFrontImageHolder();

    List<BarCodeResult> getFrontBarcodeResults();

    List<BarCodeResult> getBackBarcodeResults();

    void setFaceImage(ImageField image);

    void setFrontImageReady(boolean ready);

    void setBackImageReady(boolean ready);

    // Classification
    DocumentType getResult();

    void setResult(DocumentType result);

    DocumentType getStrippedResult();

    void setStrippedResult(DocumentType result);

    Exception getError();

    void setError(Exception error);

    Exception getStrippedError();

    void setStrippedError(Exception error);

    DocumentType getFrontDocumentType();

    DocumentType getBackDocumentType();

    String getText();

    void setText(String text);

    String getCardType();

    boolean isRegion(IdRegion region);

    void setConfidence(double confidence);

    // Fields
    List<DataField> getFields();

    void setFields(List<DataField> fields);

    List<DataField> getFrontFields();

    void setFrontFields(List<DataField> fields);

    List<DataField> getBackFields();

    void setBackFields(List<DataField> fields);

    List<DataField> getFrontPrimaryFields();

    List<DataField> getBackPrimaryFields();

    List<DataField> getBackSecondaryFields();

    List<DataField> getOptionalFields();

    void setOptionalFields(List<DataField> fields);

    List<DataField> getOptionalSecondaryFields();

    List<List<DataField>> getPrimaryFields();

    List<List<DataField>> getSecondaryFields();

    void setCroppedFields(List<DataField> fields);

    void setIdFields(List<DataField> fields);

    void setMultiPageFields(List<DataField> fields);

    void setFrontFaceFields(List<DataField> fields);

    void setBackFaceFields(List<DataField> fields);

    void setFrontBarcodeFields(List<List<DataField>> fields);

    void setBackBarcodeFields(List<List<DataField>> fields);

    void setFieldsReady(boolean ready);

    void setFrontFieldsReady(boolean ready);

    // Errors
    void addError(Exception error);

    void setDispatchError(Exception error);

    void setFieldError(Exception error);

    void setFallbackError(Exception error);
}
