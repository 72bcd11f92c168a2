/*
 * Runs the closing step of a capture: it shows the end-of-capture mask, waits one second, then
 * reports itself finished. It needs only the UI module and no pipes, and it is accepted for every
 * document type except LIVENESS.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl

import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.ModuleRequirement
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.module.EnumModule
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.EnumMap

internal class StepThanks(
    captureParams: CaptureParams,
    private val msgHandler: IMsgHandler,
    val stepFinishedHandler: StepFinishedHandler
) : Step(captureParams) {

    override val requirePipes: Boolean
        get() = false

    override val moduleRequirements: EnumMap<EnumModule, ModuleRequirement> =
        EnumMap<EnumModule, ModuleRequirement>(EnumModule::class.java).apply {
            put(EnumModule.UI, ModuleRequirement.NEEDED)
        }

    /**
     * The states provider is not consulted; only the document type decides whether this step runs.
     */
    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean = captureParams.documentType != DocumentType.LIVENESS

    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        coroutineScopeProvider.executeSuspended {
            launch {
                msgHandler.raiseMsg(EnumMsg.SHOW_END_CAPTURE_MASK, null)
                // Finishing only after this delay keeps the mask visible for about a second before
                // the step handler moves on.
                delay(1000)
                stepFinishedHandler.onStepFinished()
            }
        }
    }
}
