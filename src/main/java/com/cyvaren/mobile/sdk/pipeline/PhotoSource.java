package com.cyvaren.mobile.sdk.pipeline;

import android.graphics.Bitmap;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;
import java.util.List;

/** Where a stage takes the photo of a request and the fields found with it. */
public interface PhotoSource {
    Bitmap getPhoto(ExtractionRequest request);

    List<DataField> getFields(ExtractionRequest request);
}
