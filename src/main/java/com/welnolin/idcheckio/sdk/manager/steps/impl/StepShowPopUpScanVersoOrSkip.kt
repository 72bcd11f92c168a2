/*
 * Prompt step that asks the user how to capture the second side. It runs only when secondSideCis
 * is true. execute hides the mask and raises the prompt, passing itself as the UploadCallback. The
 * answer comes back through onCamera, onUpload or onFailure, and each of them ends the step
 * through stepFinishedHandler. The didUserUseUpload flag set here is what StepScanSide1 and
 * StepScanSide2 test before they accept. Leaving the step moves the state off the first side.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl

import com.welnolin.idcheckio.gateway.model.response.pvid.SubType
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.Side
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.ModuleRequirement
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.manager.steps.StepId
import com.welnolin.idcheckio.sdk.manager.steps.UploadCallback
import com.welnolin.idcheckio.sdk.module.EnumModule

import java.util.EnumMap

internal open class StepShowPopUpScanVersoOrSkip(private val msgHandler: IMsgHandler, captureParams: CaptureParams, private val statesProvider: IStatesProvider, private val stepFinishedHandler: StepFinishedHandler) : Step(captureParams), UploadCallback {

    override val requirePipes: Boolean = false

    override var stepId: StepId = StepId.SIDE_2

    /**
     * Comparing with true makes a null flag count as false.
     */
    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean = statesProvider.secondSideCis == true

    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        msgHandler.raiseMsg(EnumMsg.HIDE_MASK, null)
        // A passport subtype gets the variant that also asks for the signature; any other subtype,
        // null included, gets the plain prompt.
        val msg = if (statesProvider.subType == SubType.PASSPORT.value) EnumMsg.PROMPT_SCAN_VERSO_SCAN_VERSO_WITH_SIGNATURE else EnumMsg.PROMPT_SCAN_VERSO
        // Passing this lets the receiver call back onCamera, onUpload or onFailure.
        msgHandler.raiseMsg(msg, this)
    }

    /**
     * Only the UI is needed, since the prompt does not capture.
     */
    override val moduleRequirements: EnumMap<EnumModule, ModuleRequirement> get() =
        EnumMap<EnumModule, ModuleRequirement>(EnumModule::class.java).apply {
            put(EnumModule.CAMERA, ModuleRequirement.NOT_NEEDED)
            put(EnumModule.SENSOR, ModuleRequirement.NOT_NEEDED)
            put(EnumModule.DEVICE, ModuleRequirement.NOT_NEEDED)
            put(EnumModule.UI, ModuleRequirement.NEEDED)
        }

    /**
     * Shows the mask hidden in execute again and clears the upload flag, so the scan steps accept.
     */
    override fun onCamera() {
        msgHandler.raiseMsg(EnumMsg.HIDE_TUTORIAL, null)
        msgHandler.raiseMsg(EnumMsg.SHOW_MASK, null)
        statesProvider.didUserUseUpload = false
        stepFinishedHandler.onStepFinished()
    }

    /**
     * The mask stays hidden, and the flag makes the scan steps reject.
     */
    override fun onUpload() {
        statesProvider.didUserUseUpload = true
        stepFinishedHandler.onStepFinished()
    }

    /**
     * Restores the mask like onCamera but leaves didUserUseUpload as it was.
     */
    override fun onFailure() {
        msgHandler.raiseMsg(EnumMsg.HIDE_TUTORIAL, null)
        msgHandler.raiseMsg(EnumMsg.SHOW_MASK, null)
        stepFinishedHandler.onStepFinished()
    }

    override fun onLeaveStepIfExecuted() {
        msgHandler.raiseMsg(EnumMsg.UPDATE_SIDE, Side.SECOND)
    }

    /**
     * Runs whether the step was executed or skipped.
     */
    override fun onLeaveStepInAllCases() {
        // Update states
        statesProvider.currentlyOnFirstSide = false
    }
}
