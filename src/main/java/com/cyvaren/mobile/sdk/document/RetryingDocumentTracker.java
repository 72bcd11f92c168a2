/*
 * Tracks documents frame by frame and rotates the edge type used for detection after repeated
 * misses. A RetryCounter counts consecutive null results. Once it reaches MAX_FAILURES, the next
 * track call applies the pending EdgeType to its settings object, reconfigures the provider and
 * resets the count before detecting. The counter starts saturated, so the very first frame
 * configures the provider with the settings' initial edge type.
 */
package com.cyvaren.mobile.sdk.document;

import com.cyvaren.android.abc.machine_vision.TrackedDocument;
import com.cyvaren.mobile.sdk.annotations.SdkLog;
import com.cyvaren.mobile.sdk.tracking.DocumentProvider;
import com.cyvaren.mobile.sdk.tracking.DocumentTracker;
import com.cyvaren.mobile.sdk.tracking.Frame;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Tracks documents and switches to the next edge type after repeated failures.
 */

public class RetryingDocumentTracker implements DocumentTracker {

    private final static String TAG = "a";

    private final DocumentProvider documentProvider;

    private final EdgeDetectionSettings detector = new EdgeDetectionSettings();
    /**
     * Holds the type to apply at the next switch; after the first switch it is one step ahead of
     * the type the detector is using.
     */
    private EdgeDetectionSettings.EdgeType edgeType = detector.getEdgeType();
    private final RetryCounter retryCounter = RetryCounter.create();

    static class RetryCounter {
        /**
         * Example: right after a switch, a miss on that frame and on the next four brings failures
         * to 5, so the sixth frame switches again before it detects.
         */
        static final int MAX_FAILURES = 5;

        // Starts above the limit so the first frame applies an edge type.
        public static RetryCounter create() {
            // The first track call resets the counter before any increment, so this starting value
            // is never incremented and cannot overflow.
            return new RetryCounter(Integer.MAX_VALUE);
        }

        private int failures;

        private RetryCounter(int failures) {
            this.failures = failures;
        }

        public boolean isLimitReached() {
            return failures >= MAX_FAILURES;
        }

        public void increment() {
            failures++;
        }

        /**
         * A hit clears the count, so only an unbroken run of misses leads to a switch.
         */
        public void onSuccess() {
            reset();
        }

        public void reset() {
            failures = 0;
        }
    }

    @Override
    public TrackedDocument track(Frame frame) {
        // The switch happens before detection, so the frame that hits the limit is already
        // detected with the new edge type.
        if (retryCounter.isLimitReached()) {
            trackWithEdge();
            retryCounter.reset();
        }
        final TrackedDocument trackedDocument = documentProvider.detect(frame);
        if (trackedDocument == null) {
            retryCounter.increment();
        } else {
            retryCounter.onSuccess();
        }
        return trackedDocument;
    }

    private void advanceEdgeType() {
        // The message names the type being applied now, because edgeType advances only afterwards.
        SdkLog.v(TAG, "Changing edge type to " + edgeType);
        detector.setEdgeType(edgeType);
        edgeType = edgeType.next();
    }

    @Inject
    RetryingDocumentTracker(@Named("DOCUMENT") DocumentProvider documentProvider) {
        this.documentProvider = documentProvider;
    }

    private void trackWithEdge() {
        advanceEdgeType();
        // The provider has to be reconfigured after the settings change so that the following
        // detect uses the new edge type.
        documentProvider.configure(detector);
    }

    @Override
    public void destroy() {
        documentProvider.destroy();
    }
}
