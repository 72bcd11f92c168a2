package com.cyvaren.mobile.sdk.capture.model;

import android.graphics.PointF;
import android.graphics.RectF;

/** Where a field lies on the document image: its top-left corner and size; UNDEFINED when unknown. */
public class FieldLocation {
    public static final FieldLocation UNDEFINED = new FieldLocation(new RectF());

    /** A width and a height. */
    public static class Size {
        public final float width;
        public final float height;

        public Size(float width, float height) {
            this.width = width;
            this.height = height;
        }
    }

    public final PointF origin;
    public final Size size;

    public FieldLocation(RectF rect) {
        this.origin = new PointF(rect.left, rect.top);
        this.size = new Size(rect.width(), rect.height());
    }
}
