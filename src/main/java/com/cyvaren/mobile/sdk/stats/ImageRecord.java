package com.cyvaren.mobile.sdk.stats;

/** An image and the document it belongs to. */
public class ImageRecord {
    public final String imageId;
    public final String documentId;

    public ImageRecord(String imageId, String documentId) {
        this.imageId = imageId;
        this.documentId = documentId;
    }
}
