/*
 * Options read by OCRFragment: the title and button texts, colours, fonts and shutter image, plus
 * the event object that receives every callback. Guide settings are passed to the guide view.
 */
package com.fintech.digitaljourneysdk.OCR;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.fintech.digitaljourneysdk.base.BaseOptions;

public class OCRParams extends BaseOptions {
    public float cornerRatio;
    public int cornerColor;
    public float aspectRatio;
    public int padding;
    public Drawable btnTakePhotoBackgroundImage;
    public String btnTakePhotoText;
    public String btnRetakePhotoText;
    public String btnRetakePhotoErrorText;
    public String btnProcessPhotoText;
    public String titleTextVideoPreview;
    public int titleTextColor;
    public String titleTextPhotoTaken;
    public String permissionDeniedText;
    public Typeface titleTextFont;
    public float titleTextFontSize;
    /**
     * Called without a null check whenever options are given, so it must be set.
     */
    public IOCRService event;
}
