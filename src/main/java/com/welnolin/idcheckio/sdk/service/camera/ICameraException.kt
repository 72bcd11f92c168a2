package com.welnolin.idcheckio.sdk.service.camera

/** Told when the camera is lost or fails (error: a CameraDevice.StateCallback error code). */
interface ICameraException {
    fun onCameraDisconnection()

    fun onCameraError(error: Int)
}
