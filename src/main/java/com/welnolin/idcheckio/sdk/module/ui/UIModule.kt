/*
 * Turns messages from the SDK's message bus into actions on a shared view model, so that the
 * capture screen shows masks, banners, tutorials, popups and the NFC cinematic. The constructor
 * gets the view model from the host view, builds the ViewService over the root layout and sets the
 * SVG colours. The module lifecycle connects it to the bus and, on start, sends the capture
 * parameters to the view model. onMsg then sorts each incoming message by EnumMsg and dispatches
 * matching SdkAction values, keeping a little local state: the current and face sides and the last
 * document crop. View size goes the other way: initView measures it and sends it to the bus, or
 * holds it until start if the module is not yet started.
 */
package com.welnolin.idcheckio.sdk.module.ui

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.CaptureMode
import com.welnolin.idcheckio.sdk.bean.Data
import com.welnolin.idcheckio.sdk.bean.DayNightTheme
import com.welnolin.idcheckio.sdk.bean.DocumentStepType
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.OnlineContext
import com.welnolin.idcheckio.sdk.bean.Quad
import com.welnolin.idcheckio.sdk.bean.Side
import com.welnolin.idcheckio.sdk.bean.Theme
import com.welnolin.idcheckio.sdk.bean.getOrCreateOnlineConfig
import com.welnolin.idcheckio.sdk.bean.integrityCheck
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.bean.message.MsgType
import com.welnolin.idcheckio.sdk.bean.ui.DialogRetry
import com.welnolin.idcheckio.sdk.bean.ui.FalconRetryType
import com.welnolin.idcheckio.sdk.bean.ui.RetryType
import com.welnolin.idcheckio.sdk.bean.ui.StepType
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.component.IdcheckioView
import com.welnolin.idcheckio.sdk.handler.IAbstractMsgSender
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.camera.Size
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.manager.steps.UploadCallback
import com.welnolin.idcheckio.sdk.manager.steps.impl.emrtd.NFCInit
import com.welnolin.idcheckio.sdk.module.AbstractModule
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.module.Module
import com.welnolin.idcheckio.sdk.module.ui.command.Command
import com.welnolin.idcheckio.sdk.module.ui.command.IEnumCommand
import com.welnolin.idcheckio.sdk.module.ui.viewsizeinterceptor.IViewSizeInterceptor
import com.welnolin.idcheckio.sdk.service.camera.view.SurfaceViewRenderer
import com.welnolin.idcheckio.sdk.service.event.EventLogService
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.service.view.EnumMessageView
import com.welnolin.idcheckio.sdk.service.view.MessageViewType
import com.welnolin.idcheckio.sdk.service.view.TutorialId
import com.welnolin.idcheckio.sdk.service.view.ViewService
import com.welnolin.idcheckio.sdk.service.view.mvi.SdkAction
import com.welnolin.idcheckio.sdk.service.view.mvi.SdkViewModel
import com.welnolin.idcheckio.sdk.service.view.mvi.state.MaskType
import com.welnolin.idcheckio.sdk.service.view.tutorial.TutorialType
import com.welnolin.idcheckio.sdk.service.view.tutorial.startnfc.NfcCinematic
import com.welnolin.idcheckio.sdk.utils.ImageUtils
import com.welnolin.idcheckio.sdk.utils.getCompatColor
import com.welnolin.idcheckio.sdk.utils.ViewUtils
import com.welnolin.idcheckio.sdk.utils.extension.exhaustive
import com.welnolin.lottie.LottieDrawableSVG
import com.welnolin.protobuf.zmqpb.ZmqProtobuf
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse
import javax.inject.Inject

/**
 * Module for the UI layer; it both listens to the bus (onMsg) and sends to it (view size), and
 * implements the preview-ready and view-size callbacks that the camera and view code call back
 * into.
 */
class UIModule(msgHandler: IMsgHandler,
               rootView: FrameLayout,
               private val context: Context,
               private val resultListener: IFinalResultListener,
               theme: Theme,
               idcheckioView : IdcheckioView,
               dayNightTheme: DayNightTheme,
               themeConfig: Map<String, String>?
) : AbstractModule(msgHandler), Module, IPreviewReadyListener, IAbstractMsgSender, IViewSizeChanged {

    /**
     * Identifies this module as EnumModule.UI to the module framework inherited from
     * AbstractModule.
     */
    override val currentModule = EnumModule.UI

    /**
     * Obtained from a ViewModelProvider keyed on the IdcheckioView, so any module built for the
     * same view owner gets the same SdkViewModel instance and its state.
     */
    val viewModel: SdkViewModel
    /**
     * Built in init with this module as its view-size listener; it owns the real views, while most
     * UI changes below go through viewModel.dispatch instead.
     */
    val viewService: ViewService

    /**
     * Kotlin runs this block before the property initializers declared further down (documentCrop,
     * faceSide, messagesListenedTo, viewSize), so nothing here may read them.
     */
    init {

        LoggingService.writeLog("UIModule", "Create UI Module", EnumLogLevel.INFO)

        //Inject dependencies
        Idcheckio.sdkAppComponent.inject(this)

        //Init view model
        val viewModelProvider = ViewModelProvider(idcheckioView)
        // The four setters below run before initDesignSystem, so the design system is initialised
        // only once theme, day/night theme, resources and app theme are in place.
        viewModel = viewModelProvider[SdkViewModel::class.java]
        viewModel.setTheme(theme)
        viewModel.setDayNightTheme(dayNightTheme)
        viewModel.setResources(context.resources)
        viewModel.setAppTheme(context.theme)
        viewModel.initDesignSystem()

        //Create View service
        viewService = ViewService(rootView, context, this, theme, viewModel, idcheckioView, themeConfig)

        // A primary colour on the Theme overrides the day/night one; only when it is null is the
        // colour resolved from the day/night theme's resource id against the app theme.
        val mainColor = theme.primaryColor ?: ViewUtils.getColorForId(dayNightTheme.primaryColor, context.theme, context.resources)
        // Registers the SDK's default SVG colour together with the chosen main colour on the
        // Lottie SVG drawable class before any tutorial animation is drawn.
        LottieDrawableSVG.applyDynamicColor(context.getCompatColor(R.color.idcheckio_sdk_default_svg_color), mainColor)
    }

    /**
     * Subscribes to all RESULT and UI messages, plus the few extra messages in messagesListenedTo;
     * onMsg receives all of them.
     */
    override fun connectInModule() {
        LoggingService.writeLog("UIModule", "Init UI Module", EnumLogLevel.INFO)
        msgHandler.registerListenerForMsgType(this, MsgType.RESULT)
        msgHandler.registerListenerForMsgType(this, MsgType.UI)
        // messagesListenedTo is a property initialised after init, which is why registration
        // happens here at connect time and not in the constructor.
        msgHandler.registerListenerForMsgList(this, messagesListenedTo, false)
    }

    /**
     * Nothing is built at create time; all view setup happens in the constructor and in initView.
     */
    override fun createInModule() {
    }

    /**
     * Clearing viewSize here keeps a size held from this session from being sent by the next
     * startInModule.
     */
    override fun destroyInModule() {
        viewSize = null

        // Clears the views first and then the camera view held by ViewService.
        viewService.clearView(null)
        viewService.clearCamera()
    }

    /**
     * Unsubscribes with the message lists built from each message type and with the extra list
     * added in connectInModule.
     */
    override fun disconnectInModule() {
        msgHandler.removeListenerForMsgList(this, EnumMsg.groupBy(MsgType.RESULT))
        msgHandler.removeListenerForMsgList(this, EnumMsg.groupBy(MsgType.UI))
        msgHandler.removeListenerForMsgList(this, messagesListenedTo)
    }

    /**
     * Must run after the root view has a layout, since sendViewSize reads layout params or
     * measured sizes from it; the orientation comes from the current resource configuration.
     */
    fun initView() {
        LoggingService.writeLog("UIModule", "Initializing view.", EnumLogLevel.DEBUG)
        viewService.initView(context.resources.configuration.orientation)
        // Sent right after the view is set up; if the module has not started yet the size is held
        // in viewSize and sent by startInModule.
        sendViewSize()
    }

    /**
     * Called once the camera renderer exists; ViewService places its surface into the layout.
     */
    override fun onCameraReady(renderer: SurfaceViewRenderer) {
        viewService.addCameraViewToLayout(renderer)
    }

    /**
     * Each case casts the payload to the type that the message carries; a payload of another type
     * makes the cast throw, except where as? with a default is used. Messages with no case only
     * produce a verbose log line.
     */
    override fun onMsg(msg: EnumMsg, payload: Any?) {
        LoggingService.writeLog("UIModule", "Receive Msg => $msg", EnumLogLevel.DEBUG)
        when (msg) {
            EnumMsg.PROCESSING_RESULT -> {
                val results = payload as ZmqProtobufResponse.FinalProcessingResults
                // Only for document-liveness captures with at least one result; with zero results
                // nothing is dispatched and the stored intermediate bitmap is left as it was.
                if (captureParams.integrityCheck.docLiveness && results.resultsCount > 0) {
                    var bitmap: Bitmap? = null
                    // Only the first result's crop is used; any later results are ignored here.
                    val cropResult = results.getResults(0).cropResult
                    if (cropResult != null) {
                        // decodeFile returns null when the file can't be read or decoded, so the
                        // stored bitmap may be null even when a crop exists.
                        bitmap = BitmapFactory.decodeFile(cropResult.image.path)
                    }
                    viewModel.dispatch(SdkAction.StoreIntermediateBitmap(bitmap))
                }
            }
            EnumMsg.DEBUG_QUAD -> showDebugQuad(payload as Quad)
            // Face location is received but has no visual effect in this module.
            EnumMsg.FACE_LOCATION -> {}
            EnumMsg.ADJUST_CROP -> onAdjustCrop(payload as ZmqProtobuf.AdjustCropRequest)
            EnumMsg.LIVENESS_TUTORIAL -> onShowLivenessTutorial(payload as ZmqProtobuf.ShowLivenessTutorial)
            EnumMsg.DIALOG -> onShowDialog(payload as ZmqProtobuf.ShowDialog)
            EnumMsg.START_COLORS -> viewModel.dispatch(SdkAction.StartColors)
            EnumMsg.END_COLORS -> viewModel.dispatch(SdkAction.EndColors)
            EnumMsg.REGISTER_IMAGE_FOR_RETRY -> viewModel.dispatch(SdkAction.RegisterImageForRetry(payload as String))
            // Every PROMPT_RETRY_* variant goes to the same popup and differs only in the
            // RetryType, which picks the popup's content; the payload is the callback for the
            // user's choice.
            EnumMsg.PROMPT_RETRY -> showRetryPopUp(payload as SuccessOrFailure, RetryType.Default)
            EnumMsg.PROMPT_RETRY_SIDE_2 -> showRetryPopUp(payload as SuccessOrFailure, RetryType.DefaultSide2)
            EnumMsg.PROMPT_RETRY_NO_DOC_SIDE_1 -> showRetryPopUp(payload as SuccessOrFailure, RetryType.NoDocFoundSide1)
            EnumMsg.PROMPT_RETRY_NO_DOC_SIDE_2 -> showRetryPopUp(payload as SuccessOrFailure, RetryType.NoDocFoundSide2)
            EnumMsg.PROMPT_RETRY_MODEL_REJECTED -> showRetryPopUp(payload as SuccessOrFailure, RetryType.ModelRejected)
            EnumMsg.PROMPT_RETRY_DOC_EXPIRED -> showRetryPopUp(payload as SuccessOrFailure, RetryType.DocExpired)
            EnumMsg.PROMPT_RETRY_PVID_NOT_ELIGIBLE -> showRetryPopUp(payload as SuccessOrFailure, RetryType.PvidNotEligible)
            EnumMsg.PROMPT_RETRY_WRONG_FILE_FORMAT -> showRetryPopUp(payload as SuccessOrFailure, RetryType.WrongFileFormat)
            EnumMsg.PROMPT_RETRY_FACE_NOT_FOUND -> showRetryPopUp(payload as SuccessOrFailure, RetryType.NoFaceFound)
            EnumMsg.PROMPT_RETRY_DOC_NOT_USABLE_FOR_FACEREC -> showRetryPopUp(payload as SuccessOrFailure, RetryType.NoFaceOnDocument)
            // The flag says whether the second-side prompt is the one that mentions a signature.
            EnumMsg.PROMPT_SCAN_VERSO -> showSide2Popup(false, payload)
            EnumMsg.PROMPT_SCAN_VERSO_SCAN_VERSO_WITH_SIGNATURE -> showSide2Popup(true, payload)
            // The three presentation-page messages differ only in the CaptureMode passed: PROMPT
            // lets the user choose, UPLOAD and CAMERA fix the source.
            EnumMsg.PROMPT_UPLOAD_CHOICE -> viewModel.dispatch(SdkAction.ShowPresentationPage(
                    CaptureMode.PROMPT, payload as UploadCallback))
            EnumMsg.PROMPT_UPLOAD -> viewModel.dispatch(SdkAction.ShowPresentationPage(
                    CaptureMode.UPLOAD, payload as UploadCallback))
            EnumMsg.PROMPT_DOCUMENT -> viewModel.dispatch(SdkAction.ShowPresentationPage(
                    CaptureMode.CAMERA, payload as UploadCallback))
            // The tutorial is hidden before the timeout dialog appears, and that dialog is shown
            // directly with the context instead of through the view model.
            EnumMsg.PROMPT_RETRY_SESSION_TIMEOUT -> {
                viewModel.dispatch(SdkAction.HideTutorialForRetry)
                DialogRetry.SessionTimeout.show(context, sessionTimeoutCallback(payload))
            }
            EnumMsg.START_TOUCH_SCREEN -> viewModel.dispatch(SdkAction.StartFocusOnTouch)
            EnumMsg.STOP_TOUCH_SCREEN -> viewModel.dispatch(SdkAction.StopFocusOnTouch)
            // CLEAR and HIDE_ZOOM both only hide the message view; the mask stays.
            EnumMsg.CLEAR -> viewModel.dispatch(SdkAction.HideMessageView)
            // The helpers that show a message also log an event scope, so a message hidden by its
            // UIType is still recorded.
            EnumMsg.DISPLAY_MOTION -> {
                showMessage(EnumMessageView.DISPLAY_MOTION, uiType = getUiType(payload))
                EventLogService.useScope(displayMotionScope())
            }
            EnumMsg.LIVENESS_QA_ACQUIRING_DATA -> showLivenessMessage(
                    EnumMessageView.LIVENESS_QA_ACQUIRING_DATA,
                    uiType = getUiType(payload))
            EnumMsg.LIVENESS_QA_TOO_BLUR -> showLivenessMessage(
                    EnumMessageView.LIVENESS_QA_TOO_BLUR,
                    uiType = getUiType(payload))
            EnumMsg.LIVENESS_QA_WRONG_EXPOSURE -> showLivenessMessage(
                    EnumMessageView.LIVENESS_QA_WRONG_EXPOSURE,
                    uiType = getUiType(payload))
            EnumMsg.LIVENESS_QA_EXPOSURE_SIDE -> showLivenessMessage(
                    EnumMessageView.LIVENESS_QA_EXPOSURE_SIDE,
                    uiType = getUiType(payload))
            EnumMsg.LIVENESS_QA_ROLLING_INTENSITY -> showLivenessMessage(
                    EnumMessageView.LIVENESS_QA_ROLLING_INTENSITY,
                    uiType = getUiType(payload))
            EnumMsg.LIVENESS_QA_FACE_DETECTION -> showLivenessMessage(
                    EnumMessageView.LIVENESS_QA_FACE_DETECTION,
                    uiType = getUiType(payload))
            EnumMsg.LIVENESS_QA_TOO_MANY_FACES -> showLivenessMessage(
                    EnumMessageView.LIVENESS_QA_TOO_MANY_FACES,
                    uiType = getUiType(payload))
            EnumMsg.LIVENESS_QA_FACE_TOO_SMALL -> showLivenessMessage(
                    EnumMessageView.LIVENESS_QA_FACE_TOO_SMALL,
                    uiType = getUiType(payload))
            EnumMsg.LIVENESS_QA_FACE_TOO_BIG -> showLivenessMessage(
                    EnumMessageView.LIVENESS_QA_FACE_TOO_BIG,
                    uiType = getUiType(payload))
            EnumMsg.LIVENESS_QA_NOT_CENTERED -> showLivenessMessage(
                    EnumMessageView.LIVENESS_QA_NOT_CENTERED,
                    uiType = getUiType(payload))
            EnumMsg.LIVENESS_QA_MOTION -> showLivenessMessage(
                    EnumMessageView.LIVENESS_QA_MOTION,
                    uiType = getUiType(payload))
            EnumMsg.LIVENESS_QA_MOTION_ABORT_TOOBIG -> showLivenessMessage(
                    EnumMessageView.LIVENESS_QA_MOTION_ABORT_TOOBIG,
                    uiType = getUiType(payload))
            EnumMsg.LIVENESS_QA_MOTION_ABORT_LOSTFACE -> showLivenessMessage(
                    EnumMessageView.LIVENESS_QA_MOTION_ABORT_LOSTFACE,
                    uiType = getUiType(payload))
            EnumMsg.LIVENESS_QA_MOTION_ABORT_TOOBLURY -> showLivenessMessage(
                    EnumMessageView.LIVENESS_QA_MOTION_ABORT_TOOBLURY,
                    uiType = getUiType(payload))
            EnumMsg.LIVENESS_QA_MOTION_ABORT_TRANSLATE -> showLivenessMessage(
                    EnumMessageView.LIVENESS_QA_MOTION_ABORT_TRANSLATE,
                    uiType = getUiType(payload))
            EnumMsg.LIVENESS_QA_SECURE_WAIT -> showLivenessMessage(
                    EnumMessageView.LIVENESS_QA_SECURE_WAIT,
                    uiType = getUiType(payload))
            EnumMsg.LIVENESS_QA_ENV_TOO_BRIGHT -> showLivenessMessage(
                    EnumMessageView.LIVENESS_QA_ENV_TOO_BRIGHT,
                    uiType = getUiType(payload))
            EnumMsg.LIVENESS_QA_SCREEN_BRIGHTNESS_TOO_LOW -> showLivenessMessage(
                    EnumMessageView.LIVENESS_QA_SCREEN_BRIGHTNESS_TOO_LOW,
                    uiType = getUiType(payload))
            EnumMsg.SHOW_FLASH -> viewModel.dispatch(SdkAction.ShowFlash)
            EnumMsg.HIDE_FLASH -> viewModel.dispatch(SdkAction.HideFlash)
            EnumMsg.OCR_SUCCEEDED_WITHOUT_MRZ_DOCUMENT -> showMessage(
                    EnumMessageView.OCR_SUCCEEDED_WITHOUT_MRZ_DOCUMENT,
                    uiType = getUiType(payload))
            EnumMsg.OCR_SUCCEEDED_WITHOUT_MRZ_THIS_SIDE -> showMessage(
                    EnumMessageView.OCR_SUCCEEDED_WITHOUT_MRZ_THIS_SIDE,
                    uiType = getUiType(payload))
            EnumMsg.SHOW_MANUAL_BUTTON -> viewModel.dispatch(SdkAction.ShowManualButton)
            EnumMsg.HIDE_MANUAL_BUTTON -> viewModel.dispatch(SdkAction.HideManualButton)
            EnumMsg.SHOW_ZOOM -> {
                showMessage(EnumMessageView.SHOW_ZOOM, uiType = getUiType(payload))
                EventLogService.useScope(showZoomScope())
            }
            EnumMsg.HIDE_ZOOM -> viewModel.dispatch(SdkAction.HideMessageView)
            EnumMsg.IMAGE_BLUR -> {
                showMessage(EnumMessageView.IMAGE_BLUR, uiType = getUiType(payload))
                EventLogService.useScope(imageBlurScope())
            }
            EnumMsg.IMAGE_GLARE -> {
                showMessage(EnumMessageView.IMAGE_GLARE, uiType = getUiType(payload))
                EventLogService.useScope(imageGlareScope())
            }
            EnumMsg.FALCON_NETWORK_RECO_LATER_GENERIC -> showLivenessMessage(
                    EnumMessageView.FALCON_NETWORK_RECO_LATER_GENERIC,
                    uiType = getUiType(payload))
            EnumMsg.FALCON_NETWORK_RECO_LATER_SATURATED -> showLivenessMessage(
                    EnumMessageView.FALCON_NETWORK_RECO_LATER_SATURATED,
                    uiType = getUiType(payload))
            EnumMsg.FALCON_NETWORK_ABORTED_TOKEN -> showLivenessMessage(
                    EnumMessageView.FALCON_NETWORK_ABORTED_TOKEN,
                    uiType = getUiType(payload))
            EnumMsg.HIDE_CONFIRM -> {}
            EnumMsg.OCR_FAILED -> {
                showMessage(EnumMessageView.DISPLAY_MRZ, uiType = getUiType(payload))
                EventLogService.useScope(ocrFailedScope())
            }
            EnumMsg.SHOW_LOGO -> viewModel.dispatch(SdkAction.ShowLogo())
            EnumMsg.SHOW_LOADING -> viewModel.dispatch(SdkAction.ShowLoadingView)
            // Opens the same loading view as SHOW_LOADING and also logs the spinner event scope;
            // the HIDE counterpart logs its scope and then closes the loading view.
            EnumMsg.SHOW_INITIALIZATION_SPINNER -> {
                EventLogService.useScope(showInitializationSpinnerScope())
                viewModel.dispatch(SdkAction.ShowLoadingView)
            }
            EnumMsg.HIDE_INITIALIZATION_SPINNER -> {
                EventLogService.useScope(hideInitializationSpinnerScope())
                viewModel.dispatch(SdkAction.HideLoadingView)
            }
            EnumMsg.PICTURE_IN_PROGRESS -> showMessage(EnumMessageView.DISPLAY_APPERTURE, uiType = getUiType(payload))
            EnumMsg.SHOW_SCANNER_ANIMATION -> {
                viewModel.dispatch(SdkAction.HideMessageView)
                // A missing or non-Boolean payload is treated as false.
                viewModel.dispatch(SdkAction.ShowMaskInfiniteAnimation(payload as? Boolean ?: false))
                EventLogService.useScope(showScannerAnimationScope())
            }
            // Hiding the scanner animation only logs its event scope; no view action is
            // dispatched.
            EnumMsg.HIDE_SCANNER_ANIMATION -> EventLogService.useScope(hideScannerAnimationScope())
            EnumMsg.OCR_CHECKSUM_KO -> {
                showMessage(EnumMessageView.OCR_SUCCEEDED_WITHOUT_MRZ_DOCUMENT, uiType = getUiType(payload))
                EventLogService.useScope(ocrChecksumKoScope())
            }
            EnumMsg.OCR_BAD_DOCTYPE -> {
                showMessage(EnumMessageView.REJECTED_DOCUMENT, uiType = getUiType(payload))
                EventLogService.useScope(ocrBadDoctypeScope())
            }
            // A document quad marks the end of any waiting state: it shows the mask, drops the
            // loading view and the audio/video tutorial, then moves the mask to the quad.
            EnumMsg.QUAD -> {
                val quad = payload as Quad
                LoggingService.writeLog("UIModule", "Receive quad => $quad", EnumLogLevel.DEBUG)
                // An empty quad changes nothing, so the mask keeps its last position and the
                // loading view stays.
                if (!quad.isEmpty()) {
                    viewModel.dispatch(SdkAction.ShowMask)
                    viewModel.dispatch(SdkAction.HideLoadingView)
                    viewModel.dispatch(SdkAction.HideTutorialForAudioVideo)
                    viewModel.dispatch(SdkAction.UpdateMask(quad))
                }
            }
            // Unlike QUAD, a face quad is applied even when empty and does not show the mask or
            // hide other views.
            EnumMsg.FACE_QUAD -> {
                val quadFace = payload as Quad
                LoggingService.writeLog("UIModule", "Receive quad => $quadFace", EnumLogLevel.DEBUG)
                viewModel.dispatch(SdkAction.UpdateMask(quadFace))
            }
            EnumMsg.HIDE_VIDEO_IN_TUTORIAL -> viewModel.dispatch(SdkAction.HideVideoOnTutorial)
            // Shows the face mask and closes the three overlays that could sit on top of it:
            // tutorial, consent card and loading view.
            EnumMsg.SHOW_FACE_MASK -> {
                viewModel.dispatch(SdkAction.ShowFaceMask)
                viewModel.dispatch(SdkAction.HideTutorialForAudioVideo)
                viewModel.dispatch(SdkAction.HideConsentCard)
                viewModel.dispatch(SdkAction.HideLoadingView)
            }
            EnumMsg.SHOW_MASK -> viewModel.dispatch(SdkAction.ShowMask)
            // The event scope is logged in every case; a VIDEOIDSCAN step is checked first, so it
            // wins even when the document type is LIVENESS, and other steps dispatch nothing.
            EnumMsg.DISPLAY_PROGRESS_BAR -> {
                EventLogService.useScope(displayProgressBarScope())
                if (captureParams.documentStepType == DocumentStepType.VIDEOIDSCAN) {
                    viewModel.dispatch(SdkAction.VideoScanChallengeEnd)
                } else if (captureParams.documentType == DocumentType.LIVENESS) {
                    viewModel.dispatch(SdkAction.ShowFaceMaskUploading)
                }
            }
            EnumMsg.HIDE_PROGRESS_BAR -> {}
            // Data that arrives ends the capture view: mask, message and loading view are removed
            // before the confirmation popup gets the data.
            EnumMsg.DATA -> {
                hideMaskAndMessage()
                viewModel.dispatch(SdkAction.HideLoadingView)
                viewModel.dispatch(SdkAction.ShowConfirmPopup(payload as Data, context))
            }
            EnumMsg.DEBUG_MASK -> {
                val mask = payload as ZmqProtobuf.ShowDebug.ShowMask
                // Rebuilds a Quad from the protobuf corners, passed in the order left-top,
                // left-bottom, right-top, right-bottom, together with the id and colour of the
                // debug mask.
                viewModel.dispatch(SdkAction.UpdateDebugMask(Quad(mask.m.leftTop, mask.m.leftBottom, mask.m.rightTop, mask.m.rightBottom), mask.id, mask.color))
            }
            EnumMsg.DEBUG_TEXT -> {
                val text = payload as ZmqProtobuf.ShowDebug.ShowText
                viewModel.dispatch(SdkAction.UpdateDebugText(text.text))
            }
            // End of the video capture stops the tilt animation outright, unlike HIDE_STEP_BANNER,
            // which only fades it out.
            EnumMsg.VIDEOIDSCAN_CAPTURE_FINISHED -> {
                stopTiltDocumentAnimation()
                viewModel.dispatch(SdkAction.HideMessageView)
            }
            EnumMsg.VIDEOIDSCAN_PUT_FACE_IN_TARGET -> viewModel.dispatch(SdkAction.HideMessageView)
            EnumMsg.VIDEOIDSCAN_HOLD_POSITION -> showMessage(EnumMessageView.VIDEOIDSCAN_HOLD_POSITION, uiType = getUiType(payload))
            EnumMsg.VIDEOIDSCAN_CROP_IMAGE -> {
                // A payload that isn't an Image is ignored, and documentCrop keeps its earlier
                // value.
                val image = payload as? ZmqProtobufResponse.Image
                if (image != null) {
                    // Kept in documentCrop so that later tutorials in onShowLivenessTutorial can
                    // be shown with this crop.
                    documentCrop = ImageUtils.convertProtobufImageToBitmap(image)
                    viewModel.dispatch(SdkAction.StoreIntermediateBitmap(documentCrop))
                }
            }
            // Both NFC tutorial messages clear the message and loading views first so the tutorial
            // is not drawn under them.
            EnumMsg.NFC_MISSING_TUTORIAL -> {
                viewModel.dispatch(SdkAction.HideMessageView)
                viewModel.dispatch(SdkAction.HideLoadingView)
                viewModel.dispatch(SdkAction.ShowActivateNfcTutorial(payload as SuccessOrFailure))
            }
            EnumMsg.SHOW_NFC_TUTORIAL -> {
                viewModel.dispatch(SdkAction.HideMessageView)
                viewModel.dispatch(SdkAction.HideLoadingView)
                // NFCInit carries both the callback and the NFC type that the StartNfc cinematic
                // needs.
                val initNfc = payload as NFCInit
                viewModel.dispatch(SdkAction.UpdateNfcCinematic(
                        NfcCinematic.StartNfc,
                        initNfc.successOrFailure,
                        initNfc.nfcType))
            }
            EnumMsg.DISPLAY_CINEMATIC -> viewModel.dispatch(
                    SdkAction.UpdateNfcCinematic(payload as NfcCinematic))
            EnumMsg.INIT_NFC -> viewModel.dispatch(SdkAction.UpdateNfcCinematic(NfcCinematic.NfcConnection))
            EnumMsg.NFC_FAILED_TO_CONNECT -> viewModel.dispatch(
                    SdkAction.UpdateNfcCinematic(NfcCinematic.NfcConnectionTips, payload as SuccessOrFailure))
            EnumMsg.START_NFC -> viewModel.dispatch(SdkAction.UpdateNfcCinematic(NfcCinematic.NfcChipDetection))
            EnumMsg.CHIP_FOUND -> viewModel.dispatch(SdkAction.UpdateNfcCinematic(NfcCinematic.NfcReading))
            EnumMsg.SHOW_NFC_RESULT -> {
                // True picks the success cinematic and false the error one; a null payload makes
                // the cast throw.
                if (payload as Boolean)
                    viewModel.dispatch(SdkAction.UpdateNfcCinematic(NfcCinematic.NfcSuccess))
                else
                    viewModel.dispatch(SdkAction.UpdateNfcCinematic(NfcCinematic.NfcError))
            }
            EnumMsg.NFC_BACK_PRESSED -> viewModel.dispatch(SdkAction.NfcBackPressed)
            EnumMsg.HIDE_TUTORIAL -> viewModel.dispatch(SdkAction.HideTutorial)
            // A missing or non-Boolean payload is treated as failure, so the completion mask shows
            // the unsuccessful state.
            EnumMsg.SHOW_END_CAPTURE_MASK -> showThanksAndCompleteMask(payload as? Boolean ?: false)
            EnumMsg.CHALLENGE_QUAD -> {
                viewModel.dispatch(SdkAction.ShowChallengeMask(payload as Quad))
            }
            // A null image gives a null face bitmap instead of skipping the dispatch, which clears
            // any stored challenge face.
            EnumMsg.CHALLENGE_FACE -> viewModel.dispatch(SdkAction.StoreChallengeFace((payload as ZmqProtobufResponse.Image?)?.let { ImageUtils.convertProtobufImageToBitmap(it) }))
            EnumMsg.START_VIDEO -> viewModel.dispatch(SdkAction.ShowVideoPoint)
            EnumMsg.STOP_VIDEO -> viewModel.dispatch(SdkAction.HideVideoPoint)
            EnumMsg.HIDE_MASK_AND_MESSAGE -> hideMaskAndMessage()
            EnumMsg.SHOW_LOADING_CARD -> viewModel.dispatch(SdkAction.ShowLoadingCard)
            // currentSide is kept locally because the DOC_CENTER and DOC_TILT banners compare it
            // with faceSide.
            EnumMsg.UPDATE_SIDE -> {
                currentSide = payload as Side
                viewModel.dispatch(SdkAction.UpdateSide(currentSide))
            }
            // The payload is the function to run if the user confirms leaving; the cast to a
            // function type is not checked at run time, so a wrong payload only fails when it is
            // called.
            EnumMsg.CONFIRM_ABORT_ACTION -> viewModel.dispatch(SdkAction.ShowQuitConfirmation(payload as () -> Unit))
            EnumMsg.NB_STEPS_EXPECTED -> viewModel.dispatch(SdkAction.UpdateExpectedSteps(payload as Int))
            EnumMsg.RESET_CURRENT_STEP -> viewModel.dispatch(SdkAction.ResetCurrentStep)
            // Ends a step: fades out the tilt animation, marks the step as ended and then hides
            // the banner.
            EnumMsg.HIDE_STEP_BANNER -> {
                fadeOutTiltDocumentAnimation()
                viewModel.dispatch(SdkAction.ShowStepEnd)
                viewModel.dispatch(SdkAction.HideBanner)
            }
            // The flag is true while the side being scanned is the face side; both start as
            // Side.FIRST, so it stays true until UPDATE_SIDE or SET_FACE_SIDE changes one of them.
            EnumMsg.DOC_CENTER -> viewModel.dispatch(SdkAction.ShowNewStepBanner(StepType.CenterDoc(currentSide == faceSide)))
            // The tilt step shows the banner, switches the mask to determinate crop progress and
            // starts the x-axis tilt animation for the current orientation.
            EnumMsg.DOC_TILT -> {
                viewModel.dispatch(SdkAction.ShowNewStepBanner(StepType.TiltDoc(currentSide == faceSide)))
                viewModel.dispatch(SdkAction.ShowCropProgressQuad(MaskType.CROP_DETERMINATE))
                showTileDocumentXAxisAnimation()
            }
            // The face challenge uses the same progress quad as the tilt step, with the
            // face-challenge mask type.
            EnumMsg.DOC_TARGET -> {
                viewModel.dispatch(SdkAction.ShowNewStepBanner(StepType.FaceChallenge))
                viewModel.dispatch(SdkAction.ShowCropProgressQuad(MaskType.FACE_CHALLENGE_DETERMINATE))
            }
            EnumMsg.LIVE_CENTER -> viewModel.dispatch(SdkAction.ShowNewStepBanner(StepType.CenterFace))
            // Both live challenges switch the face mask to progress mode before the banner is
            // shown.
            EnumMsg.LIVE_TURN -> {
                viewModel.dispatch(SdkAction.ShowFaceMaskProgress)
                viewModel.dispatch(SdkAction.ShowNewStepBanner(StepType.TurnFace))
            }
            EnumMsg.LIVE_HAND -> {
                viewModel.dispatch(SdkAction.ShowFaceMaskProgress)
                viewModel.dispatch(SdkAction.ShowNewStepBanner(StepType.CoverEye))
            }
            EnumMsg.CHALLENGES_DURATION -> viewModel.dispatch(
                    SdkAction.UpdateChallengesDuration(payload as String))
            EnumMsg.NOTIFY_UPLOAD -> viewModel.dispatch(SdkAction.NotifyUpload(payload as Boolean))
            // Set from outside; from then on DOC_CENTER and DOC_TILT compare currentSide with this
            // value.
            EnumMsg.SET_FACE_SIDE -> {
                faceSide = payload as Side
                viewModel.dispatch(SdkAction.SetFaceSide(faceSide))
            }
            // Consent counts as given only when the online config's biometricConsent is exactly
            // true; false or null both show the card without consent.
            EnumMsg.PROMPT_BIOMETRIC_CONSENT -> {
                viewModel.dispatch(SdkAction.HideLoadingView)
                viewModel.dispatch(SdkAction.ShowConsentCard(
                        callback = payload as SuccessOrFailure,
                        isConsentGiven = captureParams.getOrCreateOnlineConfig().biometricConsent == true,
                        documentType = captureParams.documentType
                ))
            }
            EnumMsg.SHOW_CONSENT_LOADING -> {
                viewModel.dispatch(SdkAction.ShowConsentLoading)
            }
            else -> LoggingService.writeLog("UIModule", "Unhandled msg: $msg", EnumLogLevel.VERBOSE)
        }
    }

    /**
     * The UI type decides whether a message is shown as a toast or not at all; a payload of any
     * other type, null included, falls back to TOAST.
     */
    private fun getUiType(payload: Any?): ZmqProtobuf.UIMessage.UIType {
        val uiType = payload as? ZmqProtobuf.UIMessage.UIType
        LoggingService.writeLog("UIModule", "Received UIType: $uiType", EnumLogLevel.VERBOSE)
        return uiType ?: ZmqProtobuf.UIMessage.UIType.TOAST
    }

    /**
     * Sends the main view's layout-param size with the new rotation and stores the same size in
     * the view model; the layout params are used as they are, with no fallback to the measured
     * size as in sendViewSize.
     */
    override fun onViewUpdated(rotation: ZmqProtobuf.eRotation.Rotation) {
        msgHandler.sendMessage(toString(), ZmqProtobuf.ViewSize.newBuilder()
                .setOrientation(rotation)
                .setSize(ZmqProtobuf.Size.newBuilder()
                        .setW(viewService.getMainView()!!.layoutParams.width)
                        .setH(viewService.getMainView()!!.layoutParams.height))
                .build())
        viewModel.setViewSize(Size(viewService.getMainView()!!.layoutParams.width, viewService.getMainView()!!.layoutParams.height))
        LoggingService.writeLog("UIModule", "onViewUpdated(rotation : ${rotation.name}, width : ${viewService.getMainView()!!.layoutParams.width}, height : ${viewService.getMainView()!!.layoutParams.height})", EnumLogLevel.DEBUG)
    }

    /**
     * Last crop received in VIDEOIDSCAN_CROP_IMAGE; passed to the generic tutorial in
     * onShowLivenessTutorial and null until a crop arrives.
     */
    private var documentCrop: Bitmap? = null

    /**
     * Public so the caller can set it before start; startInModule reads its onboarding type.
     */
    var onlineContext: OnlineContext = OnlineContext()

    /**
     * Fading keeps the animation visible while it fades away; stopTiltDocumentAnimation below ends
     * it at once.
     */
    private fun fadeOutTiltDocumentAnimation() {
        viewModel.dispatch(SdkAction.FadeOutVideoIdScanTiltDocumentAnimation)
    }

    private fun stopTiltDocumentAnimation() {
        viewModel.dispatch(SdkAction.StopVideoIdScanTiltDocumentAnimation)
    }

    /**
     * Orientation is read when the animation starts, so a rotation afterwards does not change the
     * chosen variant.
     */
    private fun showTileDocumentXAxisAnimation() {
        viewModel.dispatch(SdkAction.ShowVideoIdScanTiltDocumentXAxisAnimation(isPortrait = isPortrait()))
    }

    /* Shows the debug quad */
    private fun showDebugQuad(quad: Quad) {
        LoggingService.writeLog("UIModule", "Receive UIMsg => Quad : DEBUGCROPMASK", EnumLogLevel.DEBUG)
        viewModel.dispatch(SdkAction.ShowDebugQuad(quad))
    }

    /**
     * The crop mask and its source go to the adjust-crop screen, which gets the context to build
     * its UI.
     */
    private fun onAdjustCrop(request: ZmqProtobuf.AdjustCropRequest) {
        LoggingService.writeLog("UIModule", "onAdjustCropRequest => Mask = ${request.cropMask}", EnumLogLevel.DEBUG)
        viewModel.dispatch(SdkAction.ShowAdjustCrop(request.cropMask, request.source, context))
    }

    /**
     * Clears message, banner, loading view and consent card first, then picks one screen from the
     * tutorial id in the order of the when below.
     */
    private fun onShowLivenessTutorial(liveView: ZmqProtobuf.ShowLivenessTutorial) {
        LoggingService.writeLog("UIModule", "onShowLivenessTutorial => tutorial = '${liveView.id}'", EnumLogLevel.DEBUG)
        viewModel.dispatch(SdkAction.HideMessageView)
        viewModel.dispatch(SdkAction.HideBanner)
        viewModel.dispatch(SdkAction.HideLoadingView)
        viewModel.dispatch(SdkAction.HideConsentCard)
        // Only the part before the first '+' is looked up; for an id "X+Y" the code is "X", and an
        // id with no '+' is used whole.
        val tutorialType = liveView.id.split("+").first()
        val tutorialId = TutorialId.fromCode(tutorialType)

        // For ids that are Falcon errors, the current step is reset and the retry count raised
        // before any screen is chosen, whatever branch follows.
        if (tutorialId?.isFalconError == true) {
            Idcheckio.msgHandler.raiseMsg(EnumMsg.RESET_CURRENT_STEP, null)
            EventLogService.increaseCurrentRetryNb()
        }

        // A Falcon retry type takes priority over every other branch below.
        val veidRetry = FalconRetryType.isFalconRetry(tutorialId)
        when {
            veidRetry != null -> {
                viewModel.dispatch(SdkAction.ShowFalconRetry(veidRetry))
            }

            // The two fatal cases show an error tutorial whose confirm action, ExitSession,
            // reports the matching IdcheckioError to the result listener.
            tutorialId == TutorialId.FATAL_NETWORK_TOO_SLOW -> {
                viewModel.dispatch(SdkAction.ShowErrorTutorial(
                        TutorialType.FATAL_NETWORK_TOO_SLOW,
                        ExitSession(IdcheckioError.NETWORK_TOO_SLOW_ERROR.toErrorMsg())))
            }

            tutorialId == TutorialId.FATAL_VIDEO_RESOLUTION_TOO_LOW -> {
                viewModel.dispatch(SdkAction.ShowErrorTutorial(
                        TutorialType.FATAL_VIDEO_RESOLUTION_TOO_LOW,
                        ExitSession(IdcheckioError.VIDEO_RESOLUTION_TOO_LOW.toErrorMsg())))
            }

            // These two eMRTD checks compare the full id, suffix included, so an id with a '+'
            // part does not match; the chip-not-detected check below uses a prefix and so does
            // match such ids.
            liveView.id in listOf(TutorialId.ERROR_EMRTD_MOVE_SLOWLY.code,
                    TutorialId.ERROR_EMRTD_KEEP_PHONE_ON_DOC.code) -> {
                viewModel.dispatch(SdkAction.UpdateNfcCinematic(NfcCinematic.NfcReadingError))
            }

            liveView.id.startsWith(TutorialId.ERROR_EMRTD_CHIP_NOT_DETECTED.code) -> {
                viewModel.dispatch(SdkAction.UpdateNfcCinematic(NfcCinematic.NfcChipDetectionError))
            }

            else -> {
                // Any other id is shown as a generic tutorial, using the full id and the last
                // document crop, which may be null.
                EventLogService.useScope(livenessTutorialScope())
                viewModel.dispatch(SdkAction.ShowTutorial(liveView.id, documentCrop))
            }
        }
    }

    /**
     * Works out rotation and size, lets the injected interceptor adjust the builder, then sends
     * the result or holds it until start.
     */
    private fun sendViewSize() {
        //Send view size
        val rotation = when (viewService.getDeviceOrientationDegrees()) {
            // Only exact multiples of 90 map to a rotation; any other reading, such as 45, falls
            // back to ROTATION_0.
            0 -> ZmqProtobuf.eRotation.Rotation.ROTATION_0
            90 -> ZmqProtobuf.eRotation.Rotation.ROTATION_90
            180 -> ZmqProtobuf.eRotation.Rotation.ROTATION_180
            270 -> ZmqProtobuf.eRotation.Rotation.ROTATION_270
            else -> ZmqProtobuf.eRotation.Rotation.ROTATION_0
        }
        val viewSizeBuilder = ZmqProtobuf.ViewSize.newBuilder()
                .setOrientation(rotation)

        // A fixed main-view width is used as it is; with MATCH_PARENT the layout params carry no
        // real pixel size, so the measured size of the root view is used instead.
        if (viewService.getMainView()!!.layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT) {
            viewSizeBuilder.setSize(ZmqProtobuf.Size.newBuilder()
                    .setW(viewService.getMainView()!!.layoutParams.width)
                    .setH(viewService.getMainView()!!.layoutParams.height))

            viewModel.setViewSize(Size(viewService.getMainView()!!.layoutParams.width, viewService.getMainView()!!.layoutParams.height))
            LoggingService.writeLog("UIModule", "sendViewSize(rotation : ${rotation.name}, width : ${viewService.getMainView()!!.layoutParams.width}, height : ${viewService.getMainView()!!.layoutParams.height})", EnumLogLevel.DEBUG)
        } else {
            // Measured sizes are only non-zero after a layout pass, so this branch depends on
            // initView being called once the root has been measured.
            viewSizeBuilder.setSize(ZmqProtobuf.Size.newBuilder()
                    .setW(viewService.getRootView()!!.measuredWidth)
                    .setH(viewService.getRootView().measuredHeight))

            viewModel.setViewSize(Size(viewService.getRootView().measuredWidth, viewService.getRootView().measuredHeight))
            LoggingService.writeLog("UIModule", "sendViewSize(rotation : ${rotation.name}, width : ${viewService.getRootView().measuredWidth}, height : ${viewService.getRootView().measuredHeight})", EnumLogLevel.DEBUG)
        }

        //send view size to interceptor
        val viewSize = viewSizeInterceptor.onViewSizeBuilderReceived(viewSizeBuilder)

        // isStarted comes from the module base class; before start the built size is kept in
        // viewSize and startInModule sends it.
        if (isStarted) {
            msgHandler.sendMessage(toString(), viewSize.build())
        } else {
            // The interceptor's builder is rebuilt here and cast back to ViewSize, so the held
            // value is the intercepted size, not the raw one.
            this.viewSize = viewSize.build() as ZmqProtobuf.ViewSize
        }
    }

    //region commands
    fun setCommand(enumCommand: IEnumCommand, command: Command) {
        // Both ViewService and the view model keep their own command map, so each change is
        // written to both to keep them the same.
        viewService.commandList[enumCommand] = command
        viewModel.commandList[enumCommand] = command
    }

    /**
     * Removal also touches both maps; removing a command that isn't there leaves them unchanged.
     */
    fun removeCommand(enumCommand: IEnumCommand) {
        viewService.commandList.remove(enumCommand)
        viewModel.commandList.remove(enumCommand)
    }
    //endregion

    //region showMessage
    private fun showMessage(
            view: EnumMessageView,
            type: MessageViewType = MessageViewType.MIDDLE,
            uiType: ZmqProtobuf.UIMessage.UIType = ZmqProtobuf.UIMessage.UIType.TOAST) = when (uiType) {
        // Only TOAST shows anything; NONE and UNRECOGNIZED show nothing, so a message can be
        // suppressed by its UI type.
        ZmqProtobuf.UIMessage.UIType.TOAST -> viewModel.dispatch(SdkAction.ShowMessageView(view, type))
        ZmqProtobuf.UIMessage.UIType.NONE -> {
        }
        ZmqProtobuf.UIMessage.UIType.UNRECOGNIZED -> {
        }
    }.exhaustive

    /**
     * Every liveness message logs its event scope, even when its UI type hides it.
     */
    private fun showLivenessMessage(
            view: EnumMessageView,
            type: MessageViewType = MessageViewType.MIDDLE,
            uiType: ZmqProtobuf.UIMessage.UIType = ZmqProtobuf.UIMessage.UIType.TOAST
    ) {

        EventLogService.useScope(livenessMessageScope(view))

        // Selfie captures always put the message at the top, whatever position the caller asked
        // for.
        if (captureParams.documentType == DocumentType.SELFIE) {
            showMessage(view, MessageViewType.TOP, uiType)
        } else {
            showMessage(view, type, uiType)
        }
    }

    //endregion

    //region orientation mode
    private fun isPortrait() = context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    //endregion

    private fun showRetryPopUp(errorCallback: SuccessOrFailure, type: RetryType) {
        // A retry popup replaces the capture view: mask, message and loading view are removed
        // before it appears.
        hideMaskAndMessage()
        viewModel.dispatch(SdkAction.HideLoadingView)
        viewModel.dispatch(SdkAction.ShowRetryPopup(context, errorCallback, type))
    }

    /**
     * Shows the dialog over a clean screen, then counts a retry and resets the current step
     * through the global message handler.
     */
    private fun onShowDialog(dialog: ZmqProtobuf.ShowDialog) {
        LoggingService.writeLog("UIModule", "onShowDialog => dialog = [${dialog.dialogType}] ${dialog.text}", EnumLogLevel.DEBUG)
        viewModel.dispatch(SdkAction.HideMessageView)
        viewModel.dispatch(SdkAction.HideBanner)
        viewModel.dispatch(SdkAction.ShowDialog(dialog))
        EventLogService.increaseCurrentRetryNb()
        Idcheckio.msgHandler.raiseMsg(EnumMsg.RESET_CURRENT_STEP, null)
    }

    /**
     * The payload must be the UploadCallback that receives the user's answer; any other type makes
     * the cast throw.
     */
    private fun showSide2Popup(withSignature: Boolean, payload: Any?) {
        hideMaskAndMessage()
        viewModel.dispatch(SdkAction.HideLoadingView)
        viewModel.dispatch(SdkAction.ShowSide2Popup(
                isVersoWithSignature = withSignature,
                context = context,
                callback = payload as UploadCallback
        ))
    }

    /**
     * The flag picks the success or failure version of the completion mask.
     */
    private fun showThanksAndCompleteMask(success: Boolean) {
        viewModel.dispatch(SdkAction.ShowCompleteMask(success))
    }

    /**
     * Used before popups and confirmation so neither the mask nor a message stays behind them.
     */
    private fun hideMaskAndMessage() {
        viewModel.dispatch(SdkAction.HideMask)
        viewModel.dispatch(SdkAction.HideMessageView)
    }

    /**
     * captureParams and onlineContext must be set before start; the view model gets them here
     * together, once per start.
     */
    override fun startInModule() {
        viewModel.dispatch(SdkAction.SetCaptureParams(captureParams, onlineContext.onboardingType))
        // Sends a size that was held because initView ran before start, then clears it so the same
        // size is not sent twice.
        viewSize?.let {
            msgHandler.sendMessage(toString(), it)
            viewSize = null
        }
    }

    /**
     * Injected by sdkAppComponent.inject in init; reading it before that throws because it is
     * lateinit.
     */
    @Inject
    lateinit var viewSizeInterceptor: IViewSizeInterceptor

    /**
     * Confirm action for the fatal error tutorials: confirming ends the SDK session with the error
     * given.
     */
    private inner class ExitSession(private val errorMsg: ErrorMsg) : SuccessOrFailure {
        /**
         * Reports the session as failed with the stored error message to the final result
         * listener.
         */
        override fun onSuccess() = resultListener.onSdkFailed(errorMsg)
        /**
         * Only the success path is expected; calling onFailure throws IllegalArgumentException.
         */
        override fun onFailure() = throw IllegalArgumentException("Not supposed to be called.")
    }

    /**
     * Side on which the face is expected, changed only by SET_FACE_SIDE.
     */
    private var faceSide: Side = Side.FIRST
    /**
     * Starts equal to faceSide, so the two compare equal until either message changes one of them.
     */
    private var currentSide: Side = faceSide

    /**
     * Holds a built view size between initView and startInModule; null when none is waiting.
     */
    var viewSize: ZmqProtobuf.ViewSize? = null

    /**
     * Extra messages registered on top of the RESULT and UI types, and removed again in
     * disconnectInModule.
     */
    private val messagesListenedTo = listOf(
            EnumMsg.START_NFC,
            EnumMsg.NFC_ERROR,
            EnumMsg.START_VIDEO,
            EnumMsg.STOP_VIDEO
    )
}
