/*
 * Finds a document in a single frame by trying every EdgeType in declaration order. For each type
 * it sets the type on a shared settings object, reconfigures the provider and runs detection. It
 * returns the first non-null result, or null when every type fails. Each call can therefore cost
 * up to one detection per edge type.
 */
package com.cyvaren.mobile.sdk.document;

import com.cyvaren.android.abc.machine_vision.TrackedDocument;
import com.cyvaren.mobile.sdk.tracking.DocumentProvider;
import com.cyvaren.mobile.sdk.tracking.DocumentTracker;
import com.cyvaren.mobile.sdk.tracking.Frame;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Tries every edge type on a frame until a document is found.
 */

public class ForcedDocumentTracker implements DocumentTracker {

    /**
     * Cached once, because values() builds a new array copy on every call.
     */
    private static final EdgeDetectionSettings.EdgeType[] EDGE_TYPES = EdgeDetectionSettings.EdgeType.values();

    private final DocumentProvider documentProvider;

    /**
     * Reused across calls, so after track returns the provider stays configured with the last edge
     * type tried; on success, that is the type that found the document.
     */
    private final EdgeDetectionSettings detector = new EdgeDetectionSettings();

    @Inject
    ForcedDocumentTracker(@Named("DOCUMENT") DocumentProvider documentProvider) {
        this.documentProvider = documentProvider;
    }

    @Override
    public TrackedDocument track(Frame frame) {
        for (EdgeDetectionSettings.EdgeType edgeType : EDGE_TYPES) {
            detector.setEdgeType(edgeType);
            documentProvider.configure(detector);
            final TrackedDocument tracked = documentProvider.detect(frame);
            // Once one type succeeds, the remaining types are skipped, so declaration order
            // decides which edge type's result is returned.
            if (tracked != null) return tracked;
        }
        return null;
    }

    @Override
    public void destroy() {
        documentProvider.destroy();
    }
}
