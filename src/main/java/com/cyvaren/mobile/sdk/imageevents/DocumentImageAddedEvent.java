package com.cyvaren.mobile.sdk.imageevents;

/** An image was added to a document (document side). */
public class DocumentImageAddedEvent {
    public final String imageId;
    public final String documentId;

    public DocumentImageAddedEvent(String imageId, String documentId) {
        this.imageId = imageId;
        this.documentId = documentId;
    }
}
