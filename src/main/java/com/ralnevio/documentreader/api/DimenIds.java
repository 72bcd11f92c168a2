/*
 * Holds one icon resource id, assigned once in a static initialiser.
 */
package com.ralnevio.documentreader.api;

/**
 * Resource id constant.
 */
public abstract class DimenIds {
    public static final int iconResId;
    static{
        iconResId = 2131165292;
    }
}
