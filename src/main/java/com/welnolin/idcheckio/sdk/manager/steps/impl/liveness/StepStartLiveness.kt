/*
 * Starts a liveness session with the gateway for an already known reference document. execute
 * reads the reference document uid and the consent from the shared states provider, then in a
 * coroutine logs the step, calls the repository on the IO dispatcher and parses the reply. On
 * success it writes the task and document uids into the shared online context, stores any returned
 * token and only then reports the step finished.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl.liveness

import com.welnolin.idcheckio.gateway.repository.LivenessRepository
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.getOrCreateOnlineConfig
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.FalconTokenStorer
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.ModuleRequirement
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.manager.steps.StepId
import com.welnolin.idcheckio.sdk.manager.steps.noModuleRequirements
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.service.event.EventLogService

import java.util.EnumMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Step of IDCheck.io Liveness.
 */
internal class StepStartLiveness(
    captureParams: CaptureParams,
    private val stepFinishedHandler: StepFinishedHandler,
    private val livenessRepository: LivenessRepository,
    private val statesProvider: IStatesProvider,
    private val falconTokenStorer: FalconTokenStorer
) : Step(captureParams) {

    override val requirePipes = false
    override var stepId = StepId.START_LIVENESS
    override val moduleRequirements: EnumMap<EnumModule, ModuleRequirement> = noModuleRequirements()

    /**
     * Chosen only when the capture is of the LIVENESS document type; the passed states provider is
     * not consulted.
     */
    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean {
        return captureParams.documentType == DocumentType.LIVENESS
    }

    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        val onlineContext = statesProvider.onlineContext
        // This throws before any coroutine starts, so a missing reference document uid reaches the
        // caller of execute rather than the finished handler.
        val referenceDocUid = onlineContext.referenceDocUid ?: throw IllegalArgumentException("The referenceDocUid is null, which is abnormal.")
        // A consent that was never recorded counts as given.
        val biometricConsent = statesProvider.biometricConsent ?: true
        val enableManualAnalysis = captureParams.getOrCreateOnlineConfig().enableManualAnalysis

        coroutineScopeProvider.executeSuspended {
            EventLogService.useScope {
                stepLiveness(true)
            }

            // Send start liveness gateway call
            val responseWrapper = withContext(Dispatchers.IO) {
                // The manual-analysis setting is passed negated, and the second argument is always
                // null here.
                livenessRepository.startLiveness(statesProvider.realm, null, biometricConsent, referenceDocUid, !enableManualAnalysis)
            }
            // A null parse result ends the coroutine here, skipping the context updates and
            // onStepFinished.
            val response = parseOnlineResult(stepFinishedHandler, responseWrapper) ?: return@executeSuspended

            // These are written before finishing, so they are already in the online context when
            // onStepFinished runs.
            onlineContext.taskUid = response.taskUid
            onlineContext.documentUid = response.documentUid

            EventLogService.useScope {
                onlineContext.documentUid?.let { cisDocumentUid(it) }
            }
            response.token?.let { falconTokenStorer.storeFalconToken(it) }

            stepFinishedHandler.onStepFinished()
        }
    }
}
