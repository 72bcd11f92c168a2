package com.cyvaren.kmc.kut.utilities;

import android.graphics.Point;
import android.graphics.Rect;

import com.cyvaren.kmc.ken.engines.data.BoundingTetragon;

import java.util.ArrayList;
import java.util.List;

/**
 * Rectangle helpers for document detection.
 */
public final class RectUtil {
    private RectUtil() {
    }

    /**
     * Names four corner points in any order: the two with the smallest y are the top ones, and of
     * each pair the one with the smaller x is the left one.
     */
    public static BoundingTetragon buildBoundingTetragon(List<Point> points) {
        if (points == null || points.size() != 4) {
            throw new IllegalArgumentException("a tetragon needs four points");
        }
        List<Point> sorted = new ArrayList<>(points);
        sorted.sort((a, b) -> a.y != b.y ? Integer.compare(a.y, b.y) : Integer.compare(a.x, b.x));
        Point[] top = {sorted.get(0), sorted.get(1)};
        Point[] bottom = {sorted.get(2), sorted.get(3)};
        BoundingTetragon t = new BoundingTetragon();
        t.setTopLeft(new Point(top[0].x <= top[1].x ? top[0] : top[1]));
        t.setTopRight(new Point(top[0].x <= top[1].x ? top[1] : top[0]));
        t.setBottomLeft(new Point(bottom[0].x <= bottom[1].x ? bottom[0] : bottom[1]));
        t.setBottomRight(new Point(bottom[0].x <= bottom[1].x ? bottom[1] : bottom[0]));
        return t;
    }

    /**
     * The target frame: the largest rectangle of the aspect ratio (width / height; 0 or less keeps
     * the frame's own) inside the frame less the padding (percent of each side), centred on the
     * centre point (the frame's centre when null) and kept inside the frame.
     */
    public static Rect createTargetRect(double paddingPercent, double aspectRatio, Point centerPoint,
                                        int frameWidth, int frameHeight) {
        double availableWidth = frameWidth * (1 - 2 * paddingPercent / 100.0);
        double availableHeight = frameHeight * (1 - 2 * paddingPercent / 100.0);
        double ratio = aspectRatio > 0 ? aspectRatio : (double) frameWidth / frameHeight;
        double width = availableWidth;
        double height = width / ratio;
        if (height > availableHeight) {
            height = availableHeight;
            width = height * ratio;
        }
        int cx = centerPoint != null ? centerPoint.x : frameWidth / 2;
        int cy = centerPoint != null ? centerPoint.y : frameHeight / 2;
        int left = (int) Math.round(cx - width / 2);
        int top = (int) Math.round(cy - height / 2);
        left = Math.max(0, Math.min(left, frameWidth - (int) Math.round(width)));
        top = Math.max(0, Math.min(top, frameHeight - (int) Math.round(height)));
        return new Rect(left, top, left + (int) Math.round(width), top + (int) Math.round(height));
    }
}
