/*
 * Decorates the "NATIVE" DocumentProvider. destroy and configure pass straight through, while
 * detect filters the results. A tracked document is returned only if it is non-null and reports
 * IsComplete(). An incomplete detection is logged at verbose level and becomes null, so callers
 * such as the trackers count it as a miss.
 */
package com.cyvaren.mobile.sdk.document;

import com.cyvaren.android.abc.machine_vision.TrackedDocument;
import com.cyvaren.mobile.sdk.annotations.SdkLog;
import com.cyvaren.mobile.sdk.tracking.DetectionSettings;
import com.cyvaren.mobile.sdk.tracking.DocumentProvider;
import com.cyvaren.mobile.sdk.tracking.Frame;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Passes on only documents that the native provider reports as complete.
 */
public class NativeDocumentProvider implements DocumentProvider {

    /**
     * Short component tag passed to SdkLog with each message.
     */
    private final static String TAG = "j";

    private final DocumentProvider delegate;

    @Inject
    NativeDocumentProvider(@Named("NATIVE") DocumentProvider delegate) {
        this.delegate = delegate;
    }

    @Override
    public void destroy() {
       delegate.destroy();
    }

    @Override
    public void configure(final DetectionSettings detector) {
        delegate.configure(detector);
    }

    @Override
    public TrackedDocument detect(final Frame frame) {
        final TrackedDocument trackedDocument = delegate.detect(frame);
        // This check comes first so that IsComplete() is never called on null.
        if (trackedDocument == null) {
            return null;
        }
        if (!trackedDocument.IsComplete()) {
            SdkLog.v(TAG, "!IsComplete(), returning null");
            return null;
        }
        return trackedDocument;
    }
}
