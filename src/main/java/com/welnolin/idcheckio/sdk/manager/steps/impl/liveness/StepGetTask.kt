package com.welnolin.idcheckio.sdk.manager.steps.impl.liveness

import com.welnolin.idcheckio.gateway.model.response.TaskStatus
import com.welnolin.idcheckio.gateway.repository.TaskRepository
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.LivenessStatus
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
import kotlinx.coroutines.withContext

/**
 * Polls the reference task until it reaches one of endedStatus or FAILED, then finishes the step
 * accordingly.
 */
internal class StepGetTask(
    captureParams: CaptureParams,
    private val stepFinishedHandler: StepFinishedHandler,
    private val statesProvider: IStatesProvider,
    private val taskRepository: TaskRepository,
) : Step(captureParams) {
    /**------------------------------------------------------------------------------------------
     * Requirements
     *
     * The whole purpose of this step, is to wait for the end of the reference task.
     * So we require no pipe for this step.
     *------------------------------------------------------------------------------------------*/

    override val requirePipes: Boolean = false

    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean =
        captureParams.documentType == DocumentType.LIVENESS

    override val moduleRequirements: EnumMap<EnumModule, ModuleRequirement> = noModuleRequirements()

    /**------------------------------------------------------------------------------------------
     * Execution
     *------------------------------------------------------------------------------------------*/

    val waitingTime = 2000
    // the reference task can end with thoses status: ENDED, or one of the warnings.
    // if the task status is FAILED, we end the step with an error.
    private val endedStatus: List<TaskStatus> = listOf(
        TaskStatus.ENDED,
        TaskStatus.MANUAL_ANALYSIS_STARTED,
        TaskStatus.CORRELATION_SEARCH_STARTED,
    )

    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        val onlineContext = statesProvider.onlineContext
        // Check if referenceDocUid exists.
        if (onlineContext.referenceDocUid.isNullOrBlank()) {
            // The document uid check comes first, so a missing uid wins over any liveness status
            // error.
            stepFinishedHandler.onStepFinishedWithError(
                IdcheckioError.MISSING_REF_DOCUMENT_UID,
                "No reference document ID found in CIS.",
            )
            // Without this return, the checks below would finish the step a second time.
            return
        }

        // Check if livenessStatus is not NO_FACE_ON_DOCUMENT/UNAVAILABLE. If it is, end the step with an error.
        if (onlineContext.livenessStatus in listOf(LivenessStatus.NO_FACE_ON_DOCUMENT, LivenessStatus.UNAVAILABLE)) {
            stepFinishedHandler.onStepFinishedWithError(
                IdcheckioError.DOC_NOT_USABLE_FACEREC,
                "The document does not contain a face and can't be used for face recognition.",
            )
        } else if (!onlineContext.referenceTaskUid.isNullOrBlank() && onlineContext.livenessStatus == null) { // if reference task is empty, skip this step.
            coroutineScopeProvider.executeSuspended {
                // The loop adds no delay of its own; each getTask call is given waitingTime
                // (2000). Any status outside endedStatus and FAILED polls again, with no limit on
                // the number of rounds.
                while (true) {
                    val taskWrapper = withContext(Dispatchers.IO) {
                        // The uid was checked non-blank before the coroutine started and is only
                        // cleared just before the loop exits.
                        taskRepository.getTask(statesProvider.realm, onlineContext.referenceTaskUid!!, waitingTime)
                    }

                    // A null result stops polling, and this loop reports nothing more for that
                    // round.
                    val taskResponse = parseOnlineResult(stepFinishedHandler, taskWrapper)
                        ?: break // break if an error occurred during response parsing

                    if (taskResponse.status in endedStatus) {
                        // Clearing the uid makes a later run of this step skip polling and finish
                        // straight away.
                        onlineContext.referenceTaskUid = null
                        stepFinishedHandler.onStepFinished()
                        break // break if we got one of the ended status
                    } else if (taskResponse.status == TaskStatus.FAILED) {
                        stepFinishedHandler.onStepFinishedWithError(
                            IdcheckioError.INVALID_REF_TASK_STATUS,
                            "Invalid reference task status. Please check your remote CIS folder.",
                        )
                        break // break if we got FAILED as status
                    }
                }
            }
        } else {
            stepFinishedHandler.onStepFinished()
        }
    }
}
