/*
 * Result of a document detection: the source bitmap, a bounding tetragon that RectUtil builds from
 * the detected corner points, and whether detection succeeded. The constructor is package-private,
 * so only code in this package creates one, and no setter changes the values afterwards.
 */
package com.cyvaren.mobile.sdk.detection;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.cyvaren.kmc.ken.engines.data.BoundingTetragon;
import com.cyvaren.kmc.kut.utilities.RectUtil;

import java.util.List;

public class DetectedDocument {

    private BoundingTetragon tetragon;
    private Bitmap bitmap;
    private boolean successful;

    DetectedDocument(Bitmap bitmap, List<Point> points, boolean detectionSuccessful) {
        this.bitmap = bitmap;
        this.tetragon = RectUtil.buildBoundingTetragon(points);
        this.successful = detectionSuccessful;
    }

    public BoundingTetragon getTetragon() {
        return this.tetragon;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public boolean isSuccessful() {
        return this.successful;
    }
}
