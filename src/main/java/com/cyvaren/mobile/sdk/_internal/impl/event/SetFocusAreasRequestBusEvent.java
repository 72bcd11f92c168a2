package com.cyvaren.mobile.sdk._internal.impl.event;

import android.graphics.Rect;
import java.util.List;

/** Asks the camera to focus on the given areas of a view of the given size. */
public class SetFocusAreasRequestBusEvent {
    public final List<Rect> areas;
    public final int viewWidth;
    public final int viewHeight;

    public SetFocusAreasRequestBusEvent(List<Rect> areas, int viewWidth, int viewHeight) {
        this.areas = areas;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }
}
