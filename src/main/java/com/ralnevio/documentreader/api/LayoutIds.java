package com.ralnevio.documentreader.api;

/**
 * The SDK's layouts.
 */
public abstract class LayoutIds {
    public static final int LAYOUT_DEFAULT = R.layout.rdr_layout_default;
    public static final int LAYOUT_ORIENT_1 = R.layout.rdr_layout_orient_1;
    public static final int LAYOUT_ORIENT_2 = R.layout.rdr_layout_orient_2;
    public static final int activityCropImage = R.layout.rdr_activity_crop_image;
    public static final int captureActivity = R.layout.rdr_capture_activity;
    public static final int cropLayout = R.layout.rdr_crop_layout;
    public static final int previewLayout = R.layout.rdr_preview_layout;
    public static final int previewLayoutOrientationOne = R.layout.rdr_preview_layout_orientation_one;
    public static final int previewLayoutOrientationTwo = R.layout.rdr_preview_layout_orientation_two;
    public static final int rfid_activity = R.layout.rdr_rfid_activity;
}
