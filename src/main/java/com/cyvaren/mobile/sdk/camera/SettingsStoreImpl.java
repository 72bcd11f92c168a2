package com.cyvaren.mobile.sdk.camera;

import com.cyvaren.mobile.sdk.cameraapi.SettingsCore;

import javax.inject.Inject;

/** What SdkModule binds as the SettingsCore; no caller uses a member of it. */
public class SettingsStoreImpl implements SettingsCore {
    @Inject
    public SettingsStoreImpl() {
    }
}
