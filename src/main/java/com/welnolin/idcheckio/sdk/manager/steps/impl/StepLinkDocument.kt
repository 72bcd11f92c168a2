/*
 * A pipeline step that links an online document to its folder through the file repository, then
 * reports completion. acceptPrerequisiteInSteps admits it only when the shared state holds both a
 * document uid and a folder uid and the online CIS type is not OTHER. execute reads those uids
 * again from the same statesProvider and runs linkDocument on Dispatchers.IO inside the scope
 * provider's suspended block. The step finishes only if parseOnlineResult returns non-null.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl

import com.welnolin.idcheckio.gateway.repository.FileRepository
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.getOnlineConfig
import com.welnolin.idcheckio.sdk.interfaces.cis.CISType
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.ModuleRequirement
import com.welnolin.idcheckio.sdk.manager.steps.OrientationRequest
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.module.EnumModule

import java.util.EnumMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class StepLinkDocument(
    captureParams: CaptureParams,
    private val fileRepository: FileRepository,
    private val stepFinishedHandler: StepFinishedHandler,
    private val statesProvider: IStatesProvider
) : Step(captureParams) {
    override val sideAgnostic: Boolean = true

    /**
     * If getOnlineConfig() returns null, the safe call yields null, and null != OTHER is true, so
     * a missing online config does not block this step.
     */
    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean {
        return statesProvider.onlineContext.documentUid != null
                && statesProvider.onlineContext.folderUid != null
                && captureParams.getOnlineConfig()?.cisType != CISType.OTHER
    }

    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        val onlineContext = statesProvider.onlineContext
        // These checks throw before any coroutine is launched if the state lost either uid after
        // the prerequisite check passed.
        val documentId = onlineContext.documentUid
            ?: throw IllegalArgumentException("The Document uid is null, which is abnormal.")
        val folderId = onlineContext.folderUid
            ?: throw IllegalArgumentException("The Folder uid is null, which is abnormal.")

        coroutineScopeProvider.executeSuspended {
            val result = withContext(Dispatchers.IO) {
                fileRepository.linkDocument(statesProvider.realm, folderId, documentId)
            }
            // A null result ends the block without onStepFinished; parseOnlineResult gets the
            // handler, so any failure reporting is left to it.
            parseOnlineResult(stepFinishedHandler, result) ?: return@executeSuspended
            stepFinishedHandler.onStepFinished()
        }
    }

    override val requirePipes: Boolean = false

    /**
     * The getter builds a new map on every read, holding only UI as NEEDED.
     */
    override val moduleRequirements: EnumMap<EnumModule, ModuleRequirement>
        get() = EnumMap<EnumModule, ModuleRequirement>(EnumModule::class.java).apply {
            put(EnumModule.UI, ModuleRequirement.NEEDED)
        }

    // UI Orientation Methods
    override val orientationRequest: OrientationRequest
        get() = OrientationRequest.DONT_CHANGE
}
