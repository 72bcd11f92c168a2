/*
 * Stand-in for com.cyvaren.android.abc.document.Field, an extracted field (label, value and its
 * rectangle) of the vendor's native document model. The native library ships with the vendor's SDK
 * only and is not served by any registry; this stand-in holds the values in Java.
 */
package com.cyvaren.android.abc.document;

import android.graphics.Rect;

public class Field {
    private final String label;
    private final String value;
    private final Rect rectangle;

    public Field(String label, String value, Rect rectangle) {
        this.label = label;
        this.value = value;
        this.rectangle = rectangle;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public Rect getRectangle() {
        return rectangle;
    }

    /** The native field this one wraps; none in the stand-in. */
    public long getPtr() {
        throw new UnsupportedOperationException("the native document model is not available");
    }
}
