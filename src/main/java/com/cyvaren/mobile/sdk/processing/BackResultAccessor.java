/*
 * Field extraction callback for the back side. It supplies the card type and the classified back
 * document name as parameters and the image to extract from. It then stores the returned fields,
 * the error and the readiness flag on the request.
 */
package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.classification.DocumentType;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;
import com.cyvaren.mobile.sdk.pipeline.FieldExtractionHandler.FieldExtractionCallback;

import java.util.List;

import javax.inject.Inject;

public class BackResultAccessor implements FieldExtractionCallback {
    @Inject
    public BackResultAccessor() {
    }

    @Override
    public String getFirstParameter(ExtractionRequest request) {
        return request.getCardType();
    }

    @Override
    public String getSecondParameter(ExtractionRequest request) {
        DocumentType documentType = request.getBackDocumentType();

        if (documentType != null) {
            return documentType.getName();
        }

        // When no back document type was classified, the second parameter is null.
        return null;
    }

    @Override
    public Image getImage(ExtractionRequest request) {
        return request.getImageHolder().frontImage;
    }

    @Override
    public void setFields(ExtractionRequest request, List<DataField> fields, Exception exception) {
        request.setBackFields(fields);
        request.setDispatchError(exception);
        // Readiness needs both an image in the holder and a non-empty field list. For example, a
        // null or empty list gives false even when an image is present.
        request.setBackImageReady(request.getImageHolder().image != null && fields != null && fields.size() > 0);
    }
}
