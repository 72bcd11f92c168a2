/*
 * Declares what a camera backend provides: start and stop with given characteristics and a
 * CameraHandler, session and preview control, video and still capture with an encryption flag,
 * exposure, white balance, focus zone and flash control, plus the current horizontal field of view
 * and the preview view.
 */
package com.welnolin.idcheckio.sdk.service.camera

import android.graphics.SurfaceTexture
import com.welnolin.idcheckio.sdk.bean.Characteristics
import com.welnolin.idcheckio.sdk.service.camera.view.SurfaceViewRenderer
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse

interface CameraService {
    val isStarted: Boolean
    fun currentHFov(): Double
    val cameraView: SurfaceViewRenderer?
    fun startCamera(
        characteristics: Characteristics,
        handler: CameraHandler
    )
    fun stopCamera()
    fun openCamera()
    fun startPreview()
    fun stopPreview()
    fun resetSession()
    fun startVideo(id: Int, fromCall: Boolean, recordCrypted: Boolean)
    /**
     * The code defaults to null, so callers may leave it out.
     */
    fun stopVideo(code: Int? = null)
    fun takePicture(recordCrypted: Boolean)
    fun changeAutoExposure(enable: Boolean)
    fun changeWhiteBalance(enable: Boolean)
    fun autofocusZone(zoneRoi: ZmqProtobufResponse.Mask?)
    fun handleSetSurfaceTexture(cameraHandler: SurfaceTexture)
    fun startFlash()
    fun stopFlash()
    fun enableSendNextPreviewFrame()

    companion object {
        const val BIND_SURFACE_TEXTURE_FAILED: Int = 10001
    }
}
