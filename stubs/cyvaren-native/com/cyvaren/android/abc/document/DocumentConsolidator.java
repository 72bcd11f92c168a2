/*
 * Stand-in for com.cyvaren.android.abc.document.DocumentConsolidator, the vendor's native merger of
 * two documents' fields (JNI). The native library ships with the vendor's SDK only and is not served
 * by any registry: mergeDocument throws UnsupportedOperationException.
 */
package com.cyvaren.android.abc.document;

public class DocumentConsolidator {
    public Document mergeDocument(Document first, Document second) {
        throw new UnsupportedOperationException("the native document consolidator is not available");
    }
}
