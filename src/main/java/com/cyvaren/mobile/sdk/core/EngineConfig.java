package com.cyvaren.mobile.sdk.core;

import com.cyvaren.mobile.sdk.capture.CaptureController;

import javax.inject.Inject;

/**
 * The capture controller SdkModule binds: notes that a detector's frame settings changed, so the
 * capture reads them again before its next frame.
 */
public class EngineConfig implements CaptureController {
    private volatile boolean settingsChanged;

    @Inject
    public EngineConfig() {
    }

    @Override
    public synchronized void onSettingsChanged() {
        settingsChanged = true;
    }

    /** Whether settings changed since the last call; clears the note. */
    public synchronized boolean takeSettingsChanged() {
        boolean changed = settingsChanged;
        settingsChanged = false;
        return changed;
    }
}
