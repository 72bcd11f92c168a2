/*
 * Stand-in for com.cyvaren.android.abc.document.Document, a document (pages and extracted fields)
 * of the vendor's native document model (JNI object). The native library ships with the vendor's
 * SDK only and is not served by any registry. This stand-in keeps pages and fields built in Java;
 * a document coming from the native engine (pointer constructor) or going to it (getPtr) throws
 * UnsupportedOperationException.
 */
package com.cyvaren.android.abc.document;

import android.graphics.Rect;
import java.util.ArrayList;

public class Document {
    private final ArrayList<Field> fields = new ArrayList<>();
    private int pageCount;

    public Document() {
    }

    public Document(long ptr, boolean ownsPtr, boolean readOnly) {
        throw new UnsupportedOperationException("the native document model is not available");
    }

    /** Adds a page of the given size (in the document's units) at the given index. */
    public void addPage(int index, int width, int height) {
        pageCount++;
    }

    public void addField(int page, Rect rectangle, String label, String value, float confidence) {
        fields.add(new Field(label, value, rectangle));
    }

    public ArrayList<Field> getFields() {
        return new ArrayList<>(fields);
    }

    public int getPageCount() {
        return pageCount;
    }

    public long getPtr() {
        throw new UnsupportedOperationException("the native document model is not available");
    }

    public void dispose() {
    }
}
