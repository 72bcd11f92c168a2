/*
 * Stand-in for com.cyvaren.android.abc.document.Serializer, the vendor's native reader of document
 * XML (KTDX) into a native document (JNI). The native library ships with the vendor's SDK only and
 * is not served by any registry: deserialize throws UnsupportedOperationException.
 */
package com.cyvaren.android.abc.document;

public class Serializer {
    public Document deserialize(String xml) {
        throw new UnsupportedOperationException("the native document serializer is not available");
    }
}
