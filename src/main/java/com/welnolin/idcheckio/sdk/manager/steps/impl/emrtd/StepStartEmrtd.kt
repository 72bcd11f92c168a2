/*
 * Shows the NFC reading tutorial for the current document and, once the user confirms, asks for
 * NFC reading to start. execute picks the tutorial type from the document subtype, raises the
 * tutorial message with this step as callback and logs the start cinematic. onSuccess logs the
 * click, raises INIT_NFC and finishes the step. onFailure does nothing, so the step is left open.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl.emrtd

import android.content.Context

import com.welnolin.idcheckio.gateway.model.response.pvid.SubType
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.ModuleRequirement
import com.welnolin.idcheckio.sdk.manager.steps.OrientationRequest
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.manager.steps.StepId
import com.welnolin.idcheckio.sdk.manager.steps.canEmrtdStepBeExecuted
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.service.event.EventLogService
import com.welnolin.idcheckio.sdk.service.view.tutorial.startnfc.NfcCinematic
import com.welnolin.idcheckio.sdk.service.view.tutorial.startnfc.NfcType

import java.util.EnumMap

/**
 * Step used to show the tutorial to start NFC processing, and log its events.
 */
internal class StepStartEmrtd(
    captureParams: CaptureParams,
    private val context: Context,
    private val stepFinishedHandler: StepFinishedHandler,
    private val msgHandler: IMsgHandler,
    private val statesProvider: IStatesProvider,
) : Step(captureParams), SuccessOrFailure {

    override val requirePipes = false
    /**
     * Built once at construction, unlike a custom getter; keeps UI as NEEDED and marks CAMERA as
     * FORCE_DESTROY.
     */
    override val moduleRequirements: EnumMap<EnumModule, ModuleRequirement> =
        EnumMap<EnumModule, ModuleRequirement>(EnumModule::class.java).apply {
            put(EnumModule.UI, ModuleRequirement.NEEDED)
            put(EnumModule.CAMERA, ModuleRequirement.FORCE_DESTROY)
        }

    override val orientationRequest = OrientationRequest.FORCE_PORTRAIT

    override val sideAgnostic: Boolean = true

    override var stepId: StepId = StepId.START_EMRTD

    /**
     * Whether the step runs is decided entirely by canEmrtdStepBeExecuted, given the Android
     * context.
     */
    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean = statesProvider.canEmrtdStepBeExecuted(context)

    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        // Only an exact match with SubType.PASSPORT.value gives the passport tutorial; any other
        // subtype, including null, falls back to EID.
        val type = if (statesProvider.subType == SubType.PASSPORT.value)
            NfcType.PASSPORT else NfcType.EID
        msgHandler.raiseMsg(
            EnumMsg.SHOW_NFC_TUTORIAL,
            NFCInit(type, this)
        )
        EventLogService.useScope {
            nfcCinematic(NfcCinematic.StartNfc)
        }
    }

    /**
     * stepFinishedHandler is never called here, so a failure leaves the flow on this step.
     */
    override fun onFailure() {
        //No action on failure
    }

    override fun onSuccess() {
        //Log the click on the tutorial and prepare the loading time
        EventLogService.useScope {
            logClickOnTutorial().prepareLoadingTime()
        }
        // Raised only after the click has been logged, so the click event comes before the NFC
        // start request.
        msgHandler.raiseMsg(
            EnumMsg.INIT_NFC,
            null
        )
        // Called after INIT_NFC has been raised, so the step ends with NFC initialisation already
        // requested.
        stepFinishedHandler.onStepFinished()
    }
}
