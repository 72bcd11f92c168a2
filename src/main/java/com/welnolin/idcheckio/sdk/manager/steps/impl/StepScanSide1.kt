/*
 * Camera scan step for the first side. It is accepted for any document type except liveness, and
 * only when the user has not chosen upload. Executing it only logs that side 1 is being scanned
 * rather than uploaded. It declares that it needs pipes and the camera, sensor, device and UI
 * modules.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl

import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.ModuleRequirement
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.manager.steps.StepId
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.service.event.EventLogService

import java.util.EnumMap

open class StepScanSide1(captureParams: CaptureParams, private val msgHandler: IMsgHandler) : Step(captureParams) {

    /**
     * Declared as a var so subclasses such as StepScanSide2 can replace the id.
     */
    override var stepId: StepId = StepId.SIDE_1_SCAN

    override val requirePipes: Boolean = true

    /**
     * Both conditions must hold: a liveness document never scans, and an earlier choice of upload
     * skips this step.
     */
    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean {
        return captureParams.documentType != DocumentType.LIVENESS && !statesProvider.didUserUseUpload
    }

    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        EventLogService.useScope { it.stepSide1(true).side1Upload(false) }
    }

    /**
     * The getter builds a new map on every read, so callers cannot change a shared instance.
     */
    override val moduleRequirements: EnumMap<EnumModule, ModuleRequirement> get() = EnumMap<EnumModule, ModuleRequirement>(EnumModule::class.java).apply {
        put(EnumModule.CAMERA, ModuleRequirement.NEEDED)
        put(EnumModule.SENSOR, ModuleRequirement.NEEDED)
        put(EnumModule.DEVICE, ModuleRequirement.NEEDED)
        put(EnumModule.UI, ModuleRequirement.NEEDED)
    }
}
