package com.cyvaren.mobile.sdk.tracking;

import com.cyvaren.android.abc.machine_vision.TrackedDocument;

/** Finds a document in one frame with the settings it was last configured with. */
public interface DocumentProvider {
    void configure(DetectionSettings settings);

    TrackedDocument detect(Frame frame);

    void destroy();
}
