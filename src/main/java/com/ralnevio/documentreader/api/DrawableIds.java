package com.ralnevio.documentreader.api;

/**
 * Document type icons of the capture screen.
 */
public abstract class DrawableIds {
    public static final int backgroundDark = R.drawable.rdr_background_dark;
    public static final int iconBarcode = R.drawable.rdr_icon_barcode;
    public static final int iconCreditCard = R.drawable.rdr_icon_credit_card;
    public static final int iconDefault = R.drawable.rdr_icon_default;
    public static final int iconMrz = R.drawable.rdr_icon_mrz;
    public static final int iconSecondary = R.drawable.rdr_icon_secondary;
    public static final int iconType10 = R.drawable.rdr_icon_type10;
    public static final int iconType2 = R.drawable.rdr_icon_type2;
    public static final int iconType4 = R.drawable.rdr_icon_type4;
    public static final int iconType5 = R.drawable.rdr_icon_type5;
    public static final int iconType8 = R.drawable.rdr_icon_type8;
}
