// Stand-in for the Onfido SDK, not served by the registry. Licensed SDK with its own capture screens:
// the stand-in has neither, so a flow cannot be created and is reported as an error.
package com.onfido.android.sdk.capture.upload;

/** The uploaded document sides of a completed flow. */
public class Captures {
    private final Document document;

    public Captures(Document document) {
        this.document = document;
    }

    public Document getDocument() {
        return document;
    }

    public static class Document {
        private final DocumentSide front;
        private final DocumentSide back;

        public Document(DocumentSide front, DocumentSide back) {
            this.front = front;
            this.back = back;
        }

        public DocumentSide getFront() {
            return front;
        }

        public DocumentSide getBack() {
            return back;
        }
    }

    public static class DocumentSide {
        private final String id;

        public DocumentSide(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
