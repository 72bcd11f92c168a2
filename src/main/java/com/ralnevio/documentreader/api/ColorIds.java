package com.ralnevio.documentreader.api;

/**
 * Colours of the SDK's screens.
 */
public abstract class ColorIds {
    public static final int accent = R.color.rdr_accent;
    public static final int base = R.color.rdr_base;
    public static final int divider = R.color.rdr_divider;
    public static final int progress_color = R.color.rdr_progress_color;
    public static final int tint = R.color.rdr_tint;
}
