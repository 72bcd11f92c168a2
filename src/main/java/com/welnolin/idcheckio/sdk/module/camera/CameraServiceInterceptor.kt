/*
 * Implements CameraService by passing every call to a replaceable inner cameraService, so callers
 * can keep one reference while the real service is attached, swapped or removed later. While no
 * inner service is set, the Unit-returning calls do nothing, cameraView is null, currentHFov
 * returns 0.0 and isStarted returns false. No state of its own is kept, so every answer reflects
 * whichever service is attached at the moment of the call.
 */
package com.welnolin.idcheckio.sdk.module.camera

import android.graphics.SurfaceTexture
import com.welnolin.idcheckio.sdk.bean.Characteristics
import com.welnolin.idcheckio.sdk.service.camera.CameraHandler
import com.welnolin.idcheckio.sdk.service.camera.CameraService
import com.welnolin.idcheckio.sdk.service.camera.view.SurfaceViewRenderer
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse

/**
 * Forwards the camera service calls to the wrapped [cameraService], if any.
 */
class CameraServiceInterceptor : CameraService {

    /**
     * Assigning a new service redirects all later calls to it; the previously attached service is
     * not stopped or released here.
     */
    var cameraService: CameraService? = null

    override fun startCamera(characteristics: Characteristics, handler: CameraHandler) {
        cameraService?.startCamera(characteristics, handler)
    }

    override fun stopCamera() {
        cameraService?.stopCamera()
    }

    override fun startVideo(videoParameter: Int, enabled: Boolean, secondaryEnabled: Boolean) {
        cameraService?.startVideo(videoParameter, enabled, secondaryEnabled)
    }

    override fun stopVideo(framesCount: Int?) {
        cameraService?.stopVideo(framesCount)
    }

    override fun startPreview() {
        cameraService?.startPreview()
    }

    override fun stopPreview() {
        cameraService?.stopPreview()
    }

    override fun autofocusZone(mask: ZmqProtobufResponse.Mask?) {
        cameraService?.autofocusZone(mask)
    }

    override fun changeAutoExposure(enabled: Boolean) {
        cameraService?.changeAutoExposure(enabled)
    }

    override fun startFlash() {
        cameraService?.startFlash()
    }

    override fun stopFlash() {
        cameraService?.stopFlash()
    }

    override fun handleSetSurfaceTexture(st: SurfaceTexture) {
        cameraService?.handleSetSurfaceTexture(st)
    }

    override fun enableSendNextPreviewFrame() {
        cameraService?.enableSendNextPreviewFrame()
    }

    override val cameraView: SurfaceViewRenderer?
        get() = cameraService?.cameraView

    override fun currentHFov(): Double {
        // Falls back to 0.0 rather than null when nothing is attached, so callers doing
        // field-of-view arithmetic always get a number.
        return cameraService?.currentHFov() ?: 0.0
    }

    /**
     * Reports false whenever no service is attached, even if a service that was cleared had been
     * started.
     */
    override val isStarted: Boolean
        get() = cameraService?.isStarted ?: false


    /**
     * Take a picture using the camera.
     */
    override fun takePicture(useCache: Boolean) {
        // The useCache flag is passed through unchanged; the inner service decides what it means.
        cameraService?.takePicture(useCache)
    }

    override fun changeWhiteBalance(enabled: Boolean) {
        cameraService?.changeWhiteBalance(enabled)
    }

    override fun resetSession() {
        cameraService?.resetSession()
    }

    override fun openCamera() {
        cameraService?.openCamera()
    }
}
