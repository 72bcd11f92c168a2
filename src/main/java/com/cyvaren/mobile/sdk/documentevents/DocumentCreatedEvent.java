package com.cyvaren.mobile.sdk.documentevents;

import com.cyvaren.kmc.klo.logistics.data.Document;

/** A document was created. */
public class DocumentCreatedEvent {
    public final Document document;

    public DocumentCreatedEvent(Document document) {
        this.document = document;
    }
}
