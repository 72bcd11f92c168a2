/*
 * Links the message bus to a device camera backend: it lists the cameras, picks the legacy Camera1
 * or the Camera2 implementation, and starts, reconfigures or stops it when messages arrive. The
 * lifecycle runs in this order: connectInModule subscribes, createInModule chooses the backend and
 * fills cameras, and startInModule publishes the camera list and the parameters of enabled
 * cameras. After that, CAMERA_REQUEST messages in onMsg open a camera through showCamera. All
 * calls go through cameraService, a CameraServiceInterceptor whose inner service is swapped each
 * time a backend is built. Camera events travel from the backend through firstCameraCallback, the
 * injected cameraInterceptor and FinalCameraCallback back to msgHandler.
 */
package com.welnolin.idcheckio.sdk.module.camera

import android.content.Context
import android.graphics.Point
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraMetadata
import android.media.Image
import android.media.MediaCodec
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.Characteristics
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.EnumExtraParameters
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.bean.message.MsgType
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.handler.IAbstractMsgSender
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.interfaces.AvailableCamerasMsg
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioInteraction
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioInteractionInterface
import com.welnolin.idcheckio.sdk.interfaces.camera.Facing
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.module.AbstractModule
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.module.ui.IFinalResultListener
import com.welnolin.idcheckio.sdk.module.ui.IPreviewReadyListener
import com.welnolin.idcheckio.sdk.service.camera.AutoFocusService
import com.welnolin.idcheckio.sdk.service.camera.CameraHandler
import com.welnolin.idcheckio.sdk.service.camera.CameraService
import com.welnolin.idcheckio.sdk.service.camera.CameraType
import com.welnolin.idcheckio.sdk.service.camera.ICameraCallback
import com.welnolin.idcheckio.sdk.service.camera.ICameraException
import com.welnolin.idcheckio.sdk.service.camera.camera1.Camera1AutoFocusService
import com.welnolin.idcheckio.sdk.service.camera.camera1.Camera1Service
import com.welnolin.idcheckio.sdk.service.camera.camera2.Camera2Service
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.utils.CameraUtils
import com.welnolin.idcheckio.sdk.utils.ProtobufUtils
import com.welnolin.idcheckio.sdk.utils.SizeUtils
import com.welnolin.idcheckio.sdk.utils.TimerTs
import com.welnolin.protobuf.zmqpb.ZmqProtobuf
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse
import kotlinx.coroutines.CoroutineScope
import java.nio.ByteBuffer
import javax.inject.Inject

/**
 * Capture module :
 * <pre>
 * <ul>
 * <li>Start captor.</li>
 * <li>Manage callback for this module.</li>
 * </ul>
 * </pre>
 *
 */
class CameraModule(msgHandler: IMsgHandler,
                   private val mContext: Context,
                   private val iCameraException: ICameraException,
                   private val resultListener: IFinalResultListener,
                   private val sdkInteractionInterface: IdcheckioInteractionInterface,
                   captureParamsExt: CaptureParams,
                   private val lifecycleScope: CoroutineScope
): AbstractModule(msgHandler), IAbstractMsgSender, ICameraException {

    /**
     * Set by the inject call in the first init block and passed to each Camera2Service built here.
     */
    @Inject
    lateinit var focusIgnore: IFocusIgnore

    /**
     * Receives each camera event from firstCameraCallback, together with finalCameraCallback as
     * the onward target.
     */
    @Inject
    lateinit var cameraInterceptor: ICameraInterceptor

    /**
     * Init blocks and property initializers run in the order they are written, so both injected
     * fields are set before the callbacks below are created.
     */
    init {
        Idcheckio.sdkAppComponent.inject(this)
    }

    /**
     * Sender name that FinalCameraCallback attaches to each outgoing event; it is computed from
     * toString once, on first use.
     */
    internal val moduleName: String by lazy { this.toString() }

    /**
     * Built with this module while the module is still under construction; it reads moduleName
     * only when an event is sent.
     */
    private val finalCameraCallback = FinalCameraCallback(msgHandler, this)

    /**
     * Given to every backend, and used by onCameraError for its response. It routes each event to
     * cameraInterceptor along with finalCameraCallback instead of calling msgHandler directly.
     */
    private val firstCameraCallback = object : ICameraCallback {
        override fun sendCallbackMessage(msg: Any) {
            cameraInterceptor.sendCallbackMessage(finalCameraCallback, msg)
        }

        override fun sendNativePreview(image: Image) {
            cameraInterceptor.sendNativePreview(finalCameraCallback, image)
        }

        override fun sendPreview(byteArray: ByteArray, width: Int, height: Int, format: ZmqProtobufResponse.eImageFormat.ImageFormat, timestamp: Long) {
            cameraInterceptor.sendPreview(finalCameraCallback, byteArray, width, height, format, timestamp)
        }

        override fun sendVideoFragment(index: Int, byteBuf: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {
            cameraInterceptor.sendVideoFragment(finalCameraCallback, index, byteBuf, bufferInfo)
        }
    }

    /**
     * Set by linkToUI; while it is null, a started camera's view is handed to no UI.
     */
    private var previewReadyListener: IPreviewReadyListener? = null

    /**
     * Filled by createInModule from CameraUtils or from the Camera1 backend. startCamera and
     * doStartCamera dereference it with !!, so createInModule has to run first.
     */
    private var cameras: List<Characteristics>? = null
    //    Current camera characteristics
    private var mCharacteristics: Characteristics? = null
    /**
     * Passed to the backend on every startCamera call in doStartCamera.
     */
    private val mCameraHandler = CameraHandler(this)
    /**
     * Assigned only in init, to a CameraServiceInterceptor, because the setter is private; the
     * casts below rely on this to replace its inner service.
     */
    var cameraService: CameraService
        private set
    /**
     * Becomes true once createInModule selects Camera1. From then on, restarts in showCamera and
     * later createInModule calls build Camera1 services.
     */
    private var isCamera1Used = false
    /**
     * Set only on the Camera1 paths; with Camera2 it stays null and the autofocus messages in
     * onMsg do nothing.
     */
    private var autoFocusService: AutoFocusService? = null

    init {
        // captureParams is not declared in this class; it is set here, before the log line and the
        // backend choice read it.
        captureParams = captureParamsExt
        LoggingService.writeLog("CameraModule", "init: " + captureParams.documentType, EnumLogLevel.DEBUG)
        // createInModule and showCamera later install the real backend inside this interceptor.
        cameraService = CameraServiceInterceptor()
    }

    /**
     * Checks if at least one camera is available for the capture session.
     * - For DocumentType.LIVENESS and DocumentType.SELFIE, at least one front camera must be available.
     * - For all other document types, at least one camera (front or back) must be available.
     *
     * @return false if no suitable camera is found, true otherwise
     */
    private fun checkIfOneCameraIsAvailable(): Boolean {
        // A null or empty camera list skips straight to return false.
        cameras?.let {
            if (!it.isEmpty()) {
                val docType = captureParams.documentType
                when (docType) {
                    // Example: a SELFIE session with two BACK cameras finds no FRONT camera in the
                    // loop and falls through to return false, while any other document type with
                    // one BACK camera returns true.
                    DocumentType.LIVENESS, DocumentType.SELFIE -> {
//                         At least one camera is needed and it must be the front one
                        for (characteristics in it) {
                            if (characteristics.facing == Facing.FRONT) {
                                return true
                            }
                        }
                    }

                    else -> {
//                         At least one camera is needed either front or back
                        return true
                    }
                }
            }
        }
        // Reached for null or empty lists, and for LIVENESS or SELFIE sessions with no front
        // camera.
        return false
    }

    /**
     * Do all the step to start the camera
     *
     * @param cameraRequest - the request to start the Camera
     */
    private fun doStartCamera(cameraRequest: ZmqProtobuf.CameraRequest) {
        // The request selects one of the listed cameras; if the result is null, nothing below runs
        // and no CameraResponse is sent from here.
        mCharacteristics =
            ProtobufUtils.getCharacteristicFromCameraRequest(cameraRequest, cameras!!)
        mCharacteristics?.let {
            // The backend is started with the handler first, then the preview view (if any) goes
            // to the UI listener, and only then is the device opened.
            cameraService.startCamera(it, mCameraHandler)
            cameraService.cameraView?.let { previewReadyListener?.onCameraReady(it) }
            cameraService.openCamera()
        }
    }

    /**
     * True only if every setting matches the current camera: the id, the preview and picture sizes
     * after SizeUtils conversion, the preview offset as a Point, and the zoom. For example, the
     * same id with a new zoomFactor returns false and forces a restart.
     */
    private fun isCameraAlreadyOpen(request: ZmqProtobuf.CameraRequest): Boolean =
                mCharacteristics != null &&
                request.id.toInt() == mCharacteristics?.cameraID &&
                SizeUtils.convertToAXTSize(request.previewSize) == mCharacteristics?.previewSize &&
                SizeUtils.convertToAXTSize(request.pictureSize) == mCharacteristics?.pictureSize &&
                Point(request.previewOffset.x, request.previewOffset.y) == mCharacteristics?.cameraOffset &&
                request.zoomFactor == mCharacteristics?.zoomRatio


    /**
     * Open a camera
     *
     * @param cameraRequest - the request to start the Camera
     */
    private fun showCamera(cameraRequest: ZmqProtobuf.CameraRequest) {
        LoggingService.writeLog(
            "CameraModule", "showCamera(cameraRequest.id=" + cameraRequest.id + ")",
            EnumLogLevel.DEBUG
        )
        // A service that is not started is started directly; a started one is either kept as it is
        // or rebuilt.
        if (cameraService.isStarted) {
            if (isCameraAlreadyOpen(cameraRequest)) {
                // For an unchanged request, the reply is ok with the running camera's
                // currentHFov(), and the camera is left untouched.
                val response =
                    ZmqProtobuf.CameraResponse.newBuilder().setOk(true).setHFov(cameraService.currentHFov()).build()
                firstCameraCallback.sendCallbackMessage(response)
            } else {
                // Stops the running camera, builds a fresh backend of the same API as before, then
                // starts it with the new request; Camera1 also gets a new autofocus service bound
                // to it.
                cameraService.stopCamera()
                (cameraService as CameraServiceInterceptor).cameraService = if (isCamera1Used) {
                        // Camera1 reports errors to the outer iCameraException directly, whereas
                        // Camera2 receives this module and so goes through onCameraError and
                        // onCameraDisconnection here.
                        val camera1Service = Camera1Service(iCameraException, firstCameraCallback, resultListener, mContext)
                        autoFocusService = Camera1AutoFocusService(camera1Service)
                        camera1Service
                    } else {
                        val camera2Service = Camera2Service(
                            mContext, lifecycleScope, this, firstCameraCallback,
                            captureParams.documentType, focusIgnore
                        )
                        camera2Service
                    }
                doStartCamera(cameraRequest)
            }
        } else {
            doStartCamera(cameraRequest)
        }
    }


    /**
     * Send the list of cameras to the integrator, then the parameters of the enabled ones
     */
    private fun startCamera() {
        // Called from startInModule and needs cameras filled by createInModule.
        LoggingService.writeLog(
            "CameraModule",
            "startCamera() -> sending IdcheckioInteraction.UPDATE_CAMERA_LIST with " + (cameras?.size
                ?: 0) + " cameras", EnumLogLevel.DEBUG
        )
        // toList makes a new list that holds the same Characteristics objects, so any change to
        // their isEnabled made before the filter below runs is seen by it.
        sdkInteractionInterface.onIdcheckioInteraction(
            IdcheckioInteraction.UPDATE_CAMERA_LIST,
            AvailableCamerasMsg(cameras!!.toList())
        )

        // Only enabled cameras are described to the other side; if none remain, the session fails
        // with NO_AVAILABLE_CAMERA instead.
        val enabledCameras = cameras?.filterTo(arrayListOf()) { it.isEnabled }
        LoggingService.writeLog(
            "CameraModule",
            "startCamera() -> after IdcheckioInteraction.UPDATE_CAMERA_LIST we have " + (enabledCameras?.size
                ?: 0) + " cameras", EnumLogLevel.DEBUG
        )

        if (!enabledCameras.isNullOrEmpty()) {
            msgHandler.sendMessage(toString(), ProtobufUtils.characteristicsToCameraParameters(enabledCameras, mContext))
        } else {
            resultListener.onSdkFailed(IdcheckioError.NO_AVAILABLE_CAMERA.toErrorMsg("No camera available for session"))
        }
    }

    /**
     * Builds the Camera1 backend and its autofocus service, takes the camera list from it, and
     * installs it in the interceptor. This replaces any list read earlier by CameraUtils.
     */
    private fun startCamera1() {
        val camera1Service = Camera1Service(iCameraException, firstCameraCallback, resultListener, mContext)
        autoFocusService = Camera1AutoFocusService(camera1Service)
        cameras = camera1Service.getAllCameraInfos(mContext)
        (cameraService as CameraServiceInterceptor).cameraService = camera1Service
    }

    /**
     * Start to register video. Need to start the camera before.
     *
     * @param ctlMsg - the protobuf message serialized to characteristics
     */
    private fun startVideo(ctlMsg: ZmqProtobuf.StartAudioVideoCapture) {
        LoggingService.writeLog(
            "CameraModule",
            "startVideo(videoActionId=" + ctlMsg.videoActionId + ", fps=" + ctlMsg.fps,
            EnumLogLevel.DEBUG
        )
        // Video needs a running camera; otherwise it sends back a failed
        // StartAudioVideoCaptureResponse carrying the request's videoActionId and the current
        // TimerTs time.
        if (!cameraService.isStarted) {
            LoggingService.writeLog("CameraModule", "startVideo on not started camera", EnumLogLevel.DEBUG)
            msgHandler.sendMessage(toString(), ZmqProtobuf.StartAudioVideoCaptureResponse
                .newBuilder()
                .setOk(false)
                .setTsStarted(TimerTs.time)
                .setReason("Camera not started: missing CameraRequest?")
                .setVideoActionId(ctlMsg.videoActionId)
                .build())
        } else {
            LoggingService.writeLog("CameraModule", "startVideo: TS -> " + TimerTs.time, EnumLogLevel.DEBUG)
            // Uses mCharacteristics from the last CAMERA_REQUEST; the !! throws if it is null.
            ProtobufUtils.getCharacteristicFromVideoRequest(
                ctlMsg,
                mCharacteristics!!
            )
            // Marks the current capture as video before the backend starts recording, with audio
            // and streaming as the request asks.
            mCharacteristics?.captureType = CameraType.VIDEO
            cameraService.startVideo(ctlMsg.videoActionId, ctlMsg.withAudio, ctlMsg.stream)
        }
    }

    /**
     * Stop the video.
     *
     * @param ctlMsg - the protobuf message serialized to characteristics
     */
    private fun stopVideo(ctlMsg: ZmqProtobuf.StopAudioVideoCapture) {
        LoggingService.writeLog(
            "CameraModule",
            "stopVideo(stopAV.videoActionId=" + ctlMsg.videoActionId + ")",
            EnumLogLevel.DEBUG
        )
        // Forwarded without checking whether the camera is started; the backend receives the
        // videoActionId.
        cameraService.stopVideo(ctlMsg.videoActionId)
    }

    override fun connectInModule() {
        LoggingService.writeLog("CameraModule", "connect in Camera Module", EnumLogLevel.DEBUG)
        // Subscribes to every CAMERA-type message; disconnectInModule removes the same set through
        // EnumMsg.groupBy.
        msgHandler.registerListenerForMsgType(this, MsgType.CAMERA)
        // We register the liveness reset because it is used as part of the workflow
        // for the liveness, we need to call resetSession on the camera service
        msgHandler.registerListenerForMsgList(
            this,
            listOf(
                EnumMsg.LIVENESS_RESET,
                EnumMsg.QUAD
            ), false
        )
    }

    /**
     * Selects Camera1 if it was already chosen, if any camera reports the LEGACY hardware level,
     * or if DISABLE_CAMERA2_API is true; otherwise it selects Camera2.
     */
    override fun createInModule() {
        if (isCamera1Used) {
            startCamera1()
        } else {
            cameras = CameraUtils.getAllCameraInfos(mContext)
            // Camera2 is used only when no camera has a legacy hardware level
            val hasLegacyCamera = cameras?.any {it.hardWareLevel == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY } == true
            if (hasLegacyCamera ||
                captureParams.getExtraParameterOrDefault(EnumExtraParameters.DISABLE_CAMERA2_API) == true) {
                isCamera1Used = true
                startCamera1()
            } else {
                val camera2Service = Camera2Service(
                    mContext, lifecycleScope, this,
                    firstCameraCallback, captureParams.documentType, focusIgnore
                )
                (cameraService as CameraServiceInterceptor).cameraService = camera2Service
            }
        }

        // Reports NO_AVAILABLE_CAMERA through resultListener but leaves the installed backend in
        // place.
        if (!checkIfOneCameraIsAvailable()) {
            LoggingService.writeLog("CameraModule", "No camera available", EnumLogLevel.INFO)
            resultListener.onSdkFailed(IdcheckioError.NO_AVAILABLE_CAMERA.toErrorMsg("No camera available for session"))
        }
    }

    override fun destroyInModule() {
        // Autofocus is stopped before the camera it drives.
        autoFocusService?.stopAutoFocus()
        cameraService.stopCamera()
    }

    override fun disconnectInModule() {
        msgHandler.removeListenerForMsgList(this, EnumMsg.groupBy(MsgType.CAMERA))
        msgHandler.removeListenerForMsgList(
            this,
            listOf(
                EnumMsg.LIVENESS_RESET,
                EnumMsg.QUAD
            )
        )
    }

    override val currentModule: EnumModule get() {
        return EnumModule.CAMERA
    }

    /**
     * Hands the UI's surface texture to whichever backend is installed at the time.
     */
    fun handleSetSurfaceTexture(surfaceTexture: SurfaceTexture) {
        cameraService.handleSetSurfaceTexture(surfaceTexture)
    }

    /**
     * Must be called before a CAMERA_REQUEST for the UI to receive onCameraReady.
     */
    fun linkToUI(previewReadyListener: IPreviewReadyListener) {
        this.previewReadyListener = previewReadyListener
    }

    //***********************************************************************************************
    //******************************* CAMERA SERVICE CALLBACK METHODS *******************************
    //***********************************************************************************************

    /**
     * Callback used by the camera service in case of camera disconnection
     */
    override fun onCameraDisconnection() {
        LoggingService.writeLog("CameraModule", "onCameraDisconnection()", EnumLogLevel.DEBUG)
        // Calls destroyResources before telling the outer iCameraException; onCameraError follows
        // the same order.
        destroyResources()
        iCameraException.onCameraDisconnection()
    }

    /**
     * Callback used by the camera service in case of camera error
     */
    override fun onCameraError(errorCode: Int) {
        LoggingService.writeLog("CameraModule", "onCameraError()", EnumLogLevel.DEBUG)
        destroyResources()
        // Example: errorCode 2 gives the reason "onCameraError(2)". The response passes through
        // firstCameraCallback and the interceptor like any other camera event.
        val response = ZmqProtobuf.CameraResponse.newBuilder().setOk(false).setReason("onCameraError(" + errorCode + ")").build()
        firstCameraCallback.sendCallbackMessage(response)
        iCameraException.onCameraError(errorCode)
    }

    /**
     * {@inheritDoc}
     */
    override fun onMsg(msg: EnumMsg, data: Any?) {
        LoggingService.writeLog("CameraModule", "onMsg($msg)", EnumLogLevel.DEBUG)
        // Each branch delegates to the current backend or the autofocus service; the casts of data
        // throw if it is null or of another type.
        when (msg) {
            EnumMsg.START_PREVIEW -> cameraService.startPreview()
            EnumMsg.STOP_PREVIEW -> cameraService.stopPreview()
            EnumMsg.START_CAPTURE -> {
                // START_CAPTURE is not handled here; it is sent on as a protobuf Request of kind
                // START_CAPTURE.
                msgHandler.sendMessage(toString(), ZmqProtobuf.Request.newBuilder().setKind(ZmqProtobuf.Request.Kind.START_CAPTURE).build())
            }

            // The status is read and discarded; no reply is sent.
            EnumMsg.AUTOFOCUS_STATUS -> autoFocusService?.autoFocusStatus
            EnumMsg.START_AUTOFOCUS -> autoFocusService?.startAutofocus()
            EnumMsg.STOP_AUTOFOCUS -> autoFocusService?.stopAutoFocus()
            EnumMsg.LOCK_AE -> cameraService.changeAutoExposure(true)
            EnumMsg.LOCK_AWB -> cameraService.changeWhiteBalance(true)
            EnumMsg.UNLOCK_AE -> cameraService.changeAutoExposure(false)
            EnumMsg.UNLOCK_AWB -> cameraService.changeWhiteBalance(false)
            EnumMsg.TAKE_PICTURE -> cameraService.takePicture(false)
            EnumMsg.SEND_PREVIEW_FRAME -> cameraService.enableSendNextPreviewFrame()
            EnumMsg.LIVENESS_RESET -> cameraService.resetSession()

            // Opens the camera, keeps it, or reconfigures it through showCamera.
            EnumMsg.CAMERA_REQUEST -> showCamera(data as ZmqProtobuf.CameraRequest)
            EnumMsg.START_VIDEO -> startVideo(data as ZmqProtobuf.StartAudioVideoCapture)
            EnumMsg.STOP_VIDEO -> stopVideo(data as ZmqProtobuf.StopAudioVideoCapture)
            EnumMsg.START_FLASH -> cameraService.startFlash()
            // STOP_FLASH is acknowledged with an OK control response; START_FLASH gets no
            // acknowledgement.
            EnumMsg.STOP_FLASH -> {
                cameraService.stopFlash()
                msgHandler.sendCtrlMsgResponse(toString(), EnumMsg.STOP_FLASH, ZmqProtobuf.Response.Status.OK)
            }
            EnumMsg.AUTOFOCUS_ZONE -> cameraService.autofocusZone(data as ZmqProtobufResponse.Mask)
            else -> LoggingService.writeLog("CameraModule", "Unhandled msg: $msg", EnumLogLevel.DEBUG)
        }
    }

    /**
     * Publishes the camera list and parameters, so createInModule must have run before this.
     */
    override fun startInModule() {
        startCamera()
    }
}
