package com.ralnevio.common;

import com.ralnevio.documentreader.api.R;

/**
 * Icons and backgrounds shared by the SDK's screens.
 */
public abstract class CommonDrawables {
    public static final int arrowIcon = R.drawable.rdr_arrow_icon;
    public static final int arrowIconLeft = R.drawable.rdr_arrow_icon_left;
    public static final int backIcon = R.drawable.rdr_back_icon;
    public static final int background = R.drawable.rdr_background;
    public static final int checkIcon = R.drawable.rdr_check_icon;
    public static final int checkIconPlus = R.drawable.rdr_check_icon_plus;
    public static final int closeIcon = R.drawable.rdr_close_icon;
    public static final int errorIcon = R.drawable.rdr_error_icon;
    public static final int errorIconPlus = R.drawable.rdr_error_icon_plus;
    public static final int placeholderIcon = R.drawable.rdr_placeholder_icon;
    public static final int placeholderIconAlt = R.drawable.rdr_placeholder_icon_alt;
}
