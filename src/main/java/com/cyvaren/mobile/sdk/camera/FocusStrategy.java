package com.cyvaren.mobile.sdk.camera;

/** How the camera gets to focus: started on a preview, and telling callbacks when it is focused. */
public interface FocusStrategy {
    void addCallback(ResultCallback callback);

    void start(PreviewController controller);

    void stop();
}
