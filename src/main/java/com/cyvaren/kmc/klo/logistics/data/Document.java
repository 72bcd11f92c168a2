package com.cyvaren.kmc.klo.logistics.data;

import java.util.UUID;

/** A document being captured: its id and its type. */
public class Document {

    /** A kind of document, by name. */
    public static class DocumentType {
        private final String typeName;

        public DocumentType(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeName() {
            return typeName;
        }
    }

    private final String documentId = UUID.randomUUID().toString();
    private final DocumentType documentType;

    public Document(DocumentType documentType) {
        this.documentType = documentType;
    }

    public String getDocumentId() {
        return documentId;
    }

    public DocumentType getDocumentType() {
        return documentType;
    }
}
