/*
 * Supplies a photo and field list for a request. The photo is the bitmap of the front image
 * holder's backResult session, and the fields are the front fields stored on the request.
 */
package com.cyvaren.mobile.sdk.processing;

import android.graphics.Bitmap;

import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;
import com.cyvaren.mobile.sdk.pipeline.PhotoSource;

import java.util.List;

import javax.inject.Inject;

public class FrontResultAccessor implements PhotoSource {
    @Inject
    public FrontResultAccessor() {
    }

    @Override
    public Bitmap getPhoto(ExtractionRequest request) {
        return request.getFrontImageHolder().backResult.getBitmap();
    }

    @Override
    public List<DataField> getFields(ExtractionRequest request) {
        return request.getFrontFields();
    }
}
