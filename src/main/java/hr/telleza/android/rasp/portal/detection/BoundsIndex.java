package hr.telleza.android.rasp.portal.detection;

import android.graphics.Rect;

/** An area TouchSimulator taps: its screen rectangle and kind (see BoundsKind). */
public final class BoundsIndex {
    public final Rect rect;
    public final int type;

    public BoundsIndex(Rect rect, int type) {
        this.rect = rect;
        this.type = type;
    }
}
