package com.ralnevio.common;

import com.ralnevio.documentreader.api.R;

/**
 * Colours shared by the SDK's screens.
 */
public abstract class CommonColors {
    public static final int defaultText = R.color.rdr_default_text;
    public static final int focusFail = R.color.rdr_focus_fail;
    public static final int focusSuccess = R.color.rdr_focus_success;
}
