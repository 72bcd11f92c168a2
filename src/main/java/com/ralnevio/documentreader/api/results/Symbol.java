package com.ralnevio.documentreader.api.results;

import android.graphics.Rect;

/**
 * One recognised character: its code, probability and place on the image.
 */
public class Symbol {
    public int code;
    public int probability;
    public Rect rect;
}
