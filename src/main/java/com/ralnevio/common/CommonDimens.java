package com.ralnevio.common;

import com.ralnevio.documentreader.api.R;

/**
 * Dimensions shared by the SDK's screens.
 */
public abstract class CommonDimens {
    public static final int CORNER_RADIUS = R.dimen.rdr_corner_radius;
    public static final int STROKE_WIDTH = R.dimen.rdr_stroke_width;
    public static final int cornerInset = R.dimen.rdr_corner_inset;
    public static final int cornerLength = R.dimen.rdr_corner_length;
    public static final int cornerRadius = R.dimen.rdr_corner_radius;
    public static final int focusStroke = R.dimen.rdr_focus_stroke;
    public static final int frameMargin = R.dimen.rdr_frame_margin;
    public static final int minCornerRadius = R.dimen.rdr_min_corner_radius;
    public static final int sizeLarge = R.dimen.rdr_size_large;
    public static final int sizeSmall = R.dimen.rdr_size_small;
    public static final int strokeWidthEmphasized = R.dimen.rdr_stroke_width_emphasized;
    public static final int strokeWidthRegular = R.dimen.rdr_stroke_width_regular;
}
