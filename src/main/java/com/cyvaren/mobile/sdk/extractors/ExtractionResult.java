package com.cyvaren.mobile.sdk.extractors;

import android.graphics.Bitmap;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extract.id.ImageField;
import java.util.Collections;
import java.util.List;

/** What an on-device extractor found in a frame: fields (MRZ) or an image field (face), and the frame. */
public class ExtractionResult {
    private final List<DataField> fields;
    private final ImageField imageField;
    private final Bitmap bitmap;

    public ExtractionResult(List<DataField> fields, Bitmap bitmap) {
        this.fields = fields;
        this.imageField = null;
        this.bitmap = bitmap;
    }

    public ExtractionResult(ImageField imageField, Bitmap bitmap) {
        this.fields = Collections.emptyList();
        this.imageField = imageField;
        this.bitmap = bitmap;
    }

    public List<DataField> getFields() {
        return fields;
    }

    public ImageField getImageField() {
        return imageField;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
