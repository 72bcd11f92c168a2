/*
 * Polls the video scan session status after the first side has been captured, until the server has
 * finished processing that side. The prerequisite check admits the step only when video scan is in
 * use and exactly one image part has been treated. execute then loops on a coroutine, reading the
 * status of that first part every 800 ms. It ends with a success or error call on the step
 * finished handler.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl.videoscan

import com.welnolin.idcheckio.gateway.model.response.ImagePart
import com.welnolin.idcheckio.gateway.model.response.SessionStatus
import com.welnolin.idcheckio.gateway.repository.DocumentRepository
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.ModuleRequirement
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.manager.steps.noModuleRequirements
import com.welnolin.idcheckio.sdk.module.EnumModule

import java.util.EnumMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * This step is only for video scan.
 * This step is called after the first video scan is finished to wait for the analyze of the first upload to finish.
 */
internal class StepVideoScanWaitProcessFirstSideToFinish(
    captureParams: CaptureParams,
    private val documentRepository: DocumentRepository,
    private val statesProvider: IStatesProvider,
    private val stepFinishedHandler: StepFinishedHandler,
) : Step(captureParams) {

    override val moduleRequirements: EnumMap<EnumModule, ModuleRequirement> = noModuleRequirements()

    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean {
        return isVideoScanUsed(captureParams, statesProvider) &&
            statesProvider.treatedImageParts.size == 1
    }

    override val requirePipes = false

    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        // Fails synchronously, before any coroutine is launched, when no document UID is present
        // in the online context.
        val documentUid = statesProvider.onlineContext.documentUid
            ?: throw IllegalArgumentException("The Document UID is null, which is abnormal.")

        coroutineScopeProvider.executeSuspended {
            var mustContinue = true
            var isOk = false
            // Loop until we are sure that the first side is done or it fails.
            while (mustContinue) {
                // The repository call runs on the IO dispatcher so the blocking network request
                // stays off the caller's thread.
                val result = withContext(Dispatchers.IO) { documentRepository.getVideoScanStatus(statesProvider.realm, documentUid) }
                // A null parse result returns from the coroutine at once, so neither handler call
                // below is made here.
                val response = parseOnlineResult(
                    stepFinishedHandler,
                    result,
                    IdcheckioError.VIDEO_SCAN_SESSION_FAILED,
                ) ?: return@executeSuspended

                // The side polled follows the order of capture: if VERSO was treated first,
                // sessionVersoStatus is read.
                val status: SessionStatus? = when (statesProvider.treatedImageParts.first()) {
                    ImagePart.RECTO -> response.sessionRectoStatus
                    ImagePart.VERSO -> response.sessionVersoStatus
                    ImagePart.OTHER -> throw IllegalArgumentException("First side is OTHER, should never happen.")
                }

                isOk = status?.isOk() == true
                // Polling stops on cancellation, on a null status, or when the status reports no
                // further checking.
                mustContinue = isActive && (status?.canContinueChecking() ?: false)

                if (mustContinue) {
                    delay(800L) // wait before asking the status again
                }
            }

            // Only the last status read decides the outcome, so a null status or a final non-ok
            // status ends in the error branch.
            if (isOk) {
                stepFinishedHandler.onStepFinished()
            } else {
                stepFinishedHandler.onStepFinishedWithError(
                    error = IdcheckioError.VIDEO_SCAN_SESSION_FAILED,
                    message = "Error in the GetVideoScanStatus.",
                    details = "VIDEO_SCAN_SESSION_FAILED",
                )
            }

        }
    }
}
