package com.cyvaren.mobile.sdk.tracking;

import com.cyvaren.android.abc.machine_vision.TrackedDocument;

/** Tracks a document over frames; null when the frame holds none. */
public interface DocumentTracker {
    TrackedDocument track(Frame frame);

    void destroy();
}
