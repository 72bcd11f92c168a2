/*
 * Drives one Android Camera2 device for a document or liveness capture flow. It opens the camera
 * once both the caller and the preview surface have asked for it, builds a capture session over
 * the view surface, a YUV preview ImageReader and an optional JPEG ImageReader, and keeps a
 * repeating preview request running. Preview frames go to the callback one at a time, gated by
 * focus and by enableSendNextPreviewFrame, while still pictures come from a single still-capture
 * request and are sent as protobuf Image messages. Focus is tracked as a small state machine that
 * is advanced from preview capture results and two timers. Camera state callbacks run on the main
 * thread, capture results on a camera thread and image callbacks on an image-reader thread, and
 * all of them share the flags and request builder held here.
 */
package com.welnolin.idcheckio.sdk.service.camera.camera2

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.params.MeteringRectangle
import android.media.Image
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.Surface
import com.welnolin.android.etrace.RemoteTrace
import com.welnolin.android.etrace.utils.exceptions.NativeException
import com.welnolin.idcheckio.sdk.bean.Characteristics
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.interfaces.camera.Facing
import com.welnolin.idcheckio.sdk.module.camera.IFocusIgnore
import com.welnolin.idcheckio.sdk.service.camera.CameraHandler
import com.welnolin.idcheckio.sdk.service.camera.CameraService
import com.welnolin.idcheckio.sdk.service.camera.ICameraCallback
import com.welnolin.idcheckio.sdk.service.camera.ICameraException
import com.welnolin.idcheckio.sdk.service.camera.view.SurfaceViewRenderer
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.service.video.MediaMuxerCaptureWrapper
import com.welnolin.idcheckio.sdk.utils.ImageUtils
import com.welnolin.idcheckio.sdk.utils.TimerTs
import com.welnolin.protobuf.zmqpb.ZmqProtobuf
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.CameraResponse
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.Request
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.Response
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse
import com.google.protobuf.ByteString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.Closeable
import java.io.File
import java.util.Timer
import java.util.concurrent.ArrayBlockingQueue
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.io.use
import kotlin.math.roundToInt

/**
 * Implements CameraService on top of Camera2 and also acts as the listener of the preview
 * ImageReader, so each preview frame arrives in onImageAvailable.
 */
class Camera2Service(
    private val context: Context,
    private val lifecycleScope: CoroutineScope,
    private val cameraException: ICameraException,
    private val cameraCallback: ICameraCallback,
    private val documentType: DocumentType,
    private val focusIgnore: IFocusIgnore
) : CameraService, ImageReader.OnImageAvailableListener {
    companion object {
        /**
         * Maximum number of images each ImageReader can hold at once, and also the capacity of the
         * queue that takePhoto fills with still images.
         */
        private const val IMAGE_BUFFER_SIZE: Int = 2
        internal val TAG = Camera2Service::class.java.simpleName

        /**
         * Wraps the still image handed back by takePhoto so that takePicture can release it with
         * use, which closes the Image when the block ends.
         */
        data class StillCaptureResult(val image: Image) : Closeable {
            override fun close() {
                image.close()
            }
        }
    }

    /**
     * Resolved lazily from the application context, so it is first fetched when doStartCamera
     * opens the device.
     */
    private val cameraManager: CameraManager by lazy {
        context.applicationContext.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    }
    /**
     * Created in startCamera. Every method that reads it, including cameraView and startVideo,
     * requires startCamera to have run first.
     */
    private lateinit var viewFinder: SurfaceViewRenderer

    /**
     * Set by startCamera. Null means the camera cannot be opened, so doStartCamera returns early
     * and the focus checks fall through to "no focus".
     */
    private var characteristics: Characteristics? = null

    // CAMERA PARAMETERS
    private var camera: CameraDevice? = null
    /**
     * Assigned once createCaptureSession resumes. Every repeating and one-shot request goes
     * through it, and while it is still null those calls are skipped.
     */
    private var session: CameraCaptureSession? = null

    /**
     * JPEG reader for still pictures. It is only initialized when characteristics.pictureSize is
     * non-null, which is why stop checks isInitialized before closing it.
     */
    internal lateinit var imageReaderPicture: ImageReader
    /**
     * YUV reader whose frames feed onImageAvailable. Its surface is a target of every preview
     * request built in createCaptureRequest.
     */
    private lateinit var imageReaderPreview: ImageReader
    /**
     * The current preview request builder. createCaptureRequest replaces it, and flash, white
     * balance, exposure and focus changes mutate it before reissuing the repeating request.
     */
    private var captureRequest: CaptureRequest.Builder? = null

    // FLAGS
    override var isStarted: Boolean = false
        /**
         * Set to true in onOpened and to false in stop. safeCameraUpdate runs nothing while it is
         * false.
         */
        private set
    /**
     * Remembered so that setFlashIfNeeded can put the torch back into each newly built preview
     * request.
     */
    private var isFlashActivated: Boolean = false
    /**
     * Set by resetSession. The next createCaptureRequest then does a single measurement capture
     * instead of going straight to the repeating preview.
     */
    private var isCaptureNeeded: Boolean = false
    /**
     * True between startVideo and stopVideo, so stopVideo only calls stopRecording on the view
     * when recording was started.
     */
    private var isRecording: Boolean = false
    /**
     * Whether autofocus can be relied on. When it is false, the preview and picture paths no
     * longer wait for a focused AF state.
     */
    private var focusAvailable: Boolean = false

    // TIMERS
    private var focusTimer: Timer? = null
    /**
     * Scheduled in doAutofocusZone when an area focus starts, and cancelled once AF reports a
     * focused state or a new focus is asked.
     */
    private var tryToFocusTimer: Timer? = null

    // VARIABLES
    private var lastFocus: Int = 0
    /**
     * The last CONTROL_AF_STATE seen in a capture result, or INACTIVE when the result had none.
     * Both checkFocusForImage and takePhoto test it.
     */
    private var waitForPicture: Boolean = false
    /**
     * True while a picture is deferred until focus locks. checkFocus clears it and starts
     * takePicture.
     */
    private var focusState: FocusState? = null
    /**
     * Focus stage: FOCUS_ASKED means an AF cancel was sent, FOCUS_STARTED means the area trigger
     * was sent, and FOCUS means focus was reached.
     */
    private var meteringRectangle: MeteringRectangle? = null
    /**
     * Together these two flags pick which CaptureCallback method drives checkFocus. Whichever
     * first delivers a usable AF state wins, and the other is then ignored.
     */
    private var isOnCaptureProgressedAvailable: Boolean = false
    private var isOnCaptureCompletedAvailable: Boolean = false

    /**
     * Camera2 capture callbacks and repeating requests are delivered on this thread's looper.
     */
    private val cameraThread: HandlerThread = HandlerThread("CameraThread").apply { start() }
    private val cameraHandler: Handler = Handler(cameraThread.looper)
    /**
     * Passed to CameraManager.openCamera, so the device state callbacks run on the main thread.
     */
    private val mainThreadHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Separate thread for ImageReader callbacks, so that frame handling does not block capture
     * result delivery.
     */
    private val imageReaderThread: HandlerThread = HandlerThread("imageReaderThread").apply { start() }
    private val imageReaderHandler: Handler = Handler(imageReaderThread.looper)

    // Flag for send picture to preview ImageBus
    private var sendPreview: Boolean = false
    /**
     * Allows one preview frame through. onImageAvailable clears it after sending, and
     * enableSendNextPreviewFrame or startPreview sets it again.
     */
    private var enableSend: Boolean = true
    /**
     * Counts the first of the two readiness calls in checkViewReady.
     */
    private var isViewReady: Boolean = false

    /**
     * One of the two calls that checkViewReady waits for. The camera only opens once the surface
     * texture has also been set.
     */
    override fun openCamera() {
        checkViewReady()
    }

    /**
     * Callbacks run on the main thread. isStarted is set before resuming, because safeCameraUpdate
     * does nothing until then. If openCamera throws one of the caught exceptions, the continuation
     * is cancelled.
     */
    @SuppressLint("MissingPermission")
    private suspend fun openCamera(manager: CameraManager, cameraId: String): CameraDevice = suspendCancellableCoroutine { cont ->
        try {
            // Opens asynchronously. The coroutine stays suspended until one of the state callbacks
            // resumes or cancels it.
            manager.openCamera(cameraId, object : CameraDevice.StateCallback() {
                override fun onOpened(device: CameraDevice) {
                    // Reports success to the caller together with the horizontal field of view
                    // before the device is handed back.
                    cameraCallback.sendCallbackMessage(CameraResponse.newBuilder().setOk(true).setHFov(currentHFov()).build())
                    isStarted = true
                    cont.resume(device)
                }

                // Disconnection tears everything down through stop, then cancels the continuation
                // so doStartCamera does not go on to build a session.
                override fun onDisconnected(device: CameraDevice) {
                    LoggingService.writeLog(TAG, "Camera $cameraId has been disconnected", EnumLogLevel.WARN)
                    stop()
                    device.close()
                    cameraException.onCameraDisconnection()
                    cont.cancel()
                }

                override fun onError(device: CameraDevice, error: Int) {
                    // Maps the Camera2 error code to a short label that is used only in the log
                    // message.
                    val msg = when (error) {
                        CameraDevice.StateCallback.ERROR_CAMERA_DEVICE -> "Fatal (device)"
                        CameraDevice.StateCallback.ERROR_CAMERA_DISABLED -> "Device policy"
                        CameraDevice.StateCallback.ERROR_CAMERA_IN_USE -> "Camera in use"
                        CameraDevice.StateCallback.ERROR_CAMERA_SERVICE -> "Fatal (service)"
                        CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE -> "Maximum cameras in use"
                        else -> "Unknown"
                    }
                    val exc = RuntimeException("Camera $cameraId error: ($error) $msg")
                    LoggingService.writeLog(TAG, exc.message!!, EnumLogLevel.ERROR, exc)
                    stop()
                    device.close()
                    cameraException.onCameraError(error)
                    cont.cancel()
                }
            }, mainThreadHandler)
        } catch (e: CameraAccessException) {
            // Cancelling here cancels the launching coroutine in doStartCamera, so no session is
            // created after a failed open.
            LoggingService.writeLog(TAG, "openCamera: Failed to start camera", EnumLogLevel.ERROR, e)
            cont.cancel()
        } catch (e: NullPointerException) {
            LoggingService.writeLog(TAG, "openCamera: Failed to access Camera2API -> unsupported by device.", EnumLogLevel.ERROR, e)
            cont.cancel()
        } catch (e: SecurityException) {
            // A missing permission is reported as a disconnection, unlike the other two failures,
            // which are only logged.
            LoggingService.writeLog(TAG, "openCamera: Camera permission is missing", EnumLogLevel.ERROR, e)
            cameraException.onCameraDisconnection()
            cont.cancel()
        }
    }

    /**
     * Turns a mask in preview coordinates into a metering rectangle on the sensor active array,
     * then restarts the focus cycle through askFocus.
     */
    override fun autofocusZone(mask: ZmqProtobufResponse.Mask?) {
        LoggingService.writeLog(TAG, "autofocusZone()", EnumLogLevel.DEBUG)
        // Returns without changing anything when the camera is not configured or has no sensor or
        // preview size, because the mapping needs both sizes.
        val characteristics = characteristics ?: return
        if (characteristics.sensorInfoActiveArraySize == null) return
        if (characteristics.previewSize == null) return
        // A null afAvailableMode list does not stop the method here, because only an explicit
        // false from contains returns.
        if (characteristics.afAvailableMode?.contains(CameraMetadata.CONTROL_AF_MODE_AUTO) == false) {
            LoggingService.writeLog(TAG, "CONTROL_AF_MODE_AUTO is not available, we can't use area focus.", EnumLogLevel.INFO)
            return
        }
        // Front cameras are only treated as focusable when their hardware level equals 1. Every
        // other facing counts as focusable.
        focusAvailable = checkIfFocusIsUsable()

        // We need the ratio between the size of the ActiveArray (with metering area supported) and the size of the PreviewSize
        // The preview size is shown on the screen, it's what we see.
        // The active array is used for the metering area calculation

        // Define meteringRectangle from mask
        val newMeteringRectangle: MeteringRectangle? = mask?.let { fromMask ->
            LoggingService.writeLog(
                TAG,
                "AutoFocus mask : leftTop(${fromMask.leftTop.x}, ${fromMask.leftTop.y}), rightTop(${fromMask.rightTop.x}, ${fromMask.rightTop.y}), " +
                    "rightBottom(${fromMask.rightBottom.x}, ${fromMask.rightBottom.y}), leftBottom(${fromMask.leftBottom.x}, ${fromMask.leftBottom.y})",
                EnumLogLevel.DEBUG
            )

            // Ratio between the sensor activeArraySize and the actual preview size resolution
            val ratio = listOf(
                (characteristics.sensorInfoActiveArraySize!!.width().toFloat() / characteristics.previewSize!!.width),
                (characteristics.sensorInfoActiveArraySize!!.height().toFloat() / characteristics.previewSize!!.height)
            ).sorted().first()

            // The smaller ratio fits the preview inside the active array, and the axis with spare
            // room is centred by its offset. Example: active array 4000x3000 and preview 1920x1080
            // give ratios 2.083 and 2.778. The ratio is 2.083, so deltaX is 0 and deltaY = (3000 -
            // 1080*2.083)/2 = 375.
            var deltaX = 0
            var deltaY = 0
            // This branch is only taken when the height ratio is the smaller one. When the ratios
            // are equal, the vertical offset branch below runs and gives 0.
            if (ratio < (characteristics.sensorInfoActiveArraySize!!.width().toFloat() / characteristics.previewSize!!.width)) {
                deltaX = ((characteristics.sensorInfoActiveArraySize!!.width().toFloat() - (characteristics.previewSize!!.width * ratio)) / 2.0F).roundToInt()
            } else {
                deltaY = ((characteristics.sensorInfoActiveArraySize!!.height().toFloat() - (characteristics.previewSize!!.height * ratio)) / 2.0F).roundToInt()
            }
            // The rectangle is half the mask size and is shifted in by a quarter of the mask size
            // on each side. Continuing the example, a mask from (100,200) to (500,400) gives width
            // 416.7, height 208.3, left 100*2.083+0+208 = 416 and top 200*2.083+375+104 = 896.
            val width = ((fromMask.rightTop.x - fromMask.leftTop.x) * ratio) / 2
            val height = ((fromMask.leftBottom.y - fromMask.leftTop.y) * ratio) / 2
            val left = (fromMask.leftTop.x * ratio + (deltaX + (width / 2).roundToInt()))
            val top = (fromMask.leftTop.y * ratio + (deltaY + (height / 2).roundToInt()))
            LoggingService.writeLog(TAG, "AutoFocusZone : left(${left.roundToInt()}), top(${top.roundToInt()}), width(${width.roundToInt()}), height(${height.roundToInt()})", EnumLogLevel.DEBUG)
            // The MeteringRectangle arguments are x, y, width and height, plus maximum weight, so
            // left and top are the corner and not the far edge.
            val rectangle = MeteringRectangle(
                left.roundToInt(),
                top.roundToInt(),
                width.roundToInt(),
                height.roundToInt(),
                MeteringRectangle.METERING_WEIGHT_MAX
            )
            // Prevent call autofocus twice after changing metering area with the same zone.
            if (meteringRectangle?.rect == rectangle.rect) {
                // This non-local return leaves autofocusZone itself, so focusTimer is not
                // cancelled and askFocus is not called again.
                return
            }
            // A null mask keeps the previous rectangle, so the current zone is simply refocused.
            rectangle
        } ?: meteringRectangle
        meteringRectangle = newMeteringRectangle
        // Cancels any pending post-focus timer so it cannot fire while the new focus cycle runs.
        focusTimer?.cancel()
        askFocus()
    }

    /**
     * Starts a focus cycle. It marks FOCUS_ASKED and rebuilds the preview request, and
     * checkAndAddFocus then adds an AF cancel. checkFocus moves on to doAutofocusZone once AF
     * reports INACTIVE.
     */
    internal fun askFocus() {
        LoggingService.writeLog(TAG, "focus asked", EnumLogLevel.DEBUG)
        tryToFocusTimer?.cancel()
        setFocusState(FocusState.FOCUS_ASKED)
        // Passing false keeps the repeating path, so checkAndAddFocus runs on the fresh builder.
        createCaptureRequest(false)
    }

    /**
     * Synchronized because it is reached from the camera thread through checkFocus and can also be
     * reached from timers.
     */
    @Synchronized
    fun doAutofocusZone() {
        LoggingService.writeLog(TAG, "doAutofocusZone()", EnumLogLevel.DEBUG)
        focusTimer?.cancel()
        setFocusState(FocusState.FOCUS_STARTED)
        tryToFocusTimer?.cancel()
        // If AF has not locked within 1500 ms, a FocusTimer for area focus fires. Cancelling a
        // Timer makes it unusable, so a new one is created each time.
        tryToFocusTimer = Timer()
        safeSchedule { tryToFocusTimer?.schedule(focusTimer(true), 1500) }

        safeCameraUpdate {
            // Without metering-area AF support or usable focus, the state stays FOCUS_STARTED and
            // only the timer scheduled above acts.
            if (characteristics?.isMeteringAreaAFSupported != true || !focusAvailable) {
                LoggingService.writeLog(TAG, "AutoFocusZone : camera have no focus - focusAvailable:$focusAvailable ; meteringAreaSupported:${characteristics?.isMeteringAreaAFSupported}", EnumLogLevel.DEBUG)
                return@safeCameraUpdate
            }
            val requestBuilder = captureRequest
            if (requestBuilder != null) {
                // The same rectangle drives both AF and AE regions, so exposure follows the focus
                // zone.
                requestBuilder[CaptureRequest.CONTROL_AF_REGIONS] = arrayOf(meteringRectangle)
                requestBuilder[CaptureRequest.CONTROL_AE_REGIONS] = arrayOf(meteringRectangle)
                requestBuilder[CaptureRequest.CONTROL_AF_MODE] = CaptureRequest.CONTROL_AF_MODE_AUTO
                requestBuilder[CaptureRequest.CONTROL_AF_TRIGGER] = CameraMetadata.CONTROL_AF_TRIGGER_IDLE
                // The repeating request keeps the trigger at IDLE, so only the single capture
                // below carries START. Otherwise every repeated frame would retrigger AF.
                session?.setRepeatingRequest(requestBuilder.build(), previewListener, cameraHandler)

                requestBuilder[CaptureRequest.CONTROL_AF_TRIGGER] = CameraMetadata.CONTROL_AF_TRIGGER_START
                val captured = session?.capture(requestBuilder.build(), previewListener, cameraHandler)
                // Resets the builder to IDLE so that later rebuilds of the repeating request from
                // this builder do not keep START.
                requestBuilder[CaptureRequest.CONTROL_AF_TRIGGER] = CameraMetadata.CONTROL_AF_TRIGGER_IDLE
                if (captured != null) {
                    return@safeCameraUpdate
                }
            }
            // Reached when the builder is null or the session returned no capture id.
            LoggingService.writeLog(TAG, "AutoFocusZone : captureRequest is null", EnumLogLevel.DEBUG)
        }
    }

    /**
     * Chooses the AF mode for a freshly built preview request. An area zone takes priority over
     * continuous modes, and continuous video is preferred over continuous picture.
     */
    private fun checkAndAddFocus() {
        when {
            meteringRectangle != null -> {
                // With a zone set but the state not FOCUS_ASKED, nothing is added, so the
                // template's default AF mode applies.
                if (focusState == FocusState.FOCUS_ASKED) {
                    captureRequest?.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO)
                    captureRequest?.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL)
                    // Forces the last AF state back to INACTIVE, so preview frames and pictures
                    // wait again until focus is reached.
                    lastFocus = CaptureResult.CONTROL_AF_STATE_INACTIVE
                }
            }
            characteristics?.afAvailableMode?.contains(CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO) == true -> {
                focusAvailable = checkIfFocusIsUsable()
                captureRequest?.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO)
                LoggingService.writeLog(TAG, "autofocus is CONTROL_AF_MODE_CONTINUOUS_VIDEO", EnumLogLevel.DEBUG)
            }
            characteristics?.afAvailableMode?.contains(CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE) == true -> {
                focusAvailable = checkIfFocusIsUsable()
                captureRequest?.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
                LoggingService.writeLog(TAG, "autofocus is CONTROL_AF_MODE_CONTINUOUS_PICTURE", EnumLogLevel.DEBUG)
            }
            else -> {
                // With no continuous AF mode and no zone, focus is treated as unusable, and the
                // frame and picture gates stop waiting for it.
                focusAvailable = false
                LoggingService.writeLog(TAG, "autofocus not available for this camera", EnumLogLevel.DEBUG)
            }
        }
    }

    private fun checkIfFocusIsUsable(): Boolean {
        return when (characteristics?.facing) {
            Facing.FRONT -> {
                // The inner return leaves the function directly, with the same result as the when
                // branch would give.
                return characteristics?.hardWareLevel == 1
            }
            else -> true
        }
    }

    /**
     * Runs camera updates only after onOpened and before stop. Typical failures from a closed
     * session or surface are logged instead of thrown, and SecurityException is also reported as
     * ERROR_CAMERA_DISABLED.
     */
    private fun safeCameraUpdate(block: () -> Unit) {
        try {
            if (isStarted) {
                block()
            }
        } catch (e: CameraAccessException) {
            LoggingService.writeLog(TAG, "Failed to update capture request", EnumLogLevel.INFO, e)
        } catch (e: IllegalStateException) {
            LoggingService.writeLog(TAG, "Session is not active", EnumLogLevel.INFO, e)
        } catch (e: IllegalArgumentException) {
            LoggingService.writeLog(TAG, "Surface is not ready", EnumLogLevel.INFO, e)
        } catch (e: SecurityException) {
            LoggingService.writeLog(TAG, "Camera is used by another process and can't be reused", EnumLogLevel.INFO, e)
            cameraException.onCameraError(CameraDevice.StateCallback.ERROR_CAMERA_DISABLED)
        }
    }

    /**
     * java.util.Timer.schedule throws IllegalStateException once the timer has been cancelled,
     * which happens when stop runs in between.
     */
    private fun safeSchedule(block: () -> Unit) {
        try {
            block()
        } catch (e: IllegalStateException) {
            LoggingService.writeLog(TAG, "Camera is being stopped, timer scheduling will not be executed.", EnumLogLevel.INFO, e)
        }
    }

    /**
     * Called for each preview capture result on the camera thread. It first releases a deferred
     * picture and then advances the focus state machine.
     */
    private fun checkFocus(result: CaptureResult) {
        // A result with no AF state counts as INACTIVE. With a zone and FOCUS_ASKED set, this can
        // start area focus.
        lastFocus = result.get(CaptureResult.CONTROL_AF_STATE) ?: CaptureResult.CONTROL_AF_STATE_INACTIVE
        // Clears the flag before calling takePicture, so a second focused result cannot start
        // another picture.
        if (waitForPicture && lastFocus in listOf(CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED, CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED)) {
            waitForPicture = false
            takePicture(false)
        }

        LoggingService.writeLog(TAG, "Last focus level : $lastFocus", EnumLogLevel.VERBOSE)
        when {
            // AF went idle after the cancel sent by askFocus, so the area trigger can now be
            // issued.
            isFocusAsked(result) -> {
                LoggingService.writeLog(TAG, "focus is now inactive", EnumLogLevel.VERBOSE)
                if (meteringRectangle != null) {
                    doAutofocusZone()
                }
            }
            // AF reached focus after the trigger. This cancels the give-up timer and schedules the
            // non-area FocusTimer after 1500 ms.
            isFocusStarted(result) -> {
                LoggingService.writeLog(TAG, "focus ready", EnumLogLevel.VERBOSE)
                tryToFocusTimer?.cancel()
                setFocusState(FocusState.FOCUS)
                focusTimer = Timer()
                safeSchedule {
                    focusTimer?.schedule(
                        focusTimer(),
                        1500
                    )
                }
            }
            // AF locked without focus, so a new cycle is asked. This branch does not check
            // focusState.
            isFocusBlocked(result) -> {
                LoggingService.writeLog(TAG, "focus blocked", EnumLogLevel.VERBOSE)
                askFocus()
            }
        }
    }

    /**
     * True only when AF reports FOCUSED_LOCKED or PASSIVE_FOCUSED while the state is
     * FOCUS_STARTED, so a passive focus during FOCUS_ASKED does not count.
     */
    private fun isFocusStarted(result: CaptureResult): Boolean {
        listOf(CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED, CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED).forEach {
            if (it == result.get(CaptureResult.CONTROL_AF_STATE)) {
                return focusState == FocusState.FOCUS_STARTED
            }
        }
        return false
    }

    private fun isFocusAsked(result: CaptureResult): Boolean =
        result.get(CaptureResult.CONTROL_AF_STATE) == CaptureResult.CONTROL_AF_STATE_INACTIVE && focusState == FocusState.FOCUS_ASKED

    private fun isFocusBlocked(result: CaptureResult): Boolean =
        result.get(CaptureResult.CONTROL_AF_STATE) == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED

    /**
     * Gate for preview frames: a frame passes if the last AF state is focused, if focus is
     * unusable, or if focusIgnore says focus should be ignored.
     */
    private fun checkFocusForImage(): Boolean {
        return (
            lastFocus in listOf(CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED, CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED) ||
                (!focusAvailable || focusIgnore.mustFocusBeIgnored())
            )
    }

    /*
    ** Description: Callback method use to receive update on current CaptureSession.
    ** Parameters: TotalCaptureResult result, the last camera image
    */
    private val previewListener = object : CameraCaptureSession.CaptureCallback() {
        // Ignored once onCaptureProgressed has delivered an AF state. Otherwise this callback
        // becomes the source for checkFocus.
        override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
            if (!isOnCaptureProgressedAvailable) {
                LoggingService.writeLog(TAG, "onCaptureCompleted", EnumLogLevel.VERBOSE)
                isOnCaptureCompletedAvailable = true
                checkFocus(result)
            }
        }

        // Partial results only take over when they carry an AF state. If one lacks it, the flag is
        // reset and onCaptureCompleted keeps the role.
        override fun onCaptureProgressed(session: CameraCaptureSession, request: CaptureRequest, partialResult: CaptureResult) {
            if (!isOnCaptureCompletedAvailable) {
                LoggingService.writeLog(TAG, "onCaptureProgressed", EnumLogLevel.VERBOSE)
                if (partialResult.get(CaptureResult.CONTROL_AF_STATE) == null) {
                    isOnCaptureProgressedAvailable = false
                    return
                }
                isOnCaptureProgressedAvailable = true
                checkFocus(partialResult)
            }
        }
    }

    /**
     * Passed to the renderer so it can lay out the preview for the current orientation.
     */
    private fun isPortrait() = context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    /**
     * Builds the task scheduled on the focus timers. isArea is true only for the timer scheduled
     * when area focus starts.
     */
    private fun focusTimer(isArea: Boolean = false) = FocusTimer(isArea, this)

    private fun setFocusState(focusState: FocusState) {
        LoggingService.writeLog(TAG, "changing from ${this.focusState} to $focusState", EnumLogLevel.VERBOSE)
        this.focusState = focusState
    }

    /**
     * Public stop entry point. It only logs the call before delegating to stop.
     */
    override fun stopCamera() {
        LoggingService.writeLog(TAG, "stopCamera()", EnumLogLevel.DEBUG)
        stop()
    }

    /**
     * Tears down only when started. isStarted is cleared first so that queued safeCameraUpdate
     * blocks become no-ops, and the session is closed before its device.
     */
    fun stop() {
        if (isStarted) {
            isStarted = false
            focusTimer?.cancel()
            tryToFocusTimer?.cancel()
            session?.close()
            camera?.close()
            // The readers are lateinit and may never have been created, for example when
            // pictureSize was null or the camera never opened.
            if (::imageReaderPreview.isInitialized) imageReaderPreview.close()
            if (::imageReaderPicture.isInitialized) imageReaderPicture.close()
            // quitSafely lets messages already due on each looper finish before the thread ends.
            cameraThread.quitSafely()
            imageReaderThread.quitSafely()
        }
    }


    /**
     * Only records the characteristics and builds the renderer. The device is opened later,
     * through checkViewReady.
     */
    override fun startCamera(characteristics: Characteristics, handler: CameraHandler) {
        LoggingService.writeLog(TAG, "startCamera(characteristics:$characteristics)", EnumLogLevel.DEBUG)
        this.characteristics = characteristics
        viewFinder = SurfaceViewRenderer(context, handler, characteristics, cameraCallback, isPortrait())
    }

    override fun startPreview() {
        LoggingService.writeLog(TAG, "startPreview()", EnumLogLevel.DEBUG)
        // The request is rebuilt in a coroutine, while the send flags below are set right away, so
        // the first frame can pass once the request runs.
        lifecycleScope.launch(Dispatchers.Main) {
            createCaptureRequest(false)
        }
        sendPreview = true
        enableSend = true
    }

    /**
     * Frames keep arriving and are still closed in onImageAvailable, but none are sent.
     */
    override fun stopPreview() {
        LoggingService.writeLog(TAG, "stopPreview()", EnumLogLevel.DEBUG)
        sendPreview = false
    }

    override fun enableSendNextPreviewFrame() {
        LoggingService.writeLog(TAG, "Enabling sending next frame.", EnumLogLevel.VERBOSE)
        enableSend = true
    }

    /**
     * Sets or clears the AWB lock on the current builder and reissues the repeating request. An OK
     * response is sent as long as the camera is started and no exception occurs, even when the
     * builder or session was null.
     */
    override fun changeWhiteBalance(toggle: Boolean) {
        LoggingService.writeLog(TAG, "changeWhiteBalance(lock=$toggle)", EnumLogLevel.DEBUG)
        safeCameraUpdate {
            captureRequest?.set(CaptureRequest.CONTROL_AWB_LOCK, toggle)

            if (captureRequest == null || session == null) {
                LoggingService.writeLog(TAG, "changeWhiteBalance : captureRequest is null", EnumLogLevel.WARN)
            } else {
                // Reissuing is needed because a repeating request keeps the settings it was built
                // with, so changing the builder alone has no effect.
                session?.setRepeatingRequest(captureRequest!!.build(), previewListener, cameraHandler)
            }
            if (toggle) {
                sendOkCallbackFor(Request.Kind.LOCK_AWB)
            } else {
                sendOkCallbackFor(Request.Kind.UNLOCK_AWB)
            }
        }
    }

    /**
     * Same flow as changeWhiteBalance, but for the auto-exposure lock and the LOCK_AE and
     * UNLOCK_AE responses.
     */
    override fun changeAutoExposure(toggle: Boolean) {
        LoggingService.writeLog(TAG, "changeAutoExposure(lock=$toggle)", EnumLogLevel.DEBUG)
        safeCameraUpdate {
            captureRequest?.set(CaptureRequest.CONTROL_AE_LOCK, toggle)

            if (captureRequest == null || session == null) {
                LoggingService.writeLog(TAG, "changeAutoExposure : captureRequestBuilder is null", EnumLogLevel.WARN)
            } else {
                session?.setRepeatingRequest(captureRequest!!.build(), previewListener, cameraHandler)
            }
            if (toggle) {
                sendOkCallbackFor(Request.Kind.LOCK_AE)
            } else {
                sendOkCallbackFor(Request.Kind.UNLOCK_AE)
            }
        }
    }

    /**
     * Video is recorded by the view renderer through a muxer wrapper. This method records the
     * action id and audio choice in the characteristics and names the output file.
     */
    override fun startVideo(videoActionId: Int, withAudio: Boolean, flag: Boolean) {
        LoggingService.writeLog(TAG, "startVideo(videoActionId:$videoActionId): TS -> " + TimerTs.time, EnumLogLevel.DEBUG)
        characteristics?.setWithAudio(withAudio)
        characteristics?.setVideoActionId(videoActionId)
        // getVideoFileName runs after setVideoActionId, so the file name uses the id just stored.
        viewFinder.setMediaMuxer(
            MediaMuxerCaptureWrapper(
                getVideoFileName(),
                flag,
                videoActionId
            )
        )

        viewFinder.startRecording()
        isRecording = true
    }

    /**
     * Builds the path filesDir/idcheckio_temp/<id>.mp4 and creates the folder if needed. For
     * example, id 3 gives idcheckio_temp/3.mp4, and a null id falls back to the name liveness.
     */
    private fun getVideoFileName(): String {
        val outputFile = File(context.filesDir.absolutePath, "idcheckio_temp")
        if (!outputFile.exists()) {
            outputFile.mkdir()
        }
        return "${context.filesDir.absolutePath}/idcheckio_temp/" + (characteristics?.videoActionId ?: "liveness") + ".mp4"
    }

    /**
     * Sends a bare OK Response tagged with the request kind, so the caller can match it to its
     * command.
     */
    private fun sendOkCallbackFor(kind: Request.Kind) {
        val response = Response.newBuilder()
            .setRequest(kind)
            .setStatus(Response.Status.OK).build()
        cameraCallback.sendCallbackMessage(response)
    }

    /**
     * The action id is stored even when nothing is recording, while stopRecording is only called
     * for an active recording.
     */
    override fun stopVideo(videoActionId: Int?) {
        LoggingService.writeLog(TAG, "stopVideo(videoActionId:$videoActionId)", EnumLogLevel.DEBUG)
        characteristics?.setVideoActionId(videoActionId)
        if (isRecording) {
            LoggingService.writeLog(TAG, "Stopping video recording...", EnumLogLevel.DEBUG)
            viewFinder.stopRecording()
            isRecording = false
        }
    }

    /*
    ** Description, ImageReceiver by imageReaderPreview, will call onImageAvailable when frame is available for process
    ** send frame to imageBus
    */
    override fun onImageAvailable(reader: ImageReader?) {
        // Runs on the image-reader thread. acquireLatestImage drops older queued frames, so only
        // the newest frame is considered.
        if (reader != null) {
            try {
                reader.acquireLatestImage()?.apply {
                    // Frames taken while focus is still pending are dropped without being sent.
                    if (checkFocusForImage()) {
                        try {
                            if (sendPreview && enableSend) {
                                // Cleared before sending, so at most one frame is in flight until
                                // enableSendNextPreviewFrame sets it again.
                                enableSend = false
                                cameraCallback.sendNativePreview(this)
                            }
                        } catch (e: NativeException) {
                            LoggingService.writeLog(TAG, "Failed to send information to image bus.", EnumLogLevel.INFO, e)
                        }
                    }
                    // Every acquired frame is closed here, sent or not. Keeping frames open would
                    // exhaust the two-image buffer.
                    close()
                }
            } catch (e: IllegalStateException) {
                // Thrown when the reader's maximum number of images is already acquired.
                LoggingService.writeLog(TAG, "Too many images are currently acquired", EnumLogLevel.INFO, e)
            }
        }
    }

    override val cameraView: SurfaceViewRenderer get() {
        return viewFinder
    }

    /**
     * The torch state is recorded before the builder is checked, so a later rebuilt request still
     * turns it on through setFlashIfNeeded.
     */
    override fun startFlash() {
        LoggingService.writeLog(TAG, "startFlash", EnumLogLevel.VERBOSE)
        safeCameraUpdate {
            isFlashActivated = true
            if (captureRequest == null || session == null) {
                LoggingService.writeLog(TAG, "startFlash : captureRequest is null", EnumLogLevel.DEBUG)
            } else {
                captureRequest!![CaptureRequest.FLASH_MODE] = CaptureRequest.FLASH_MODE_TORCH
                session?.setRepeatingRequest(captureRequest!!.build(), previewListener, cameraHandler)
            }
        }
    }

    /**
     * Clears the torch state first, so later rebuilt requests leave the flash off.
     */
    override fun stopFlash() {
        LoggingService.writeLog(TAG, "stopFlash", EnumLogLevel.VERBOSE)
        safeCameraUpdate {
            isFlashActivated = false
            if (captureRequest == null || session == null) {
                LoggingService.writeLog(TAG, "stopFlash : captureRequest is null", EnumLogLevel.DEBUG)
            } else {
                captureRequest!![CaptureRequest.FLASH_MODE] = CaptureRequest.FLASH_MODE_OFF
                session?.setRepeatingRequest(captureRequest!!.build(), previewListener, cameraHandler)
            }
        }
    }

    /**
     * Frames from the texture go to the renderer. This is the second readiness signal for
     * checkViewReady.
     */
    override fun handleSetSurfaceTexture(st: SurfaceTexture) {
        st.setOnFrameAvailableListener(viewFinder)
        checkViewReady()
    }

    /**
     * Returns 0.0 while characteristics are unset, and that value is also what onOpened reports in
     * that case.
     */
    override fun currentHFov() = characteristics?.horizontalViewAngle ?: 0.0

    /**
     * Takes effect the next time createCaptureRequest runs, which then does one measurement
     * capture.
     */
    override fun resetSession() {
        isCaptureNeeded = true
    }

    /*
    ** Description, the camera is started on the second call only,
    **                 once both the camera and the view surface have asked for it
    */
    private fun checkViewReady() {
        // openCamera and handleSetSurfaceTexture can arrive in either order. The first only sets
        // the flag, and the second opens the device.
        if (isViewReady) {
            doStartCamera()
        } else {
            isViewReady = true
        }
    }

    /*
    ** Description, start open cameraDevice,
    **                 create session,
    **                 create imageReader,
    **                 create captureRequest and start Capture session
    */
    private fun doStartCamera() {
        // Runs on the main thread, where openCamera suspends. If opening cancels the continuation,
        // this coroutine ends before any reader or session is made.
        lifecycleScope.launch(Dispatchers.Main) {
            characteristics ?: return@launch
            camera = openCamera(cameraManager, characteristics!!.cameraID.toString())

            logOpenedCamera()

            // The preview reader matches the preview size and uses YUV_420_888, the format that
            // onImageAvailable forwards to the callback.
            imageReaderPreview = ImageReader.newInstance(
                characteristics!!.previewSize!!.width,
                characteristics!!.previewSize!!.height, ImageFormat.YUV_420_888, IMAGE_BUFFER_SIZE
            ).apply {
                setOnImageAvailableListener(this@Camera2Service, imageReaderHandler)
            }
            // Sizes the view's texture buffer to the preview size so the view surface receives
            // frames at the same resolution as the reader.
            viewFinder.mSurfaceTexture?.setDefaultBufferSize(characteristics!!.previewSize!!.width, characteristics!!.previewSize!!.height)

            val targets = mutableListOf(viewFinder.surface!!, imageReaderPreview.surface)
            // The JPEG reader is only added as a session target when a picture size is configured.
            // Requests can only target surfaces given to the session.
            characteristics!!.pictureSize?.let {
                imageReaderPicture = ImageReader.newInstance(
                    characteristics!!.previewSize!!.width,
                    characteristics!!.previewSize!!.height,
                    ImageFormat.JPEG, IMAGE_BUFFER_SIZE
                )
                targets.add(imageReaderPicture.surface)
            }

            // Suspends until the session is configured. A configuration failure throws out of this
            // coroutine.
            session = createCaptureSession(camera!!, targets, cameraHandler)
            // Liveness starts with a one-shot measurement capture. Other document types go
            // straight to the repeating preview.
            createCaptureRequest(documentType == DocumentType.LIVENESS)
        }
    }

    /**
     * Reports the hardware level both to the remote trace and to the log. The local named facing
     * actually holds the level label.
     */
    private fun logOpenedCamera() {
        val facing = when (characteristics?.hardWareLevel) {
            CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED -> "LIMITED"
            CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL -> "FULL"
            CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY -> "LEGACY"
            CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_3 -> "LEVEL_3"
            CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_EXTERNAL -> "EXTERNAL"
            else -> "UNKNOWN"
        }
        RemoteTrace.trace("Camera 2 API : hardwareLevel=$facing!")
        LoggingService.writeLog(TAG, "Camera ACTIVATED : cameraID=${characteristics?.cameraID} facing=${characteristics?.facing} -> hardwareLevel=$facing", EnumLogLevel.DEBUG)
    }

    /**
     * Synchronized because it is reached from the main thread, from an IO coroutine's completion
     * and from capture callbacks on the camera thread.
     */
    @Synchronized
    private fun createCaptureRequest(oneShot: Boolean) {
        safeCameraUpdate {
            // A fresh preview template is built each time, so only the torch setting is carried
            // over from earlier requests, through isFlashActivated.
            captureRequest = camera?.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)?.apply {
                addTarget(viewFinder.surface!!)
                addTarget(imageReaderPreview.surface)
                setFlashIfNeeded(this)
            }

            // The one-shot path skips checkAndAddFocus. Its completion calls back into this method
            // with false to start the repeating preview.
            if (oneShot || isCaptureNeeded) {
                isCaptureNeeded = false
                doOneShotCapture(captureRequest!!.build())
            } else {
                checkAndAddFocus()
                session?.setRepeatingRequest(captureRequest!!.build(), previewListener, cameraHandler)
            }
        }
    }

    /**
     * Takes a single capture whose result is reported as a measurement, then switches to the
     * repeating preview.
     */
    private fun doOneShotCapture(request: CaptureRequest) {
        try {
            LoggingService.writeLog(TAG, "Capturing sample preview for Measurement analysis", EnumLogLevel.VERBOSE)
            val captureCallback = object : CameraCaptureSession.CaptureCallback() {
                override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
                    super.onCaptureCompleted(session, request, result)
                    LoggingService.writeLog(TAG, "previewSessionStateCallback.onCaptureCompleted ${result.get(CaptureResult.LENS_APERTURE)}", EnumLogLevel.DEBUG)
                    logCharacteristics(result)
                    // This is the step that starts the repeating preview after the measurement,
                    // since no repeating request has been set on this path yet.
                    createCaptureRequest(false)
                }
            }
            // The exceptions caught below are logged, and the preview is then not restarted by
            // this path.
            session?.capture(request, captureCallback, cameraHandler)
        } catch (e: IllegalStateException) {
            LoggingService.writeLog(TAG, "previewSessionStateCallback.onConfigured: IllegalStateException while trying to capture sample preview", EnumLogLevel.INFO, e)
        } catch (e: CameraAccessException) {
            LoggingService.writeLog(TAG, "Failed to access camera", EnumLogLevel.ERROR, e)
        } catch (e: IllegalArgumentException) {
            LoggingService.writeLog(TAG, "Surface is not ready", EnumLogLevel.INFO, e)
        }
    }

    /**
     * Sends the sensor readings of one capture as a Measurement message. A missing value is sent
     * as the text N/A.
     */
    private fun logCharacteristics(result: TotalCaptureResult) {
        val iso = result.get(CaptureResult.SENSOR_SENSITIVITY)
        // Exposure time is given in nanoseconds
        val exposureDuration = result.get(CaptureResult.SENSOR_EXPOSURE_TIME)?.let { it / 1E9 }
        val aperture = result.get(CaptureResult.LENS_APERTURE)
        LoggingService.writeLog(TAG, "logCharacteristics: ISO=$iso, expoDuration=$exposureDuration, aperture=$aperture", EnumLogLevel.DEBUG)
        val measurement = ZmqProtobuf.Measurement.newBuilder()
            .setSensor(
                ZmqProtobuf.SensorMeasurement.newBuilder()
                    .setExposureTime(exposureDuration?.toString() ?: "N/A")
                    .setAperture(aperture?.toString() ?: "N/A")
                    .setSensitivity(iso?.toString() ?: "N/A")
                    .build()
            ).build()
        cameraCallback.sendCallbackMessage(measurement)
    }

    /**
     * Only adds the torch. When the flash is off, the template's default flash mode is left
     * unchanged.
     */
    private fun setFlashIfNeeded(requestBuilder: CaptureRequest.Builder) {
        if (isFlashActivated) {
            requestBuilder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_TORCH)
        }
    }

    /**
     * Turns the callback-based session creation into a suspend call that resumes with the
     * configured session or throws RuntimeException.
     */
    private suspend fun createCaptureSession(device: CameraDevice, targets: List<Surface>, handler: Handler? = null) = suspendCoroutine<CameraCaptureSession> { cont ->
        device.createCaptureSession(targets, object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(session: CameraCaptureSession) = cont.resume(session)

            override fun onConfigureFailed(session: CameraCaptureSession) {
                val exc = RuntimeException("Camera ${device.id} session configuration failed")
                LoggingService.writeLog(TAG, exc.message!!, EnumLogLevel.ERROR, exc)
                cont.resumeWithException(exc)
            }
        }, handler)
    }

    /**
     * Takes one JPEG still and returns it. The continuation is cancelled when there is no session
     * or focus is not ready yet.
     */
    private suspend fun takePhoto(): StillCaptureResult = suspendCancellableCoroutine { cont ->
        session?.apply {
            // Without usable focus, the picture is deferred. waitForPicture is set and this
            // continuation is cancelled, and checkFocus starts a fresh takePicture once AF
            // reports a focused state.
            if (lastFocus !in listOf(CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED, CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED) &&
                focusAvailable && !focusIgnore.mustFocusBeIgnored()
            ) {
                waitForPicture = true
                cont.cancel()
                return@suspendCancellableCoroutine
            }
            // Flush any images left in the image reader
            @Suppress("ControlFlowWithEmptyBody")
            while (imageReaderPicture.acquireNextImage()?.also { it.close() } != null);

            // Start a new image queue
            val imageQueue = ArrayBlockingQueue<Image>(IMAGE_BUFFER_SIZE)

            // Each still image is queued for the capture callback below. The reader can deliver
            // the image before or after onCaptureCompleted.
            imageReaderPicture.setOnImageAvailableListener({ reader ->
                val image = reader.acquireLatestImage()
                imageQueue.add(image)
            }, imageReaderHandler)

            // The still request targets only the picture reader, so the preview surfaces get no
            // frame from it.
            val captureRequest = device.createCaptureRequest(
                CameraDevice.TEMPLATE_STILL_CAPTURE).apply { addTarget(imageReaderPicture.surface) }

            capture(captureRequest.build(), object : CameraCaptureSession.CaptureCallback() {

                override fun onCaptureCompleted(
                    session: CameraCaptureSession,
                    request: CaptureRequest,
                    result: TotalCaptureResult) {
                    super.onCaptureCompleted(session, request, result)
                    // Runs in the caller's context, so the blocking take happens off the camera
                    // thread and the capture callbacks are not stalled.
                    lifecycleScope.launch(cont.context) {
                        // take blocks until the image listener has queued the still.
                        val image = try {
                            imageQueue.take()
                        } catch (e: InterruptedException) {
                            val exc = RuntimeException("Unable to acquire a still image")
                            LoggingService.writeLog(TAG, exc.message!!, EnumLogLevel.ERROR, exc)
                            cont.resumeWithException(exc)
                            return@launch
                        }

                        // Return the image to the caller
                        cont.resume(StillCaptureResult(image))

                        // Set the onImageAvailableListener to null
                        imageReaderPicture.setOnImageAvailableListener(null, null)

                        // The listener is cleared after resuming, so later frames on the picture
                        // reader are not queued by this capture.
                        LoggingService.writeLog(TAG, "Image captured", EnumLogLevel.DEBUG)
                    }
                }
            }, cameraHandler)
        } ?: cont.cancel()
    }

    /**
     * Runs the capture on Dispatchers.IO. When takePhoto cancels because focus is not ready,
     * checkFocus later calls this method again with isManual false.
     */
    override fun takePicture(isManual: Boolean) {
        LoggingService.writeLog(TAG, "takePicture(isManual:$isManual)", EnumLogLevel.DEBUG)
        lifecycleScope.launch(Dispatchers.IO) {

            // use closes the StillCaptureResult, and so the Image, even if sending throws.
            takePhoto().use { result ->
                LoggingService.writeLog(TAG, "Result received: $result", EnumLogLevel.DEBUG)

                val image = result.image
                val format = image.format
                val width = image.width
                val height = image.height
                val start = TimerTs.time

                // Timed with TimerTs, and the elapsed time is logged as PICTURE GETBYTES.
                val bytes = ImageUtils.imageToBytes(image)
                image.close()
                val stop = TimerTs.time
                LoggingService.writeLog(TAG, "PICTURE GETBYTES ${stop - start}", EnumLogLevel.VERBOSE)

                // Any format other than JPEG is labelled NV21 in the message.
                val imageFormat = if (format == ImageFormat.JPEG) {
                    ZmqProtobufResponse.eImageFormat.ImageFormat.JPEG
                } else {
                    ZmqProtobufResponse.eImageFormat.ImageFormat.NV21
                }

                val imageMessage = ZmqProtobufResponse.Image.newBuilder()
                    .setData(ByteString.copyFrom(bytes))
                    .setFormat(imageFormat)
                    .setWidth(width)
                    .setHeight(height)
                    .build()
                cameraCallback.sendCallbackMessage(imageMessage)
            }
        }.invokeOnCompletion {
            // Runs on success, on cancellation and on failure, so the repeating preview request is
            // always rebuilt after a picture attempt.
            createCaptureRequest(false)
        }
    }
}
