/*
 * Immutable snapshot of preview settings carried with frame events; ImageCaptureController
 * discards a frame whose state has isLocked set.
 */
package com.cyvaren.mobile.sdk.config;

public class PreviewState
{
    public final boolean isAutoFocus;
    public final boolean isLocked;
    public final float exposure;
    public final float zoomLevel;

    public PreviewState(boolean isAutoFocus, boolean isLocked, float exposure, float zoomLevel)
    {
        this.isAutoFocus = isAutoFocus;
        this.isLocked = isLocked;
        this.exposure = exposure;
        this.zoomLevel = zoomLevel;
    }
}
