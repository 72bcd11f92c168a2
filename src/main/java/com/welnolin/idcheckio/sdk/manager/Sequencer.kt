/*
 * Runs a capture session as a fixed, ordered list of steps. start() builds the modules and the
 * step list, then gotoNextStep walks the list: it skips steps whose prerequisites fail, and before
 * each step it adjusts orientation and modules. Steps report back in two ways: through the
 * StepFinishedHandler callbacks, and through messages this class listens for (processing results,
 * liveness, video scan, NFC). Each report tears the current step down asynchronously, then either
 * moves on or ends the session. statesProvider and fusedResult carry state across steps; at the
 * end the fused result goes to resultListener with the online context, or the error goes to
 * onSdkFailed.
 */
package com.welnolin.idcheckio.sdk.manager

import android.app.Activity
import android.content.Context
import com.welnolin.idcheckio.gateway.repository.ConfigurationRepository
import com.welnolin.idcheckio.gateway.repository.DocumentRepository
import com.welnolin.idcheckio.gateway.repository.FileRepository
import com.welnolin.idcheckio.gateway.repository.LivenessRepository
import com.welnolin.idcheckio.gateway.repository.TaskRepository
import com.welnolin.idcheckio.ips.usecase.LoginUseCase
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.EnumParameters
import com.welnolin.idcheckio.sdk.bean.OnlineConfig
import com.welnolin.idcheckio.sdk.bean.OnlineContext
import com.welnolin.idcheckio.sdk.bean.Orientation
import com.welnolin.idcheckio.sdk.bean.buildSide1Params
import com.welnolin.idcheckio.sdk.bean.buildSide2Params
import com.welnolin.idcheckio.sdk.bean.buildVideoScanParams
import com.welnolin.idcheckio.sdk.bean.getFalconToken
import com.welnolin.idcheckio.sdk.bean.storeFalconToken
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.bean.message.MsgType
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.handler.IAbstractMsgSender
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.result.IdcheckioResult
import com.welnolin.idcheckio.sdk.interfaces.result.ImageResult
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.states.StatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.IStepFactory
import com.welnolin.idcheckio.sdk.manager.steps.ModuleRequirement
import com.welnolin.idcheckio.sdk.manager.steps.OrientationRequest
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.manager.steps.StepId
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.module.nfc.IEmrtdSetup
import com.welnolin.idcheckio.sdk.module.ui.IFinalResultListener
import com.welnolin.idcheckio.sdk.service.event.EventLogService
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.utils.IDeviceCapabilitiesBuilder
import com.welnolin.idcheckio.sdk.utils.IFileReader
import com.welnolin.idcheckio.sdk.utils.IFileUtils
import com.welnolin.idcheckio.sdk.utils.ProtobufUtils
import com.welnolin.idcheckio.sdk.utils.extension.exhaustive
import com.welnolin.idcheckio.sdk.utils.fuse
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.NFCMessage
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse.FinalProcessingResults
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * msgHandler is not stored: it is only used in init to register this object as a listener. The
 * implemented interfaces let each step call back into the sequencer for completion, token storage,
 * activity access, retries and uploads.
 */
internal class Sequencer(
    msgHandler: IMsgHandler,
    private val sdkManager: SdkManager,
    private val resultListener: IFinalResultListener,
) : IAbstractMsgSender,
    StepFinishedHandler,
    FalconTokenStorer,
    ActivityProvider,
    IRetry,
    IUpload {

    /**
     * All lateinit fields below are filled by the component injection in init, before createSteps
     * hands them to the step factory.
     */
    @Inject
    lateinit var loginUseCase: LoginUseCase

    @Inject
    lateinit var emrtdSetup: IEmrtdSetup

    @Inject
    lateinit var configurationRepository: ConfigurationRepository

    @Inject
    lateinit var taskRepository: TaskRepository

    @Inject
    lateinit var fileRepository: FileRepository

    @Inject
    lateinit var fileReader: IFileReader

    @Inject
    lateinit var livenessRepository: LivenessRepository

    @Inject
    lateinit var documentRepository: DocumentRepository

    @Inject
    lateinit var deviceCapabilitiesBuilder: IDeviceCapabilitiesBuilder

    @Inject
    lateinit var fileUtils: IFileUtils

    @Inject
    lateinit var stepFactory: IStepFactory

    /**
     * By default each action is launched in sdkManager.lifecycleScope, so it runs only while that
     * scope is alive. The same provider is handed to every step's execute and to the
     * end-of-capture timer, and it can be replaced through this var.
     */
    var coroutineScopeProvider: CoroutineScopeProvider = object : CoroutineScopeProvider {
        override fun executeSuspended(action: suspend CoroutineScope.() -> Unit) {
            sdkManager.lifecycleScope
                .launch {
                    action()
                }
        }
    }

    /**
     * Read from sdkManager on each access rather than cached.
     */
    private val applicationContext: Context
        get() = sdkManager.applicationContext

    /**
     * Assigned only in start(); reading it earlier throws UninitializedPropertyAccessException. It
     * also holds the falcon token, which is copied into each step's params before that step runs.
     */
    lateinit var baseCaptureParams: CaptureParams
        private set
    /**
     * Filled by createSteps in run order; currentStepIndex and StepId lookups index into this
     * list.
     */
    private val steps = mutableListOf<Step>()

    /**
     * NFC failure for the current eMRTD session. Set by onNfcError or by a false NFC_RESULT,
     * cleared on START_NFC, and read on NFC_RESULT and NFC_END.
     */
    private var lastNfcError: ErrorMsg? = null
    /**
     * Gates gotoNextStep only. After stop(), a step already running still finishes and tears down,
     * but no further step starts and the session-end callback is not reached.
     */
    private var started = false

    /**
     * Result built up over the session. It is created by the first parsed result, the first upload
     * or a finished liveness step, and later results are fused into it.
     */
    private var fusedResult: IdcheckioResult? = null

    // whether the pipes between the modules are currently started
    private var pipesStarted: Boolean = true

    /**
     * One instance shared with every step, so a step's prerequisite check can see what earlier
     * steps recorded.
     */
    private val statesProvider: IStatesProvider = StatesProvider()

    // index of the current step being executed
    private var currentStepIndex = -1

    /**
     * Injection must come first, because the steps built later receive the injected repositories.
     */
    init {
        Idcheckio.sdkAppComponent.inject(this)

        // Clears any registered listeners for IPS_OK and IPS_KO on this handler before this
        // sequencer registers its own.
        msgHandler.clearListeners(setOf(EnumMsg.IPS_OK, EnumMsg.IPS_KO))

        // RESULT and NFC message types are what reach onMsg below; other message types are not
        // delivered here.
        msgHandler.registerListenerForMsgType(this, MsgType.RESULT)
        msgHandler.registerListenerForMsgType(this, MsgType.NFC)
    }

    // check if the orientation needs to be changed before starting a specific step
    private fun checkOrientation(step: Step?, request: OrientationRequest): Pair<Boolean, Orientation> {
        // Example: the device is in PORTRAIT with no previous step, and the request is
        // FORCE_FROM_PARAMETER with a non-PORTRAIT parameter. Then actual is PORTRAIT and the
        // target differs, so the result is (true, target). If the previous step already had the
        // target orientation, the result is false even when the device differs.
        val currentOrientation = sdkManager.currentOrientation
        // orientation of current step or the current orientation if previous step has not defined an orientation
        val actualStepOrientation = step?.orientation ?: currentOrientation

        val targetOrientation = when (request) {
            OrientationRequest.DONT_CHANGE -> actualStepOrientation
            OrientationRequest.FORCE_PORTRAIT -> Orientation.PORTRAIT
            // The ORIENTATION parameter must hold an Orientation, otherwise this cast throws
            // ClassCastException.
            OrientationRequest.FORCE_FROM_PARAMETER -> baseCaptureParams.getParameterOrDefault(EnumParameters.ORIENTATION) as Orientation
        }

        // changeOrientation param
        // we want to change orientation if the step orientation is not the same as the target orientation and if the current
        // orientation is not the same as the target orientation
        val isOrientationChanged = actualStepOrientation != targetOrientation && currentOrientation != targetOrientation
        return Pair(isOrientationChanged, targetOrientation)
    }

    /**
     * pipesStarted starts as true, so the first call only starts the message handler. Once a
     * teardown has stopped the pipes, the next step that needs pipes restarts the SDK API first.
     */
    private fun createPipesAndStartMessageHandler() {
        if (!pipesStarted) {
            pipesStarted = true
            Idcheckio.startOrRestartSdkApi(true)
        }
        Idcheckio.startMsgHandler()
    }

    @Suppress("LongMethod")
    private fun createSteps(params: CaptureParams) {
        // Steps are built in the order in which they are run.
        // The scan steps are built with the parameters of their own side (params1, params2), others with the base parameters.
        val context = applicationContext
        val msgHandler = Idcheckio.msgHandler
        val pipesManager = sdkManager
        // Side-specific params are derived once here and given only to the two scan steps; every
        // other step gets params or baseCaptureParams.
        val params1 = params.buildSide1Params()
        val params2 = params.buildSide2Params()

        // Login comes first so that later network steps run after it. Passing this makes the
        // sequencer the step's completion handler.
        steps += stepFactory.buildStepLogin(params, this, loginUseCase)
        steps += stepFactory.buildStepGetCustomerConf(params, statesProvider, configurationRepository, this)
        steps += stepFactory.buildStepGetTask(params, this, statesProvider, taskRepository)
        steps += stepFactory.buildStepBiometricConsent(params, this, statesProvider, msgHandler)

        // Liveness
        steps += stepFactory.buildStepStartLiveness(params, this, livenessRepository, statesProvider, this)
        steps += stepFactory.buildStepLiveness(params, msgHandler, this, statesProvider)

        // Upload Side 1
        steps += stepFactory.buildStepPromptUpload(baseCaptureParams, statesProvider, msgHandler, this)
        // The upload steps also get the fragment from sdkManager, read at build time, along with
        // this as both step handler and upload receiver.
        steps += stepFactory.buildStepUploadSide1(baseCaptureParams, statesProvider, msgHandler, this, this, pipesManager.fragment)
        steps += stepFactory.buildStepScanSide1(params1, msgHandler)
        steps += stepFactory.buildStepCreateDocument(params, documentRepository, statesProvider, context, this, fileReader, deviceCapabilitiesBuilder, msgHandler)
        steps += stepFactory.buildStepRetrySide1(baseCaptureParams, msgHandler, statesProvider, this, this)
        steps += stepFactory.buildStepCreateFolderForAttachment(baseCaptureParams, fileRepository, this, statesProvider)
        steps += stepFactory.buildStepAddAttachment(baseCaptureParams, fileRepository, statesProvider, this, fileReader)
        steps += stepFactory.buildStepThanks(baseCaptureParams, msgHandler, this)

        // Doc Liveness - Side 1
        steps += stepFactory.buildStepVideoScanStart(params, statesProvider, this, this, documentRepository, sdkManager, this, msgHandler)
        // buildVideoScanParams is called anew for each video scan step, so each step gets its own
        // params object.
        steps += stepFactory.buildStepVideoScanRun(params.buildVideoScanParams(), sdkManager, msgHandler, this, statesProvider)
        // Scan Verso - Side 2 If hasVerso
        steps += stepFactory.buildStepShowPopUpScanVersoOrSkip(msgHandler, params, statesProvider, this)
        // Upload Side 2
        steps += stepFactory.buildStepUploadSide2(baseCaptureParams, statesProvider, msgHandler, this, this, pipesManager.fragment)
        steps += stepFactory.buildStepScanSide2(params2, msgHandler)
        // Built after the side 2 scan, so it runs once the first-side processing is expected to
        // have been started.
        steps += stepFactory.buildStepVideoScanWaitProcessFirstSideToFinish(baseCaptureParams, documentRepository, statesProvider, this)
        steps += stepFactory.buildStepAddImage(baseCaptureParams, documentRepository, context, statesProvider, this, fileReader, deviceCapabilitiesBuilder)
        steps += stepFactory.buildStepRetrySide2(baseCaptureParams, msgHandler, statesProvider, this, this)
        steps += stepFactory.buildStepThanks(baseCaptureParams, msgHandler, this)

        // Doc Liveness - Side 2
        steps += stepFactory.buildStepVideoScanStart(params, statesProvider, this, this, documentRepository, sdkManager, this, msgHandler)
        steps += stepFactory.buildStepVideoScanRun(params.buildVideoScanParams(), sdkManager, msgHandler, this, statesProvider)

        // NFC Incoming
        steps += stepFactory.buildStepNfcMissingTutorial(baseCaptureParams, statesProvider, context, msgHandler, this, documentRepository)
        steps += stepFactory.buildStepStartEmrtd(baseCaptureParams, context, this, msgHandler, statesProvider)
        steps += stepFactory.buildStepEmrtdSession(baseCaptureParams, context, this, documentRepository, this, this, sdkManager, sdkManager, this, msgHandler, emrtdSetup, statesProvider)

        // Doc Liveness Fallback - Side 1
        steps += stepFactory.buildStepVideoScanStartFallback(params, statesProvider, this, this, documentRepository, sdkManager, this, msgHandler)
        steps += stepFactory.buildStepVideoScanRunFallback(params.buildVideoScanParams(), sdkManager, msgHandler, this, statesProvider)
        steps += stepFactory.buildStepVideoScanWaitProcessFirstSideToFinishFallback(baseCaptureParams, documentRepository, statesProvider, this)
        // Doc Liveness Fallback - Side 2
        steps += stepFactory.buildStepVideoScanStartFallback(params, statesProvider, this, this, documentRepository, sdkManager, this, msgHandler)
        steps += stepFactory.buildStepVideoScanRunFallback(params.buildVideoScanParams(), sdkManager, msgHandler, this, statesProvider)

        // Validation
        steps += stepFactory.buildStepCreateFolder(baseCaptureParams, fileRepository, this, statesProvider)
        steps += stepFactory.buildStepLinkDocument(baseCaptureParams, fileRepository, this, statesProvider)
        steps += stepFactory.buildStepCheckFull(baseCaptureParams, documentRepository, this, statesProvider)
    }

    // stops all modules BUT pipes listen and for logs before executing a specific action (moveToNextStep or endSession)
    private fun disconnectModulesAndDeletePipes(onDone: () -> Unit) {
        // Modules are disconnected before the pipes stop. pipesStarted is cleared right after
        // stopAllPipes is called, whether or not onDone has run yet. When the pipes are already
        // stopped, onDone runs synchronously.
        sdkManager.disconnectAllModules()
        if (pipesStarted) {
            sdkManager.stopAllPipes(onDone) // we have to have all the modules destroyed before destroying the pipes
            pipesStarted = false
        } else {
            onDone()
        }
    }

    private fun feedResultWithStatesProvider(result: IdcheckioResult, states: IStatesProvider) {
        // Fills the final result from shared state just before it is handed to the listener. For a
        // reference document, the current document and task uids become the reference uids. The
        // liveness status is copied only when one was recorded, so an existing status is not
        // overwritten with null.
        result.cisImageQualityStatus = states.documentQualityStatus
        val onlineContext = states.onlineContext

        // The ONLINE_CONFIG parameter must be an OnlineConfig, otherwise this cast throws.
        val onlineConfig = baseCaptureParams.getParameterOrDefault(EnumParameters.ONLINE_CONFIG) as OnlineConfig
        if (onlineConfig.isReferenceDocument) {
            onlineContext.referenceDocUid = onlineContext.documentUid
            onlineContext.referenceTaskUid = onlineContext.taskUid

            val bioLivenessStatus = states.bioLivenessStatus
            if (bioLivenessStatus != null) {
                onlineContext.livenessStatus = bioLivenessStatus
            }
        }

        // The uids are copied after the reference fields are set, so the result sees the updated
        // online context.
        result.onlineContext = onlineContext

        result.folderUid = onlineContext.folderUid
        result.documentUid = onlineContext.documentUid
        result.taskUid = onlineContext.taskUid
    }

    private fun getCaptureParameterForStepWithToken(aStep: Step): CaptureParams {
        // Writes the token from baseCaptureParams into the object returned by the step's
        // captureParams. When no token has been stored yet, the step params are returned
        // unchanged.
        val captureParams = aStep.captureParams
        baseCaptureParams.getFalconToken()?.let { falconToken -> captureParams.storeFalconToken(falconToken) }
        return captureParams
    }

    // moves to the next step from the current one, or to the step with nextStepId if it is not StepId.NONE
    // 'forceMoveToIndex' is the index of the previous step, whose orientation is used to decide whether the orientation must change
    private fun gotoNextStep(forceMoveToIndex: Int = -1, nextStepId: StepId = StepId.NONE) {
        // Stops the sequence after stop(), including when this is called from a finished step's
        // teardown callback.
        if (!started) {
            LoggingService.writeLog(
                "Sequencer",
                "Sequencer stopped, next step not called.",
                EnumLogLevel.DEBUG,
            )
            return
        }

        // Checks if we want to move to the next step (usually step + 1) or another specific step in the sequence.
        // It is used to support retries in session, which are there when an error occurs at a certain step, we want to give to the
        // end-user the chance to execute it again before finishing the session.
        if (nextStepId != StepId.NONE) {
            // indexOfFirst returns -1 for an unknown id, which fails the require with
            // IllegalArgumentException. Jumping back this way is what lets a retry step run an
            // earlier step again.
            currentStepIndex = steps.indexOfFirst { item -> item.stepId == nextStepId }
            require(currentStepIndex >= 0) { "Step with ID $nextStepId could not be found!" }
        } else {
            // increments by 1
            currentStepIndex++
        }

        // Running past the last step is the normal end of a session and reports success.
        if (currentStepIndex >= steps.size) {
            onSessionFinishedAsync() // end of session
            return
        }

        val nextStep = steps[currentStepIndex]

        LoggingService.writeLog("Sequencer", "Next step: $nextStep", EnumLogLevel.DEBUG)

        // A skipped step still runs its leave hooks. The recursion keeps forceMoveToIndex so that
        // orientation is compared with the last step that actually ran, and it drops nextStepId so
        // the walk continues linearly. Depth is bounded by the number of steps.
        if (!nextStep.acceptPrerequisite(statesProvider)) {
            LoggingService.writeLog("Sequencer", "Step is bypassed.", EnumLogLevel.DEBUG)
            nextStep.onLeaveStepIfSkipped(statesProvider)
            nextStep.onLeaveStepInAllCases()
            gotoNextStep(forceMoveToIndex) // go to the step + 1
            return // exit
        }

        // Only steps that declare requirePipes restart the pipes, since the teardown of the
        // previous step stops them.
        if (nextStep.requirePipes) {
            createPipesAndStartMessageHandler()
        }

        val captureParameterForStepWithToken = getCaptureParameterForStepWithToken(nextStep)

        // For the first step forceMoveToIndex is -1, so no previous step is used and the device's
        // current orientation stands in for it.
        val (isOrientationChanged, targetOrientation) = checkOrientation(
            if (forceMoveToIndex != -1) steps[forceMoveToIndex] else null,
            nextStep.orientationRequest,
        )

        // set current step orientation to target orientation
        nextStep.orientation = targetOrientation

        // Example: requirements {CAMERA: FORCE_RESTART, A: NEEDED, B: FORCE_DESTROY} give {CAMERA,
        // B}. An orientation change adds CAMERA, which a set holds once.
        val forceReset = nextStep.moduleRequirements
            .filterValues { it == ModuleRequirement.FORCE_DESTROY || it == ModuleRequirement.FORCE_RESTART }
            .keys
            .toMutableSet()

        // if orientation is changed we need to force reset camera (since UI changes to fit the orientation)
        if (isOrientationChanged) forceReset.add(EnumModule.CAMERA)

        // destroy resources and change orientation
        sdkManager.destroyModuleResources(forceReset) // use moduleRequirement here, it also has the forcestop information

        // The step starts only inside this callback, so modules come up after the orientation
        // change has been applied.
        sdkManager.changeOrientation(
            isOrientationChanged,
            targetOrientation,
        ) {
            // start modules and start the step
            startModulesAndPerformStep(nextStep, captureParameterForStepWithToken)
        }
    }

    /**
     * Only the camera module and the command setup receive the capture params; the sensor, device
     * and network modules are created without them.
     */
    private fun instantiateModules(params: CaptureParams) {
        sdkManager.createCameraModule(params)
        sdkManager.createSensorModule()
        sdkManager.createDeviceModule()
        sdkManager.createNetworkModule()
        sdkManager.initCommand(Idcheckio.msgHandler, params)
    }

    /**
     * An NFC error does not end the session: it is logged and attached to the fused result, and
     * then the sequence moves to the next step. Clearing the fallback flag tells the fallback
     * video scan steps that they are not needed.
     */
    private fun onEmrtdResult() {
        lastNfcError?.let {
            val details = it.details
            EventLogService.useScope { emrtdInfo(details) }
            fusedResult?.addErrorMsgToSessionInfos(it)
        }
        statesProvider.shouldUseVideoScanFallback = false
        terminateStepAsyncAndGoToNextStepOrExitIfError()
    }

    private fun onLivenessFinished(error: IdcheckioError?) {
        // Liveness starts a new, empty result, so anything fused before it is discarded.
        fusedResult = IdcheckioResult()
        // bio liveness has passed or has failed
        if (error == null) {
            onStepFinished() // success, go to next step
        } else {
            onStepFinishedWithError(error) // failed, end of session
        }
    }

    // maps the NFC error to an IdcheckioError and stores it until the eMRTD session ends
    private fun onNfcError(message: NFCMessage) {
        // Only the error is stored here; the session continues until NFC_END. A later error
        // replaces an earlier one.
        LoggingService.writeLog(
            "Sequencer",
            "onNfcError(${message.error})",
            EnumLogLevel.DEBUG,
        )
        when (message.error) {
            NFCMessage.Error.CARD_DISAPPEARED -> storeNfcError(
                IdcheckioError.CHIP_DISAPPEARED,
                "Connection lost between the device and the chip",
            )

            NFCMessage.Error.CARD_DETECTION_TIMEOUT -> storeNfcError(
                IdcheckioError.CHIP_DETECTION_TIMEOUT,
                "Chip detection timeout",
            )

            NFCMessage.Error.NFC_DISABLED -> storeNfcError(
                IdcheckioError.NFC_DISABLED,
                "The NFC module has been disabled during session or does not work",
            )

            NFCMessage.Error.NETWORK_ERROR -> storeNfcError(
                IdcheckioError.NETWORK_ERROR,
                "An unexpected error have happened. Please check your connectivity.",
            )

            NFCMessage.Error.SESSION_CANCELLED -> storeNfcError(
                IdcheckioError.EMRTD_SESSION_FAILED,
                "eMRTD session has failed",
            )

            // MISC passes the message's own miscError text as the detail, instead of a fixed
            // sentence.
            NFCMessage.Error.MISC -> storeNfcError(
                IdcheckioError.EMRTD_SESSION_FAILED,
                message.miscError,
            )

            NFCMessage.Error.CARD_RESPONSE_TIMEOUT -> storeNfcError(
                IdcheckioError.EMRTD_SESSION_FAILED,
                "eMRTD session has failed",
            )

            // These cases store nothing, so an earlier stored error, if any, is kept. exhaustive
            // makes a new enum value a compile error here.
            NFCMessage.Error.UNDEFINED,
            NFCMessage.Error.SESSION_CANCELED_BY_USER,
            NFCMessage.Error.UNRECOGNIZED,
            null,
            -> Unit
        }.exhaustive
    }

    private fun onResultReceived(results: FinalProcessingResults) {
        // The first parsed result becomes fusedResult, and later ones are fused into it. A
        // non-null ErrorMsg from fuse ends the session with that error instead of moving on.
        val result = ProtobufUtils.parseResults(applicationContext, results, baseCaptureParams)
        val previousResult = fusedResult
        val errorMsgs = if (previousResult != null) fuse(previousResult, result) else run {
            fusedResult = result
            null // if fusedResult is null it is the first result so error will be null
        }

        // Published so that later steps can read the latest result through statesProvider.
        statesProvider.latestIdcheckioResult = fusedResult
        terminateStepAsyncAndGoToNextStepOrExitIfError(errorMsgs = errorMsgs)
    }

    private fun onSessionFinishedAsync(exception: ErrorMsg? = null) {
        // The final result or error is reported only after the pipes are down and all module
        // resources are destroyed.
        disconnectModulesAndDeletePipes {
            sdkManager.destroyResourcesForAllModules()
            if (exception == null) {
                // we expect a result received on this place
                val result = requireNotNull(fusedResult) { "No result found, abnormal!" }
                feedResultWithStatesProvider(result, statesProvider)
                resultListener.onSdkEnd(result, statesProvider.onlineContext)
            } else {
                resultListener.onSdkFailed(exception)
            }
        }
    }

    private fun onVideoIdScanFinished(exception: IdcheckioError?) {
        // On success the image part just scanned is moved to the treated list and the falcon retry
        // counter restarts at 0 for the next part.
        if (exception == null) {
            statesProvider.currentImagePart?.let { statesProvider.treatedImageParts.add(it) }
            statesProvider.currentImagePart = null
            statesProvider.falconRetriesDone = 0
            onStepFinished()
        } else {
            onStepFinishedWithError(exception)
        }
    }

    private fun resetLastNfcError() {
        LoggingService.writeLog(
            "Sequencer",
            "resetLastNfcError(lastNfcError != null ? ${lastNfcError != null})",
            EnumLogLevel.DEBUG,
        )
        lastNfcError = null
    }

    private fun sendDocLivenessLog() {
        // The event is recorded for the side currently being scanned, read when the log is sent.
        if (statesProvider.currentlyOnFirstSide) {
            EventLogService.useScope { stepDocLivenessSide1(false) }
        } else {
            EventLogService.useScope { stepDocLivenessSide2(false) }
        }
    }

    private fun sendLivenessLog() {
        EventLogService.useScope { stepLiveness(false) }
    }

    // handles the timer of 1s 'displayed to end the capture' before resuming the success liveness
    private fun showLivenessSuccessThanksAndManageTimer(
        showThanks: Boolean,
        bioLiveness: Boolean = true,
        hideUi: Boolean = true,
        lambda: () -> Unit,
    ) {
        // With showThanks false the lambda runs at once and the other flags have no effect.
        // Otherwise the end-capture mask is shown and the coroutine waits 1000 ms. It then hides
        // the mask only when hideUi is true, and finally runs the lambda.
        coroutineScopeProvider.executeSuspended {
            launch {
                if (!showThanks) {
                    lambda()
                    return@launch
                }
                Idcheckio.msgHandler.raiseMsg(EnumMsg.SHOW_END_CAPTURE_MASK, bioLiveness)
                delay(1_000) // 1 secondes
                if (hideUi) Idcheckio.msgHandler.raiseMsg(EnumMsg.HIDE_MASK_AND_MESSAGE, null) // we hide it
                lambda() // then we end the UI
            }
        }
    }

    private fun startModulesAndPerformStep(nextStep: Step, captureParams: CaptureParams) {
        // Example: {CAMERA: FORCE_RESTART, A: FORCE_DESTROY, B: NEEDED} starts CAMERA and B. A was
        // only destroyed in gotoNextStep and is not started again.
        nextStep.moduleRequirements
            .filterValues { it == ModuleRequirement.NEEDED || it == ModuleRequirement.FORCE_RESTART }
            .keys
            .let { sdkManager.connectAndStartModules(it, captureParams, statesProvider.onlineContext) }

        sdkManager.initView() // View is an important part as it gives feedback to the user
        // The step receives the same scope provider, so its async work follows sdkManager's
        // lifecycle.
        nextStep.execute(coroutineScopeProvider)
    }

    private fun storeNfcError(idcheckioError: IdcheckioError, msg: String) {
        // Builds the ErrorMsg now from the mapped error and the detail text, and keeps it for
        // NFC_RESULT and NFC_END.
        lastNfcError = idcheckioError.toErrorMsg(msg)
    }

    private fun terminateStepAsync(whenDone: () -> Unit) {
        // currentStepIndex must point at a step that ran; after the list end, this lookup throws
        // IndexOutOfBoundsException.
        val currentStep = steps[currentStepIndex]
        currentStep.onLeaveStepIfExecuted()
        currentStep.onLeaveStepInAllCases()

        // whenDone runs only after the modules, the pipes and the step's forced-stop resources
        // have been released.
        disconnectModulesAndDeletePipes { // stop only modules listen, note that they won't be disconnected from the pipes
            sdkManager.destroyModuleResources(currentStep.outputModuleForceStop) // it waits for the resources to be released before moving to next step
            whenDone()
        }
    }

    // if {errorMsgs} is not null, the session ends with it, otherwise we go to the next step
    private fun terminateStepAsyncAndGoToNextStepOrExitIfError(nextStepId: StepId = StepId.NONE, errorMsgs: ErrorMsg? = null) {
        // Passing currentStepIndex as forceMoveToIndex lets the next step's orientation be
        // compared with the step that just ended.
        terminateStepAsync {
            // errorMsgs is not null usually when failing a step
            // don't move to another step
            if (errorMsgs != null) {
                onSessionFinishedAsync(errorMsgs)
            } else {
                gotoNextStep(forceMoveToIndex = currentStepIndex, nextStepId = nextStepId)
            }
        }
    }

    override fun onMsg(msgType: EnumMsg, data: Any?) {
        LoggingService.writeLog(
            "Sequencer",
            "onMsg($msgType)",
            EnumLogLevel.DEBUG,
        )
        when (msgType) {
            EnumMsg.PROCESSING_RESULT -> {
                // The scanner animation is raised before parsing, so it is shown while the result
                // is processed.
                Idcheckio.msgHandler.raiseMsg(EnumMsg.SHOW_SCANNER_ANIMATION, true)
                onResultReceived(data as FinalProcessingResults)
            }

            EnumMsg.LIVENESS_SUCCESS -> {
                // Both liveness outcomes show the end-capture mask for one second before finishing
                // the step.
                showLivenessSuccessThanksAndManageTimer(true) {
                    sendLivenessLog()
                    onLivenessFinished(null)
                }
            }

            EnumMsg.LIVENESS_FAILURE -> {
                showLivenessSuccessThanksAndManageTimer(true) {
                    sendLivenessLog()
                    // A payload that is not an IdcheckioError becomes null, which
                    // onLivenessFinished handles as a success.
                    onLivenessFinished(data as? IdcheckioError)
                }
            }

            EnumMsg.VIDEOIDSCAN_SUCCESS -> {
                // showThanks is false, so the lambda runs right away. The mask flags passed here
                // are ignored by the timer in that case.
                showLivenessSuccessThanksAndManageTimer(false, false, !statesProvider.shouldUseVideoScanFallback) {
                    sendDocLivenessLog()
                    onVideoIdScanFinished(null)
                }
            }

            EnumMsg.VIDEOIDSCAN_FAILURE -> {
                showLivenessSuccessThanksAndManageTimer(false, bioLiveness = false) {
                    sendDocLivenessLog()
                    // The failure payload must be an IdcheckioError, otherwise this cast throws.
                    onVideoIdScanFinished(data as IdcheckioError)
                }
            }

            // NFC
            EnumMsg.START_NFC -> resetLastNfcError()
            // The payload must be an NFCMessage, otherwise this cast throws.
            EnumMsg.NFC_ERROR -> onNfcError(data as NFCMessage)
            EnumMsg.NFC_RESULT -> {
                // A missing or non-Boolean payload counts as true. false with no stored error
                // stores EMRTD_TIMEOUT; true with a stored error becomes false. Only the displayed
                // result is decided here; the step ends on NFC_END.
                var result = data as? Boolean ?: true
                if (!result && lastNfcError == null) {
                    storeNfcError(IdcheckioError.EMRTD_TIMEOUT, "eMRTD session was not started and timed out")
                    result = false
                }
                if (result && lastNfcError != null) {
                    result = false
                }
                Idcheckio.msgHandler.raiseMsg(EnumMsg.SHOW_NFC_RESULT, result)
            }

            // NFC_END ends the eMRTD step whatever the displayed result was.
            EnumMsg.NFC_END -> onEmrtdResult()

            else -> {
                // nop
            }
        }
    }

    // Execute the modification state of Step specific to retry (step sequencement has not been modified)
    override fun onIntegrityRetryExecuted() {
        // On the first side the document uid is cleared, so the retried capture creates a new
        // document rather than adding to the old one.
        if (statesProvider.currentlyOnFirstSide) {
            statesProvider.onlineContext.documentUid = null
        }
        // drop the last image so that it is captured again
        fusedResult?.images?.let {
            // Only the last image is removed; with no images, or no result, nothing changes.
            if (it.isNotEmpty()) it.removeLast()
        }
    }

    /**
     * Clears the document uid, the fused result and the side flag so that the retried session
     * starts from the first side.
     */
    override fun onSessionRetryExecuted() {
        // Reset documentUid, firstSide and fusedResult to implement onSessionRetry feature
        statesProvider.onlineContext.documentUid = null
        statesProvider.currentlyOnFirstSide = true
        fusedResult = null
    }

    override fun onStepFinished(nextStepId: StepId) {
        // StepId.NONE moves to the next index; any other id jumps to the first step with that id.
        terminateStepAsyncAndGoToNextStepOrExitIfError(nextStepId)
    }

    override fun onStepFinishedWithError(idcheckioError: IdcheckioError, aDetailsMsg: String?, detailsError: String) {
        // The error ends the session once the step has been torn down.
        terminateStepAsyncAndGoToNextStepOrExitIfError(errorMsgs = idcheckioError.toErrorMsg(aDetailsMsg, detailsError))
    }

    override fun onStepFinishedWithNetworkError(idcheckioError: IdcheckioError, aDetailsMsg: String?) {
        terminateStepAsyncAndGoToNextStepOrExitIfError(errorMsgs = idcheckioError.toErrorMsg(aDetailsMsg))
    }

    override fun onUploadDone(filename: String) {
        // The uploaded file name is used as both the source and the cropped image.
        val imageResult = ImageResult().apply {
            source = filename
            cropped = filename
        }
        // Appends to the existing result's images, or creates a result holding just this image
        // when there is none yet.
        fusedResult?.images?.let {
            it.add(imageResult)
        } ?: run {
            val images = mutableListOf(imageResult)
            fusedResult = IdcheckioResult(images)
        }
        // On the first side any document data is cleared from the result, so only the uploaded
        // images describe it.
        if (statesProvider.currentlyOnFirstSide)
            fusedResult?.document = null
        statesProvider.latestIdcheckioResult = fusedResult
        terminateStepAsyncAndGoToNextStepOrExitIfError()
    }

    override fun provideActivity(): Activity = sdkManager.activity

    /**
     * The order matters: started must be true before gotoNextStep. baseCaptureParams must be set
     * before createSteps reads it. The online context must be in place before any module is
     * started with it.
     */
    fun start(baseParams: CaptureParams, onlineContext: OnlineContext) {
        started = true
        baseCaptureParams = baseParams
        fileUtils.clearImageCacheFolder()
        statesProvider.onlineContext = onlineContext
        instantiateModules(baseParams)
        createSteps(baseParams)

        // The UI module is started once here, before the first step. Later steps start their own
        // modules from their requirements.
        sdkManager.connectAndStartModules(listOf(EnumModule.UI), baseCaptureParams, statesProvider.onlineContext)
        gotoNextStep()
    }

    fun stop() {
        // Only the flag is cleared; steps and modules that are already running are not stopped
        // here.
        started = false
    }

    override fun storeFalconToken(token: String) {
        // Kept in the base params and copied into each later step's params by
        // getCaptureParameterForStepWithToken.
        baseCaptureParams.storeFalconToken(token)
    }
}
