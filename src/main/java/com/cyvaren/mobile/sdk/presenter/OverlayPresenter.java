package com.cyvaren.mobile.sdk.presenter;

import com.cyvaren.mobile.sdk._internal.view.IOverlayView;

import javax.inject.Inject;

/** What SdkModule binds as the IOverlayView; no caller uses a member of it. */
public class OverlayPresenter implements IOverlayView {
    @Inject
    public OverlayPresenter() {
    }
}
