package com.cyvaren.mobile.sdk.camera;

import android.content.Context;
import android.view.SurfaceView;

import javax.inject.Inject;

/** The surface the camera preview is drawn on, as SdkModule binds it. */
public class CameraSurfaceView extends SurfaceView {
    @Inject
    public CameraSurfaceView(Context context) {
        super(context);
    }
}
