/*
 * Starts a video scan session on the gateway for the current document side, and decides what
 * happens when the step is skipped instead. acceptPrerequisiteInSteps lets the step run only when
 * video scan is usable and no fallback has been requested. When the step is skipped,
 * onLeaveStepIfSkipped either raises the fallback flag or records an error. execute checks the
 * document UID, sets the step id and logs an event, then picks the first untreated image part. In
 * a coroutine it then calls the repository, stores the returned token, installs a back behavior
 * built from it, records the image part and reports completion through stepFinishedHandler.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl.videoscan

import com.welnolin.idcheckio.gateway.model.request.document.StartVideoScanRequest
import com.welnolin.idcheckio.gateway.model.response.GatewayResponse
import com.welnolin.idcheckio.gateway.model.response.ImagePart
import com.welnolin.idcheckio.gateway.model.response.VideoScanStatus
import com.welnolin.idcheckio.gateway.repository.DocumentRepository
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.manager.ActivityProvider
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.FalconTokenStorer
import com.welnolin.idcheckio.sdk.manager.ICommandRegistrar
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.ModuleRequirement
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.manager.steps.StepId
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.module.ui.command.backInFalconBuilder
import com.welnolin.idcheckio.sdk.service.event.EventLogService

import java.util.EnumMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Step to start a new Video Scan Session on Gateway */
internal open class StepVideoScanStart(
    captureParams: CaptureParams,
    private val statesProvider: IStatesProvider,
    private val falconTokenStorer: FalconTokenStorer,
    private val stepFinishedHandler: StepFinishedHandler,
    private val documentRepository: DocumentRepository,
    private val commandRegistrar: ICommandRegistrar,
    private val activityProvider: ActivityProvider,
    private val msgHandler: IMsgHandler
) : Step(captureParams) {

    /**
     * This property MUST be kept set to False.
     */
    override val requirePipes = false

    /**
     * Both this step and the fallback subclass require isVideoScanUsed, but they take opposite
     * values of shouldUseVideoScanFallback, so for any one state at most one of the two accepts.
     */
    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean {
        return isVideoScanUsed(captureParams, statesProvider) &&
                !statesProvider.shouldUseVideoScanFallback
    }

    override fun onLeaveStepIfSkipped(statesProvider: IStatesProvider) {
        when (statesProvider.videoScanStatus) {
            VideoScanStatus.AVAILABLE -> {
                // Raising the flag makes this step's prerequisite false and the fallback
                // subclass's prerequisite true, for as long as isVideoScanUsed holds.
                statesProvider.shouldUseVideoScanFallback = true
            }
            VideoScanStatus.UNAVAILABLE -> {
                // The error is recorded only on the first side; on the second side an UNAVAILABLE
                // status leaves the session infos unchanged.
                if (statesProvider.currentlyOnFirstSide) {
                    addErrorMessageToSessionInfos(
                            statesProvider,
                            IdcheckioError.DOC_LIVENESS_UNAVAILABLE,
                            "Your document is not eligible for a document liveness session.")
                }
            }
            else -> { /* nothing to do */ }
        }
    }

    /**
     * A fresh map is built on each read; only UI is marked NEEDED, and every other module is
     * absent from the map.
     */
    override val moduleRequirements: EnumMap<EnumModule, ModuleRequirement> get() {
        val moduleReq = EnumMap<EnumModule, ModuleRequirement>(EnumModule::class.java)
        moduleReq[EnumModule.UI] = ModuleRequirement.NEEDED
        return moduleReq
    }

    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        // A missing UID throws rather than reporting through stepFinishedHandler, so the failure
        // happens before any step id is set, any event is logged or any request is sent.
        val documentUid: String = statesProvider.onlineContext.documentUid
                ?: throw IllegalArgumentException("The Document UID is null, which is abnormal.")

        // The side flag alone chooses both the step id and which event is logged; true is passed
        // to either logger.
        if (statesProvider.currentlyOnFirstSide) {
            stepId = StepId.START_DOC_LIVENESS_SIDE_1
            EventLogService.useScope { it.stepDocLivenessSide1(true) }
        } else {
            stepId = StepId.START_DOC_LIVENESS_SIDE_2
            EventLogService.useScope { it.stepDocLivenessSide2(true) }
        }

        // Uses the first part not yet in treatedImageParts. If imageParts is null or every part is
        // already treated, the step finishes with VIDEO_SCAN_SESSION_FAILED and no request is
        // made.
        val imagePart: ImagePart = statesProvider.imageParts.determineImagePart(statesProvider.treatedImageParts) ?: run {
            stepFinishedHandler.onStepFinishedWithError(
                IdcheckioError.VIDEO_SCAN_SESSION_FAILED,
                "The side to treat could not be determined.",
                "VIDEO_SCAN_SESSION_FAILED")
            return
        }

        coroutineScopeProvider.executeSuspended {
            val startVideoProofRequest = StartVideoScanRequest(imagePart = imagePart)
            // Only the repository call runs on Dispatchers.IO; the rest of the block continues in
            // the scope's own context.
            val gatewayStartVideoProofResponse = withContext(Dispatchers.IO) {
                documentRepository.startVideoProof(statesProvider.realm, documentUid, startVideoProofRequest)
            }
            // A null result ends the block before any token or state is stored, so onStepFinished
            // is not called on that path.
            val startVideoProofResponseData: GatewayResponse = parseOnlineResult(
                    stepFinishedHandler,
                    gatewayStartVideoProofResponse,
                    IdcheckioError.VIDEO_SCAN_SESSION_FAILED
            ) ?: return@executeSuspended

            // A response without a token throws inside the coroutine instead of finishing the step
            // through stepFinishedHandler.
            val falconToken: String = startVideoProofResponseData.token
                    ?: throw IllegalArgumentException("Token from server is null, abnormal.")

            falconTokenStorer.storeFalconToken(falconToken)
            // The back behavior is rebuilt from the current activity and the same token that was
            // just stored, replacing the one registered before.
            commandRegistrar.backBehavior = backInFalconBuilder(activityProvider.provideActivity(), falconToken)

            // currentImagePart changes only after the gateway returned a token, just before
            // completion is signalled.
            statesProvider.currentImagePart = imagePart

            stepFinishedHandler.onStepFinished()
        }
    }
}
