package com.welnolin.idcheckio.sdk.manager.steps.impl

import com.welnolin.idcheckio.gateway.repository.DocumentRepository
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.getOrCreateOnlineConfig
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.ModuleRequirement
import com.welnolin.idcheckio.sdk.manager.steps.OrientationRequest
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.manager.steps.mustUseAddAttachment
import com.welnolin.idcheckio.sdk.module.EnumModule
import java.util.EnumMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Requests the full check of the document and stores the resulting task UID. It is only done in case
 * a document UID is known and no task UID is set yet.
 *
 * @property captureParams Capture Parameters of the step, revealing the online options.
 * @property documentRepository Document Repository used to access the document check via network.
 * @property stepFinishedHandler Event generator, which indicates the end of the step/checks.
 * @property statesProvider Access to the states, allowing the class to know the states of the process.
 */
class StepCheckFull(
    captureParams: CaptureParams,
    private val documentRepository: DocumentRepository,
    private val stepFinishedHandler: StepFinishedHandler,
    private val statesProvider: IStatesProvider,
) : Step(captureParams) {
    override val requirePipes: Boolean = false

    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean {
        // The task UID check keeps the full check from being requested twice for one document. IPS
        // sessions and add-attachment captures never run it.
        return statesProvider.onlineContext.documentUid != null &&
                statesProvider.onlineContext.taskUid == null &&
                !statesProvider.onlineContext.ipsSession &&
                !captureParams.mustUseAddAttachment()
    }

    /**
     * The getter builds a new map on every access.
     */
    override val moduleRequirements: EnumMap<EnumModule, ModuleRequirement>
        get() =
            EnumMap<EnumModule, ModuleRequirement>(EnumModule::class.java).apply {
                put(EnumModule.UI, ModuleRequirement.NEEDED)
            }

    override val sideAgnostic: Boolean = true

    override val orientationRequest: OrientationRequest
        get() = OrientationRequest.DONT_CHANGE

    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        // The prerequisite ensures a document UID, so reaching this without one throws.
        val documentUid = statesProvider.onlineContext.documentUid
            ?: throw IllegalArgumentException("The document UID is null, which is abnormal.")
        // The repository takes the inverse of the online option.
        val disableManualAnalysis = !captureParams.getOrCreateOnlineConfig().enableManualAnalysis
        coroutineScopeProvider.executeSuspended {
            // The network call runs on the IO dispatcher, and the result is handled back in the
            // provided scope.
            val wrapper = withContext(Dispatchers.IO) {
                documentRepository.checkDocument(
                    statesProvider.realm, documentUid, disableManualAnalysis
                )
            }
            // Only a non-null parse result stores the task UID and finishes the step. Storing it
            // first makes the prerequisite reject a rerun.
            parseOnlineResult(stepFinishedHandler, wrapper)?.let {
                statesProvider.onlineContext.taskUid = it.taskUid
                stepFinishedHandler.onStepFinished()
            }
        }
    }
}
