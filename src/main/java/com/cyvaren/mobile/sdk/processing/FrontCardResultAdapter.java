/*
 * Field extraction callback for the front side. It passes the card type and the classified front
 * document name as parameters and reads the image from the front image holder's frontImage field.
 * It then records the resulting fields, the error and the readiness on the request.
 */
package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.classification.DocumentType;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;
import com.cyvaren.mobile.sdk.pipeline.FieldExtractionHandler.FieldExtractionCallback;

import java.util.List;

import javax.inject.Inject;

public class FrontCardResultAdapter implements
        FieldExtractionCallback {
    @Inject
    public FrontCardResultAdapter() {
    }

    @Override
    public String getFirstParameter(ExtractionRequest request) {
        return request.getCardType();
    }

    @Override
    public String getSecondParameter(ExtractionRequest request) {
        final DocumentType documentType = request.getFrontDocumentType();

        if (documentType != null) {
            return documentType.getName();
        }

        // A missing front classification yields a null second parameter rather than an exception.
        return null;
    }

    @Override
    public Image getImage(ExtractionRequest request) {
        return request.getFrontImageHolder().frontImage;
    }

    @Override
    public void setFields(ExtractionRequest request, List<DataField> fields, Exception exception) {
        request.setFrontFields(fields);
        request.setFieldError(exception);
        // Front readiness needs an image in the front holder and at least one field. A list
        // holding a single field is already enough to set it true.
        request.setFrontImageReady(request.getFrontImageHolder().image != null && fields != null && fields.size() > 0);
    }
}
