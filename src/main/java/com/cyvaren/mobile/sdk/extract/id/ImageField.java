package com.cyvaren.mobile.sdk.extract.id;

import android.graphics.Bitmap;

/** An image field of an ID (face, signature): the field and the image cut from the document. */
public class ImageField {
    private final DataField field;
    private final Bitmap image;

    private ImageField(DataField field, Bitmap image) {
        this.field = field;
        this.image = image;
    }

    public static ImageField fromDataField(DataField field, Bitmap image) {
        return new ImageField(field, image);
    }

    public DataField getField() {
        return field;
    }

    public Bitmap getImage() {
        return image;
    }
}
