/*
 * Classification result for the cropped image that stands aside for US-region requests. When a
 * cropped extraction image exists and the region is US, it stores a null result and offers no
 * classification image.
 */
package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.extract.id.IdRegion;
import com.cyvaren.mobile.sdk.classification.DocumentType;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;

import javax.inject.Inject;

public class UsRegionResult extends ClassificationResultBase
{
    @Inject public UsRegionResult() {}

    private boolean isUsRegion(ExtractionRequest request) {
        // Both conditions are needed: a US request with no cropped extraction image still gets the
        // cropped classification image. getCroppedImages itself must be non-null.
        return request.getCroppedImages().extractionImage != null && request.isRegion(IdRegion.US);
    }

    @Override
    public void applyClassification(ExtractionRequest request, DocumentType result, Exception error) {
        if(isUsRegion(request)){
            setResult(null);
        } else {
            setResult(result);
        }
        // The error is kept even when the result has been set to null.
        setError(error);
    }

    @Override
    public Image getImage(ExtractionRequest request) {
        if(isUsRegion(request)) {
            return null;
        }
        return request.getCroppedImages().classificationImage;
    }
}
