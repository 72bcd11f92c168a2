/*
 * Stand-in for com.cyvaren.android.abc.document.Element, a recognised text element (token and its
 * rectangle) of the vendor's native document model. The native library ships with the vendor's SDK
 * only and is not served by any registry; this stand-in holds the two values in Java.
 */
package com.cyvaren.android.abc.document;

import android.graphics.Rect;

public class Element {
    private final String token;
    private final Rect rectangle;

    public Element(String token, Rect rectangle) {
        this.token = token;
        this.rectangle = rectangle;
    }

    public String getToken() {
        return token;
    }

    public Rect getRectangle() {
        return rectangle;
    }
}
