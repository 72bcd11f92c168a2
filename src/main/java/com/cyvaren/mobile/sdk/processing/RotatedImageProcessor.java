/*
 * Runs back-side extraction on a rotated copy of the back image for the document types listed in
 * rotationMap, and passes the mapped vertical type name as the second parameter. getImage rotates
 * the backResult bitmap by 90 degrees and keeps the result in a field. setFields then merges the
 * front fields with the returned ones and clears the kept bitmap. For other document types,
 * getImage and getSecondParameter return null.
 */
package com.cyvaren.mobile.sdk.processing;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.annotations.ImageProcessor2.ProcessingSession;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.classification.DocumentType;
import com.cyvaren.mobile.sdk.extraction.FieldMerger;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;
import com.cyvaren.mobile.sdk.pipeline.FieldExtractionHandler.FieldExtractionCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class RotatedImageProcessor implements FieldExtractionCallback {
    /**
     * Keys are back document type names and values are their vertical counterparts, which
     * getSecondParameter returns. Adding an entry is what routes a new card type through rotation
     * here.
     */
    private static Map<String, String> rotationMap = new HashMap<>();
    static {
        rotationMap.put("Latin America|Mexico|Mexico (MEX) Voter Identification Card (2004) - Back",
            "Latin America|Mexico|Mexico (MEX) Voter Identification Card (2004) - Back (Vertical)");

        rotationMap.put("Europe|Spain|Spain (ESP) Identification Card (2015) - Back",
            "Europe|Spain|Spain (ESP) Identification Card (2015) - Back (Vertical)");
    }

    private final FieldMerger settings;
    /**
     * Shared between getImage and setFields, so those calls must run in that order on the same
     * instance, and one instance cannot serve two requests at once.
     */
    private Image rotatedImage = null;

    @Inject
    public RotatedImageProcessor(FieldMerger settings) {
        this.settings = settings;
    }

    @Override
    public String getFirstParameter(ExtractionRequest request) {
        return request.getCardType();
    }

    @Override
    public String getSecondParameter(ExtractionRequest request) {
        final DocumentType documentType = request.getBackDocumentType();

        if (documentType != null && isRotatableCard(documentType.getName())) {
            return rotationMap.get(documentType.getName());
        }

        return null;
    }

    @Override
    public Image getImage(ExtractionRequest request) {
        final DocumentType documentType = request.getBackDocumentType();
        // A missing classification is passed as null, and isRotatableCard treats that as not
        // rotatable.
        final boolean isRotatable = isRotatableCard(documentType != null ? documentType.getName() : null);

        if (!isRotatable) {
            return null;
        }

        ProcessingSession backResult = request.getImageHolder().backResult;

        // Without a back session there is nothing to rotate, so no image is supplied.
        if (backResult == null) {
            return null;
        }
        else {
            final Bitmap image = backResult.getBitmap();
            final Matrix matrix = new Matrix();
            matrix.postRotate(90.0f);
            // A 90-degree rotation swaps the dimensions, so for example a 1000x600 bitmap becomes
            // 600x1000.
            final Bitmap rotatedBitmap = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
            rotatedImage = new Image(rotatedBitmap);

            // Copy DPI from original image
            if (request.getImageHolder().frontImage.getImageDPI() != 0) {
                rotatedImage.setImageDPI(request.getImageHolder().frontImage.getImageDPI());
            }

            return rotatedImage;
        }
    }

    @Override
    public void setFields(ExtractionRequest request, List<DataField> fields, Exception exception) {
        request.setDispatchError(exception);
        // Readiness uses the unmerged rotated fields, so it is false when the rotated pass returns
        // nothing, even if front fields exist.
        request.setBackImageReady(request.getImageHolder().image != null && fields != null && fields.size() > 0);

        final List<DataField> frontFields = request.getFrontFields();
        // The back fields on the request become the merger's result of front and rotated fields,
        // not the raw rotated fields.
        final List<DataField> mergedFields = settings.mergeFields(frontFields, fields);

        request.setBackFields(mergedFields);

        // This frees the bitmap made in getImage, so that image is unusable after this call.
        if (rotatedImage != null) {
            rotatedImage.imageClearBitmap();
        }
    }

    private static boolean isRotatableCard(String cardType) {
        // Blank or null names are rejected before the map lookup.
        if (StringUtils.isBlank(cardType)) {
            return false;
        }
        else {
            return rotationMap.containsKey(cardType);
        }
    }
}
