package com.cyvaren.mobile.sdk.imageevents;

/** An image was created. */
public class ImageCreatedEvent {
    public final String imageId;
    public final String documentId;

    public ImageCreatedEvent(String imageId, String documentId) {
        this.imageId = imageId;
        this.documentId = documentId;
    }
}
