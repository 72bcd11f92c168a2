package com.cyvaren.mobile.sdk.camera;

/** A focus mode the preview is set to. */
public enum FocusMode {
    AUTO
}
