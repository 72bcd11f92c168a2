package com.welnolin.idcheckio.sdk.service.camera.camera1

import android.content.Context
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.os.SystemClock
import android.view.Surface
import android.view.WindowManager
import com.google.protobuf.ByteString
import com.welnolin.idcheckio.sdk.bean.Characteristics
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.camera.Facing
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.module.ui.IFinalResultListener
import com.welnolin.idcheckio.sdk.service.camera.CameraHandler
import com.welnolin.idcheckio.sdk.service.camera.CameraService
import com.welnolin.idcheckio.sdk.service.camera.ICameraCallback
import com.welnolin.idcheckio.sdk.service.camera.ICameraException
import com.welnolin.idcheckio.sdk.service.camera.view.SurfaceViewRenderer
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.service.video.MediaMuxerCaptureWrapper
import com.welnolin.idcheckio.sdk.utils.DeviceUtils
import com.welnolin.idcheckio.sdk.utils.SizeUtils
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.CameraResponse
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse
import java.io.File

/**
 * Camera backend on the legacy android.hardware.Camera API, for devices where Camera2 is not
 * usable. Same contract as Camera2Service: the preview goes into the renderer's texture, preview
 * frames (NV21) go to the callback when asked for, pictures go out as JPEG Image messages.
 */
@Suppress("DEPRECATION")
class Camera1Service(
    private val cameraException: ICameraException,
    private val cameraCallback: ICameraCallback,
    private val resultListener: IFinalResultListener,
    private val context: Context
) : CameraService, Camera.PreviewCallback {

    private var mCamera: Camera? = null
    private var mCharacteristics: Characteristics? = null
    private var renderer: SurfaceViewRenderer? = null
    private var surfaceTexture: SurfaceTexture? = null
    private var autoFocusService: Camera1AutoFocusService? = null
    private var isViewReady = false
    private var sendPreview = false
    private var enableSend = false
    private var isRecording = false

    override var isStarted: Boolean = false
        private set

    fun getmCamera(): Camera? = mCamera

    fun getmCharacteristics(): Characteristics? = mCharacteristics

    fun setCamera1AutoFocusService(service: Camera1AutoFocusService) {
        autoFocusService = service
    }

    /** Cameras as the legacy API sees them, with the same fields CameraUtils fills for Camera2. */
    fun getAllCameraInfos(context: Context): List<Characteristics> {
        val list = ArrayList<Characteristics>()
        for (id in 0 until Camera.getNumberOfCameras()) {
            var camera: Camera? = null
            try {
                val info = Camera.CameraInfo()
                Camera.getCameraInfo(id, info)
                camera = Camera.open(id)
                val params = camera.parameters
                list.add(Characteristics().apply {
                    setCameraID(id)
                    setFacing(if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) Facing.FRONT else Facing.BACK)
                    setOrientationValue(info.orientation)
                    setPreviewSizeList(SizeUtils.convertToAXTSize(params.supportedPreviewSizes))
                    setPictureSizeList(SizeUtils.convertToAXTSize(params.supportedPictureSizes))
                    setVideoSizeList(SizeUtils.convertToAXTSize(params.supportedVideoSizes ?: params.supportedPreviewSizes))
                    setFlashAvailable(params.supportedFlashModes?.contains(Camera.Parameters.FLASH_MODE_TORCH) == true)
                    setModelName(DeviceUtils.modelName)
                    setImageFormat("NV21")
                    setVideoFormat("MPEG_4")
                    setCanRecordAndGrabPreviews(false)
                    setHorizontalViewAngle(params.horizontalViewAngle.toDouble())
                    setVerticalViewAngle(params.verticalViewAngle.toDouble())
                    setFocalLength(params.focalLength)
                    setAutoExposureLockSupported(params.isAutoExposureLockSupported)
                    setAutoWhiteBalanceLockSupported(params.isAutoWhiteBalanceLockSupported)
                })
            } catch (e: RuntimeException) {
                LoggingService.writeLog(TAG, "getAllCameraInfos: camera $id unreadable", EnumLogLevel.WARN, e)
            } finally {
                camera?.release()
            }
        }
        return list
    }

    override fun currentHFov(): Double = mCharacteristics?.horizontalViewAngle ?: 0.0

    override val cameraView: SurfaceViewRenderer?
        get() = renderer

    override fun startCamera(characteristics: Characteristics, handler: CameraHandler) {
        mCharacteristics = characteristics
        renderer = SurfaceViewRenderer(context, handler, characteristics, cameraCallback, isPortrait())
    }

    override fun handleSetSurfaceTexture(cameraHandler: SurfaceTexture) {
        surfaceTexture = cameraHandler
        renderer?.let { cameraHandler.setOnFrameAvailableListener(it) }
        checkViewReady()
    }

    override fun openCamera() {
        checkViewReady()
    }

    /** Opens once both openCamera and the texture have come, in either order. */
    private fun checkViewReady() {
        if (isViewReady) doStartCamera() else isViewReady = true
    }

    private fun doStartCamera() {
        val characteristics = mCharacteristics ?: return
        try {
            val camera = Camera.open(characteristics.cameraID)
            mCamera = camera
            camera.setErrorCallback { error, _ ->
                stopCamera()
                if (error == Camera.CAMERA_ERROR_SERVER_DIED) cameraException.onCameraDisconnection()
                else cameraException.onCameraError(error)
            }
            val params = camera.parameters
            characteristics.previewSize?.let { params.setPreviewSize(it.width, it.height) }
            characteristics.pictureSize?.let { params.setPictureSize(it.width, it.height) }
            params.previewFormat = ImageFormat.NV21
            if (params.supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
            }
            camera.parameters = params
            camera.setDisplayOrientation(displayOrientation(characteristics))
            camera.setPreviewTexture(surfaceTexture)
            isStarted = true
            cameraCallback.sendCallbackMessage(CameraResponse.newBuilder().setOk(true).setHFov(currentHFov()).build())
            startPreview()
        } catch (e: Exception) {
            LoggingService.writeLog(TAG, "doStartCamera: failed", EnumLogLevel.ERROR, e)
            stopCamera()
            resultListener.onSdkFailed(IdcheckioError.NO_AVAILABLE_CAMERA.toErrorMsg(e.message))
        }
    }

    override fun stopCamera() {
        if (isRecording) stopVideo()
        mCamera?.run {
            setPreviewCallbackWithBuffer(null)
            stopPreview()
            release()
        }
        mCamera = null
        isStarted = false
        isViewReady = false
    }

    override fun startPreview() {
        val camera = mCamera ?: return
        sendPreview = true
        val size = camera.parameters.previewSize
        camera.addCallbackBuffer(ByteArray(size.width * size.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8))
        camera.setPreviewCallbackWithBuffer(this)
        camera.startPreview()
    }

    override fun stopPreview() {
        sendPreview = false
    }

    override fun resetSession() {
        mCamera?.run {
            stopPreview()
            startPreview()
        }
    }

    override fun enableSendNextPreviewFrame() {
        enableSend = true
    }

    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
        if (data != null && camera != null && sendPreview && enableSend) {
            enableSend = false
            val size = camera.parameters.previewSize
            cameraCallback.sendPreview(data.copyOf(), size.width, size.height,
                ZmqProtobufResponse.eImageFormat.ImageFormat.NV21, SystemClock.elapsedRealtimeNanos())
        }
        camera?.addCallbackBuffer(data)
    }

    override fun startVideo(id: Int, fromCall: Boolean, recordCrypted: Boolean) {
        mCharacteristics?.setWithAudio(fromCall)
        mCharacteristics?.setVideoActionId(id)
        val folder = File(context.filesDir, "idcheckio_temp").apply { if (!exists()) mkdir() }
        renderer?.setMediaMuxer(MediaMuxerCaptureWrapper("${folder.absolutePath}/$id.mp4", recordCrypted, id))
        renderer?.startRecording()
        isRecording = true
    }

    override fun stopVideo(code: Int?) {
        mCharacteristics?.setVideoActionId(code)
        if (isRecording) {
            renderer?.stopRecording()
            isRecording = false
        }
    }

    override fun takePicture(recordCrypted: Boolean) {
        val camera = mCamera ?: return
        try {
            camera.takePicture(null, null) { data, cam ->
                val size = cam.parameters.pictureSize
                cameraCallback.sendCallbackMessage(ZmqProtobufResponse.Image.newBuilder()
                    .setData(ByteString.copyFrom(data))
                    .setFormat(ZmqProtobufResponse.eImageFormat.ImageFormat.JPEG)
                    .setWidth(size.width)
                    .setHeight(size.height)
                    .build())
                // The preview stops after a picture; restart it.
                startPreview()
            }
        } catch (e: RuntimeException) {
            LoggingService.writeLog(TAG, "takePicture failed", EnumLogLevel.ERROR, e)
        }
    }

    override fun changeAutoExposure(enable: Boolean) {
        updateParameters { if (isAutoExposureLockSupported) autoExposureLock = !enable }
    }

    override fun changeWhiteBalance(enable: Boolean) {
        updateParameters { if (isAutoWhiteBalanceLockSupported) autoWhiteBalanceLock = !enable }
    }

    override fun autofocusZone(zoneRoi: ZmqProtobufResponse.Mask?) {
        autoFocusService?.autofocusZone(zoneRoi)
    }

    override fun startFlash() {
        updateParameters { flashMode = Camera.Parameters.FLASH_MODE_TORCH }
    }

    override fun stopFlash() {
        updateParameters { flashMode = Camera.Parameters.FLASH_MODE_OFF }
    }

    private fun updateParameters(change: Camera.Parameters.() -> Unit) {
        val camera = mCamera ?: return
        try {
            camera.parameters = camera.parameters.apply(change)
        } catch (e: RuntimeException) {
            LoggingService.writeLog(TAG, "updateParameters failed", EnumLogLevel.WARN, e)
        }
    }

    private fun isPortrait(): Boolean =
        context.resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT

    private fun displayOrientation(characteristics: Characteristics): Int {
        @Suppress("DEPRECATION")
        val rotation = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation
        val degrees = when (rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        return if (characteristics.facing == Facing.FRONT) {
            (360 - (characteristics.orientationValue + degrees) % 360) % 360
        } else {
            (characteristics.orientationValue - degrees + 360) % 360
        }
    }

    companion object {
        private const val TAG = "Camera1Service"
    }
}
