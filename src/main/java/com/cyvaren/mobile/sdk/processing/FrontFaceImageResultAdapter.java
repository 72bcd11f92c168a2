/*
 * Adapts an extraction request to the face-image contract for the front side. It reports whether
 * face extraction is enabled in the parameters and whether a front document type was classified.
 * It uses the front holder's image as the face source and writes the face fields, the image and
 * the error back onto the request.
 */
package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extract.id.ImageField;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;
import com.cyvaren.mobile.sdk.pipeline.face.FaceImageContract;

import java.util.List;

import javax.inject.Inject;

public class FrontFaceImageResultAdapter implements FaceImageContract {
    @Override
    public boolean isFaceExtractionEnabled(ExtractionRequest request) {
        return request.getParameters().getExtractFaceImage();
    }

    @Override
    public boolean hasDocument(ExtractionRequest request) {
        return request.getFrontDocumentType() != null;
    }

    @Inject
    public FrontFaceImageResultAdapter() {
    }

    @Override
    public Image getFaceImage(ExtractionRequest request) {
        return request.getFrontImageHolder().image;
    }

    @Override
    public void setFaceFields(ExtractionRequest request, List<DataField> fields,
        ImageField image, Exception exception) {
        request.setFrontFaceFields(fields);

        // A null image keeps any face image already stored on the request, for example one stored
        // by the back adapter.
        if (image != null) {
            request.setFaceImage(image);
        }

        // The back adapter records its error as a dispatch error, but this front adapter records
        // it as a field error.
        request.setFieldError(exception);
    }
}
