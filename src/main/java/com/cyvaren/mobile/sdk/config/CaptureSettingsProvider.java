package com.cyvaren.mobile.sdk.config;

import com.cyvaren.mobile.sdk.presentercore.CaptureSettingsCore;

import javax.inject.Inject;

/** What SdkModule binds as the CaptureSettingsCore; no caller uses a member of it. */
public class CaptureSettingsProvider implements CaptureSettingsCore {
    @Inject
    public CaptureSettingsProvider() {
    }
}
