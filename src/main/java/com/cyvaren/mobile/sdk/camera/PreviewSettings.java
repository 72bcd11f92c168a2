package com.cyvaren.mobile.sdk.camera;

import com.cyvaren.mobile.sdk.cameraapi.PreviewView;

import javax.inject.Inject;

/** The preview settings the graph binds as the PreviewView (CameraModule.provideCameraPreview). */
public class PreviewSettings implements PreviewView {
    @Inject
    public PreviewSettings() {
    }
}
