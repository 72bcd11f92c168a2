package com.cyvaren.kmc.ken.engines.data;

import android.graphics.Point;
import android.graphics.Rect;

import com.cyvaren.kmc.kut.utilities.RectUtil;
import com.cyvaren.mobile.sdk._internal.impl.detection.Frame;

import java.util.List;

/**
 * A document found in a frame: its four corners (named from the points in any order) and the
 * target rectangle it is guided into.
 */
public abstract class DocumentDetectionResult extends DetectionResult {
    protected final BoundingTetragon bounds;
    private final Rect targetRect;

    protected DocumentDetectionResult(Rect targetRect, List<Point> corners, Frame frame) {
        this.targetRect = targetRect;
        this.bounds = RectUtil.buildBoundingTetragon(corners);
    }

    @Override
    public BoundingTetragon getBounds() {
        return bounds;
    }

    public Rect getTargetRect() {
        return targetRect;
    }
}
