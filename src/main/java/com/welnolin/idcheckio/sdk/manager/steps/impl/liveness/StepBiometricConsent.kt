/*
 * Asks the integrating app for biometric consent and records the answer. execute raises
 * PROMPT_BIOMETRIC_CONSENT with the step itself as data, and the receiver answers through
 * onSuccess or onFailure. Either callback stores the answer in statesProvider.biometricConsent and
 * then ends the step. The step is accepted only for LIVENESS or SELFIE captures and needs only the
 * UI module.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl.liveness

import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.ModuleRequirement
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.module.EnumModule

import java.util.EnumMap

class StepBiometricConsent(
    captureParams: CaptureParams,
    private val stepFinishedHandler: StepFinishedHandler,
    private val statesProvider: IStatesProvider,
    private val msgHandler: IMsgHandler,
) : Step(captureParams), SuccessOrFailure {
    /**------------------------------------------------------------------------------------------
     * Requirements:
     * Biometric consent is only needed for certain workflows (see "acceptPrerequisiteInSteps()").
     *------------------------------------------------------------------------------------------*/

    override val requirePipes: Boolean = false

    /**
     * The decision rests only on the capture's document type; the passed statesProvider is not
     * read.
     */
    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean =
        captureParams.documentType in listOf(DocumentType.LIVENESS, DocumentType.SELFIE)

    /**
     * The getter builds a new map on each access, and UI is its only entry.
     */
    override val moduleRequirements: EnumMap<EnumModule, ModuleRequirement>
        get() = EnumMap<EnumModule, ModuleRequirement>(EnumModule::class.java).apply {
            put(EnumModule.UI, ModuleRequirement.NEEDED)
        }

    /*------------------------------------------------------------------------------------------
     * Execution:
     * Just send the message to ask the integrator for biometric consent.
     * The client will answer with onSuccess/onFailure.
     *------------------------------------------------------------------------------------------*/

    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        // Passing this as the message data lets whoever handles the prompt answer through the
        // SuccessOrFailure callbacks; execute itself never ends the step.
        msgHandler.raiseMsg(EnumMsg.PROMPT_BIOMETRIC_CONSENT, this)
    }

    /*------------------------------------------------------------------------------------------
     * SuccessOrFailure:
     *------------------------------------------------------------------------------------------*/

    override fun onSuccess() {
        // The consent flag is set before the end is signalled, so anything triggered by
        // onStepFinished already sees the answer.
        statesProvider.biometricConsent = true
        stepFinishedHandler.onStepFinished()
    }

    /**
     * A refusal still ends the step normally rather than with an error; only the stored flag
     * differs from onSuccess.
     */
    override fun onFailure() {
        statesProvider.biometricConsent = false
        stepFinishedHandler.onStepFinished()
    }

    /**
     * Runs only when the step was executed, and the consent loading message carries no data.
     */
    override fun onLeaveStepIfExecuted() {
        msgHandler.raiseMsg(EnumMsg.SHOW_CONSENT_LOADING, null)
    }
}
