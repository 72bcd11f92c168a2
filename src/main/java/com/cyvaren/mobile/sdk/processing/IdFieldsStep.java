/*
 * Image-field callback for ID extraction. It passes the text, the stripped result's name and the
 * full extraction image, then stores the returned fields as ID fields. It marks fields ready when
 * extraction succeeded.
 */
package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.classification.DocumentType;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extract.id.IdRegion;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;
import com.cyvaren.mobile.sdk.pipeline.ImageFieldHandler;

import java.util.List;

import javax.inject.Inject;

public class IdFieldsStep implements ImageFieldHandler.ImageFieldCallback
{
    @Inject public IdFieldsStep() {}

    @Override
    public String getFirstParameter(ExtractionRequest request) {
        return request.getText();
    }

    @Override
    public String getSecondParameter(ExtractionRequest request) {
        DocumentType result = request.getStrippedResult();
        if (result != null) return result.getName();
        return null;
    }

    @Override
    public void setFields(ExtractionRequest request, List<DataField> idFields, Exception exception) {
        request.setIdFields(idFields);
        // The exception goes to the error list without a null check.
        request.addError(exception);
        // Ready needs no exception and a non-null list; an empty list still counts as ready.
        if(exception == null && idFields != null) {
            request.setFieldsReady(true);
        }
    }

    @Override
    public Image getImage(ExtractionRequest request) {
        // A US-region request gets no image at all, whether or not cropped images exist;
        // UsRegionResult, by contrast, also requires a cropped extraction image.
        if(request.isRegion(IdRegion.US))
        { return null; }
        return request.getImages().extractionImage;
    }
}
