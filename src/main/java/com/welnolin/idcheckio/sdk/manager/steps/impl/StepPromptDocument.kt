/*
 * A step run before capturing any document except a selfie or liveness, which raises a prompt
 * message chosen by the capture mode. It passes itself as the UploadCallback, so the user's answer
 * comes back through onCamera or onUpload. Both record the choice in
 * statesProvider.didUserUseUpload, send NOTIFY_UPLOAD with that flag and finish the step; only
 * onCamera also hides the tutorial. onFailure does nothing, so the step stays unfinished after it.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl

import com.welnolin.idcheckio.sdk.bean.CaptureMode
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.EnumExtraParameters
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

internal class StepPromptDocument(
    captureParams: CaptureParams,
    private val statesProvider: IStatesProvider,
    private val msgHandler: IMsgHandler,
    private val stepFinishedHandler: StepFinishedHandler,
) : Step(captureParams), UploadCallback {

    override val requirePipes: Boolean = false

    /**
     * Starts as SIDE_1 but is a var, so it can be reassigned after construction.
     */
    override var stepId: StepId = StepId.SIDE_1

    /**
     * The map is built once at construction and the same instance is returned on each read.
     */
    override val moduleRequirements: EnumMap<EnumModule, ModuleRequirement> =
        EnumMap<EnumModule, ModuleRequirement>(EnumModule::class.java).apply {
            put(EnumModule.UI, ModuleRequirement.NEEDED)
        }

    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean {
        return (captureParams.documentType != DocumentType.SELFIE) && (captureParams.documentType != DocumentType.LIVENESS)
    }

    /**
     * Any other extra-parameter value raises no message, and nothing here calls onStepFinished, so
     * the step then waits without a prompt.
     */
    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        // Raise message depending on user choice
        when (captureParams.getExtraParameterOrDefault(EnumExtraParameters.CAPTURE_MODE)) {
            CaptureMode.PROMPT -> msgHandler.raiseMsg(EnumMsg.PROMPT_UPLOAD_CHOICE, this)
            CaptureMode.UPLOAD -> msgHandler.raiseMsg(EnumMsg.PROMPT_UPLOAD, this)
            CaptureMode.CAMERA -> msgHandler.raiseMsg(EnumMsg.PROMPT_DOCUMENT, this)
            else -> {}
        }
    }

    // UploadCallback
    override fun onCamera() {
        // The flag is written before onStepFinished, so it is already set when the step is
        // reported finished.
        statesProvider.didUserUseUpload = false
        msgHandler.raiseMsg(EnumMsg.NOTIFY_UPLOAD, false)
        msgHandler.raiseMsg(EnumMsg.HIDE_TUTORIAL, null)
        stepFinishedHandler.onStepFinished()
    }

    override fun onUpload() {
        statesProvider.didUserUseUpload = true
        msgHandler.raiseMsg(EnumMsg.NOTIFY_UPLOAD, true)
        stepFinishedHandler.onStepFinished()
    }

    /**
     * Finishing is left to onCamera and onUpload alone.
     */
    override fun onFailure() {}
}
