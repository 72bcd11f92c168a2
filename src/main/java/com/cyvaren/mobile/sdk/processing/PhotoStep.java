/*
 * Photo source that hands out the photo bitmap from the request's images together with the
 * request's main fields.
 */
package com.cyvaren.mobile.sdk.processing;

import android.graphics.Bitmap;

import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;
import com.cyvaren.mobile.sdk.pipeline.PhotoSource;

import java.util.List;

import javax.inject.Inject;

public class PhotoStep implements PhotoSource
{
    @Inject public PhotoStep() {}

    @Override
    public Bitmap getPhoto(ExtractionRequest request) {
        // Needs getImages and its photo to be non-null; neither is checked here.
        return request.getImages().photo.getImageBitmap();
    }

    @Override
    public List<DataField> getFields(ExtractionRequest request) {
        return request.getFields();
    }
}
