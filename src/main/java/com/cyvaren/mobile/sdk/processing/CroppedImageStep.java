/*
 * Image-field callback for the cropped image. It passes the text, the main result's name and the
 * cropped extraction image to the handler, then keeps the fields that come back as the cropped
 * fields.
 */
package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.classification.DocumentType;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;
import com.cyvaren.mobile.sdk.pipeline.ImageFieldHandler;

import java.util.List;

import javax.inject.Inject;

public class CroppedImageStep implements ImageFieldHandler.ImageFieldCallback
{
    @Inject public CroppedImageStep() {}

    @Override
    public String getFirstParameter(ExtractionRequest request) {
        return request.getText();
    }

    @Override
    public String getSecondParameter(ExtractionRequest request) {
        DocumentType result = request.getResult();
        if (result == null) {return null;}
        return result.getName();
    }

    @Override
    public void setFields(ExtractionRequest request, List<DataField> fields, Exception exception) {
        request.setCroppedFields(fields);
        // The exception, null or not, goes to the fallback error slot rather than to the error
        // list.
        request.setFallbackError(exception);
        // Fields are ready only when there is no exception and the list exists; an empty list
        // still counts as ready.
        if(exception == null && fields != null) {
            request.setFieldsReady(true);
        }
    }

    @Override
    public Image getImage(ExtractionRequest request) {
        // getCroppedImages must return non-null here; its extractionImage may be null.
        return request.getCroppedImages().extractionImage;
    }
}
