package com.cyvaren.mobile.sdk._internal.impl.event;

import android.view.View;

/**
 * The camera preview surface appeared (hasSurface) or went away; view is the preview view.
 */
public class SurfaceChangedEvent {
    public final View view;
    public final boolean hasSurface;

    public SurfaceChangedEvent(View view, boolean hasSurface) {
        this.view = view;
        this.hasSurface = hasSurface;
    }
}
