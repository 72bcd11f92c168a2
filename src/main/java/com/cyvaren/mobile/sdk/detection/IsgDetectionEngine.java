package com.cyvaren.mobile.sdk.detection;

import com.cyvaren.android.abc.machine_vision.TrackedDocument;
import com.cyvaren.mobile.sdk.tracking.DetectionSettings;
import com.cyvaren.mobile.sdk.tracking.DocumentProvider;
import com.cyvaren.mobile.sdk.tracking.DocumentTracker;
import com.cyvaren.mobile.sdk.tracking.Frame;
import javax.inject.Inject;

/*
 * Stand-in for IsgDetectionEngine, the Java front of the vendor's native ISG document detection
 * engine (a native library that ships with the vendor's SDK only and is not served by any
 * registry). It is the "NATIVE" document provider and, for the forced ISG detector, the tracker.
 * It stays in the SDK package because it implements the SDK's tracking interfaces; detection throws
 * UnsupportedOperationException.
 */
public class IsgDetectionEngine implements DocumentProvider, DocumentTracker {

    @Inject
    public IsgDetectionEngine() {
    }

    private static UnsupportedOperationException unavailable() {
        return new UnsupportedOperationException("the native ISG detection engine is not available");
    }

    @Override
    public void configure(DetectionSettings settings) {
    }

    @Override
    public TrackedDocument detect(Frame frame) {
        throw unavailable();
    }

    @Override
    public TrackedDocument track(Frame frame) {
        return detect(frame);
    }

    @Override
    public void destroy() {
    }
}
