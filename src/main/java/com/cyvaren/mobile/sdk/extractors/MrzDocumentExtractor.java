/*
 * Reads the machine readable zone of a document frame and returns its fields only if they pass a
 * confidence check. extract passes the frame to the MRZ extractor and converts the resulting
 * document fields to DataFields. When the first MRZ line starts with "P", the ID number is renamed
 * to a passport number and a document type is added. The result is then scored by the lowest
 * confidence of its relevant fields. The native image and document are disposed in finally blocks
 * on every path, including exceptions.
 */
package com.cyvaren.mobile.sdk.extractors;

import com.cyvaren.android.abc.document.Document;
import com.cyvaren.android.abc.document.Field;
import com.cyvaren.android.abc.quickextractor.MrzExtractor;
import com.cyvaren.android.abc.vrs.VrsImage;
import com.cyvaren.mobile.sdk.capture.model.FieldLocation;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extraction.ExtractionEngine;
import com.cyvaren.mobile.sdk.imaging.ImageFrame;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/** Quick scanner for machine readable zones. */
public class MrzDocumentExtractor {
    private static final double MIN_CONFIDENCE = 0.25;  // confidence threshold for the MRZ fields
    private static final String ID_NUMBER_FIELD = "IDNumber";
    private static final String PASSPORT_NUMBER_FIELD = "PassportNumber";
    private static final String PERSONAL_NUMBER_FIELD = "PersonalNumber";
    private static final String DOCUMENT_TYPE_FIELD = "DocumentType";
    private static final String MRZ1_FIELD = "MRZ1";
    private static final String MRZ2_FIELD = "MRZ2";

    private final ExtractionEngine fieldFinder;
    private final MrzExtractor mrzExtractor;

    @Inject
    public MrzDocumentExtractor(ExtractionEngine fieldFinder, MrzExtractor mrzExtractor) {
        this.fieldFinder = fieldFinder;
        this.mrzExtractor = mrzExtractor;
    }

    public void release() {
        mrzExtractor.dispose();
    }

    /**
     * detectEarly is passed unchanged to the MRZ extractor. The method returns null when the score
     * falls below MIN_CONFIDENCE.
     */
    public ExtractionResult extract(ImageFrame imageFrame, Boolean detectEarly) {
        VrsImage jarifImage = imageFrame.toVrsImage();
        try {
            Document document = mrzExtractor.extract(jarifImage, detectEarly);
            try {
                ExtractionResult result = buildResult(imageFrame, document);

                double minConfidence = computeConfidence(result);
                // The negated comparison also rejects NaN, since NaN >= 0.25 is false. Example: a
                // score of 0.2 gives null, and a score of 0.3 returns the result.
                if (!(minConfidence >= MIN_CONFIDENCE)) {
                    result = null;
                }
                return result;
            } finally {
                // Disposal is safe here because buildResult has already copied the document fields
                // into DataFields.
                document.dispose();
            }
        } finally {
            jarifImage.dispose();
        }
    }

    private ExtractionResult buildResult(ImageFrame imageFrame, Document document) {
        List<DataField> dataFieldList = toDataFields(document);
        normalizePassportFields(dataFieldList);
        return new ExtractionResult(dataFieldList, imageFrame.toBitmap());
    }

    /**
     * Applies only when MRZ1 starts with "P". IDNumber is replaced by a PassportNumber field with
     * the same value, confidence and location, and it moves to the end of the list. A DocumentType
     * of "Passport" at confidence 0.99 is added only if no DocumentType field exists.
     */
    private void normalizePassportFields(List<DataField> dataFieldList) {
        final DataField mrz1Field = fieldFinder.findField(MRZ1_FIELD, dataFieldList);

        if (isPassportMrz1(mrz1Field)) {
            DataField personalNumberField = fieldFinder.findField(ID_NUMBER_FIELD, dataFieldList);
            if (personalNumberField != null) {
                DataField passportNumberField =
                        new DataField(PASSPORT_NUMBER_FIELD,
                                personalNumberField.getObject(),
                                personalNumberField.getConfidence(),
                                personalNumberField.getLocation());

                dataFieldList.remove(personalNumberField);
                dataFieldList.add(passportNumberField);
            }

            DataField documentTypeField = fieldFinder.findField(DOCUMENT_TYPE_FIELD, dataFieldList);
            if (documentTypeField == null) {
                dataFieldList.add(new DataField(DOCUMENT_TYPE_FIELD, "Passport", 0.99f, FieldLocation.UNDEFINED));
            }
        }
    }

    private static boolean isPassportMrz1(DataField mrz1Field) {
        return mrz1Field != null && mrz1Field.getName().equals(MRZ1_FIELD) &&
                mrz1Field.getObject() != null && mrz1Field.getObject().startsWith("P");
    }

    /**
     * Returns 0 for an empty list or for a failed MRZ check digit verification. Otherwise it
     * returns the minimum confidence over fields whose names do not start with "MRZ" and whose
     * confidence is at least 0.01, or 1.0 if no field qualifies. Example: 0.9, 0.3, 0.005
     * (skipped) and MRZ1 at 0.1 (skipped) give 0.3, which passes.
     */
    private static double computeConfidence(ExtractionResult result) {
        final List<DataField> fields = result.getFields();
        if (fields.isEmpty()) {
            return 0.0;
        }
        double minConfidence = 1.0;
        for (DataField dataField : fields) {
            // if MRZ Check Digit is false, zero confidence and reject scan
            if (dataField.getName().equals("MRZCheckDigitsVerification")) {
                if (dataField.getObject().equals("false")) {
                    minConfidence = 0.0;
                    break;
                }
            }
            if (!isMrzField(dataField) && !isLowConfidence(dataField)) {
                minConfidence = Math.min(minConfidence, dataField.getConfidence());
            }
        }
        return minConfidence;
    }

    /**
     * Keeps the document's field order, one DataField for each extractor field.
     */
    private static List<DataField> toDataFields(Document document) {
        List<Field> jarifFields = document.getFields();

        List<DataField> kmcDataFields = new ArrayList<>(jarifFields.size());
        for (Field field : jarifFields) {
            kmcDataFields.add(DataField.fromExtractorField(field));
        }

        return kmcDataFields;
    }

    private static boolean isMrzField(DataField dataField) {
        return dataField.getName().startsWith("MRZ");
    }

    private static boolean isLowConfidence(DataField dataField) {
        return dataField.getConfidence() < 0.01;
    }
}
