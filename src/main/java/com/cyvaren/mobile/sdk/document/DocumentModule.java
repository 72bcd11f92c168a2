/*
 * Maps concrete document classes to named interfaces: under "DOCUMENT", NativeDocumentProvider
 * serves as the provider and RetryingDocumentTracker as the tracker, and under "FORCED_DOCUMENT",
 * ForcedDocumentTracker serves as the tracker.
 */
package com.cyvaren.mobile.sdk.document;

import com.cyvaren.mobile.sdk.tracking.DocumentProvider;
import com.cyvaren.mobile.sdk.tracking.DocumentTracker;

import javax.inject.Named;

/**
 * Binds the document provider and trackers to their named qualifiers.
 */
public class DocumentModule {

    /**
     * Each binding method returns its argument unchanged; only the declared return type and the
     * qualifier change.
     */
    @Named("DOCUMENT")
    DocumentProvider provideDocumentProvider(final NativeDocumentProvider documentProvider) {
        return documentProvider;
    }

    @Named("DOCUMENT")
    DocumentTracker provideDocumentTracker(final RetryingDocumentTracker tracker) {
        return tracker;
    }

    @Named("FORCED_DOCUMENT")
    DocumentTracker provideForcedDocumentTracker(final ForcedDocumentTracker tracker) {
        return tracker;
    }
}
