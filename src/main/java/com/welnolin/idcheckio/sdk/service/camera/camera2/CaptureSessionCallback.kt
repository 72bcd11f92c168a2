/*
 * Turns the asynchronous callbacks for capture-session configuration into the result of a
 * coroutine. On success the continuation resumes with the session. On failure it resumes with a
 * RuntimeException naming the camera device id, after the error is logged.
 */
package com.welnolin.idcheckio.sdk.service.camera.camera2

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class CaptureSessionCallback(
    private val cont: Continuation<CameraCaptureSession>,
    private val device: CameraDevice
) : CameraCaptureSession.StateCallback() {
    override fun onConfigureFailed(session: CameraCaptureSession) {
        val e = RuntimeException("Camera ${device.id} session configuration failed")
        LoggingService.writeLog(Camera2Service.TAG, "${e.message}", EnumLogLevel.ERROR, e)
        // The session reports either configured or failed, so the continuation is resumed exactly
        // once.
        cont.resumeWithException(e)
    }

    override fun onConfigured(session: CameraCaptureSession) {
        cont.resume(session)
    }
}
