/*
 * Stand-in for com.cyvaren.android.abc.machine_vision.TrackedDocument, a document found by the
 * vendor's native machine-vision tracker (JNI object). The native library ships with the vendor's
 * SDK only and is not served by any registry: no tracker makes one, and its accessors throw
 * UnsupportedOperationException.
 */
package com.cyvaren.android.abc.machine_vision;

import android.graphics.Point;
import java.util.List;

public class TrackedDocument {
    private static UnsupportedOperationException unavailable() {
        return new UnsupportedOperationException("the native machine-vision tracker is not available");
    }

    /** The document's outline as found by the tracker. */
    public static class Tetragon {
        public List<Point> Corners() {
            throw unavailable();
        }
    }

    public Tetragon Boundary() {
        throw unavailable();
    }

    public boolean IsComplete() {
        throw unavailable();
    }
}
