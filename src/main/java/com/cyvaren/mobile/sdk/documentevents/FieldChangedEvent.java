package com.cyvaren.mobile.sdk.documentevents;

import com.cyvaren.kmc.klo.logistics.data.Field;

/** A field of a document changed; details tells how. */
public class FieldChangedEvent {
    public final String documentId;
    public final String details;
    public final Field field;

    public FieldChangedEvent(String documentId, String details, Field field) {
        this.documentId = documentId;
        this.details = details;
        this.field = field;
    }
}
