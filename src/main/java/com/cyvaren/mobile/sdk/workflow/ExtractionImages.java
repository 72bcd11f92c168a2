package com.cyvaren.mobile.sdk.workflow;

import com.cyvaren.kmc.ken.engines.data.Image;

/** The images an extraction works on: the one to classify, the one to extract from, and the photo. */
public class ExtractionImages {
    public final Image classificationImage;
    public final Image extractionImage;
    public final Image photo;

    public ExtractionImages(Image classificationImage, Image extractionImage, Image photo) {
        this.classificationImage = classificationImage;
        this.extractionImage = extractionImage;
        this.photo = photo;
    }
}
