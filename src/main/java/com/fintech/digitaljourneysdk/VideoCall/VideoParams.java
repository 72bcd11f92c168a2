/*
 * Host settings for the call fragment: the IVideoService callback target, the title text and its
 * styling, and the inset padding.
 */
package com.fintech.digitaljourneysdk.VideoCall;

import android.graphics.Typeface;

public class VideoParams {
    public IVideoService event;
    public Typeface titleTextFont;
    public int titleTextColor;
    public int titleTextFontSize;
    public int padding;
    public int cornerRadius;
    public String titleText;
    public String permissionDeniedText;


}
