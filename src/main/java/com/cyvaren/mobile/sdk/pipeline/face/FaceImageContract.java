package com.cyvaren.mobile.sdk.pipeline.face;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extract.id.ImageField;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;
import java.util.List;

/** What the face extraction of one ID side reads from a request and writes back to it. */
public interface FaceImageContract {
    boolean isFaceExtractionEnabled(ExtractionRequest request);

    boolean hasDocument(ExtractionRequest request);

    Image getFaceImage(ExtractionRequest request);

    void setFaceFields(ExtractionRequest request, List<DataField> fields, ImageField image, Exception exception);
}
