package com.cyvaren.mobile.sdk.imageevents;

/** An image was added to a document. */
public class ImageAddedToDocumentEvent {
    public final String imageId;
    public final String documentId;

    public ImageAddedToDocumentEvent(String imageId, String documentId) {
        this.imageId = imageId;
        this.documentId = documentId;
    }
}
