/*
 * Creates a remote folder through FileRepository for the current realm and records the returned
 * folder uid in the shared online context. The step is accepted only while a document uid exists
 * and no folder uid has been set yet, so once it stores a folder uid it will not be accepted
 * again. The request runs on the IO dispatcher. Its response goes through parseOnlineResult, and
 * only a non-null result leads to storing the uid, logging it and calling onStepFinished. The step
 * asks for the UI module and does not change the orientation.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl

import com.welnolin.idcheckio.gateway.repository.FileRepository
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.ModuleRequirement
import com.welnolin.idcheckio.sdk.manager.steps.OrientationRequest
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.service.event.EventLogService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.EnumMap

/**
 * Create a new remote file overriding Step class
 */
open class StepCreateFile(captureParams: CaptureParams,
                          val fileRepository: FileRepository,
                          private val stepFinishedHandler: StepFinishedHandler,
                          val statesProvider: IStatesProvider)
    : Step(captureParams) {
    override val requirePipes: Boolean
        get() = false

    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean {
        // Both parts must hold: with documentUid set and folderUid still null the step runs, but
        // once execute has written a folder uid this returns false.
        return statesProvider.onlineContext.documentUid != null &&
               statesProvider.onlineContext.folderUid == null
    }

    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        coroutineScopeProvider.executeSuspended{
            // Only the repository call is moved to Dispatchers.IO; parsing and the state updates
            // after it run back in the scope's own context.
            val gatewayResponse = withContext(Dispatchers.IO) {
                fileRepository.createFile(statesProvider.realm) }
            val response = parseOnlineResult(stepFinishedHandler, gatewayResponse)
            // A null parse result ends the coroutine here, so folderUid stays untouched and
            // onStepFinished is not called from this method.
            if (response == null) {
                return@executeSuspended
            }

            // This is written before onStepFinished, so the prerequisite checks of later steps
            // already see the new uid. A response with a null folderUid stores null.
            statesProvider.onlineContext.folderUid = response.folderUid
            EventLogService.useScope {
                // The event is logged only for a non-null uid, so a null folderUid is stored but
                // not logged.
                response.folderUid?.let {
                    cisFolderUid(it)
                }
            }
            stepFinishedHandler.onStepFinished()
        }
    }
    override val sideAgnostic: Boolean
        get() = true

    override val moduleRequirements: EnumMap<EnumModule, ModuleRequirement>
        get() {
            // The getter builds a new map on every access, with UI as its only entry.
            val requirements = EnumMap<EnumModule, ModuleRequirement>(EnumModule::class.java)
            requirements[EnumModule.UI] = ModuleRequirement.NEEDED
            return requirements
        }

    override val orientationRequest: OrientationRequest
        get() = OrientationRequest.DONT_CHANGE


}
