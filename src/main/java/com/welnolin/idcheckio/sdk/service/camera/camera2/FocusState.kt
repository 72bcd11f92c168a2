package com.welnolin.idcheckio.sdk.service.camera.camera2

/** Where the autofocus of the camera stands. */
enum class FocusState {
    FOCUS_ASKED,
    FOCUS_STARTED,
    FOCUS,
}
