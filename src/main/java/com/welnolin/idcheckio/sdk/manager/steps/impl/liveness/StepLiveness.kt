/*
 * Runs the liveness capture step for LIVENESS captures, in forced portrait and with camera,
 * sensor, device, UI and network modules. execute only subscribes this object to
 * FALCON_SESSION_TIMEOUT, and every exit from the step unsubscribes it. Each timeout either counts
 * a retry and prompts the user, passing the step as the SuccessOrFailure answerer, or raises
 * LIVENESS_FAILURE once retries are used up. A positive answer to the prompt finishes the step
 * with START_LIVENESS as the next step.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl.liveness

import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.handler.IAbstractMsgSender
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.ModuleRequirement
import com.welnolin.idcheckio.sdk.manager.steps.OrientationRequest
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.manager.steps.StepId
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.service.event.EventLogService

import java.util.EnumMap

open class StepLiveness(
    captureParams: CaptureParams,
    private val msgHandler: IMsgHandler,
    private val stepFinishedHandler: StepFinishedHandler,
    private val statesProvider: IStatesProvider,
) : Step(captureParams), IAbstractMsgSender, SuccessOrFailure {
    /**------------------------------------------------------------------------------------------
     * requirements
     *------------------------------------------------------------------------------------------*/

    private val registeredMessages = listOf(
        EnumMsg.FALCON_SESSION_TIMEOUT,
    )

    override val requirePipes: Boolean = true

    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean =
        captureParams.documentType == DocumentType.LIVENESS

    override val moduleRequirements: EnumMap<EnumModule, ModuleRequirement>
        get() = EnumMap<EnumModule, ModuleRequirement>(EnumModule::class.java).apply {
            put(EnumModule.CAMERA, ModuleRequirement.NEEDED)
            put(EnumModule.SENSOR, ModuleRequirement.NEEDED)
            put(EnumModule.DEVICE, ModuleRequirement.NEEDED)
            put(EnumModule.UI, ModuleRequirement.NEEDED)
            put(EnumModule.NETWORK, ModuleRequirement.NEEDED)
        }

    /*------------------------------------------------------------------------------------------
    * OrientationRequest:
    *------------------------------------------------------------------------------------------*/
    override val orientationRequest = OrientationRequest.FORCE_PORTRAIT

    /**------------------------------------------------------------------------------------------
     * execute
     *------------------------------------------------------------------------------------------*/
    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        // Subscribing is the whole of execute; after this the step only reacts to timeout messages
        // or to the retry prompt's answer.
        msgHandler.registerListenerForMsgList(this, registeredMessages, false)
    }

    /**------------------------------------------------------------------------------------------
     * callbacks
     *------------------------------------------------------------------------------------------*/

    override fun onMsg(msg: EnumMsg, data: Any?) {
        when (msg) {
            EnumMsg.FALCON_SESSION_TIMEOUT -> {
                // The counter lives in statesProvider, so it survives the step being restarted.
                // For example, with maxTriesQualityIssues = 3 the condition holds for done = 0 and
                // 1, which gives two retry prompts, and the third timeout fails.
                if (statesProvider.falconRetriesDone <
                    statesProvider.customerConfiguration.maxTriesQualityIssues - 1
                ) {
                    // The increment happens before the prompt, so the next timeout compares
                    // against the updated count.
                    statesProvider.falconRetriesDone++
                    EventLogService.useScope { it.increaseCurrentRetryNb().retry("SESSION_TIMEOUT") }
                    // Passing this routes the user's retry choice back to onSuccess or onFailure.
                    msgHandler.raiseMsg(EnumMsg.PROMPT_RETRY_SESSION_TIMEOUT, this)
                } else {
                    // The failure message carries the SESSION_TIMEOUT error as its data.
                    msgHandler.raiseMsg(EnumMsg.LIVENESS_FAILURE, IdcheckioError.SESSION_TIMEOUT)
                }
            }
            else -> {}
        }
    }

    override fun onLeaveStepInAllCases() {
        // Removing the listener on every exit stops a later timeout message from reaching this
        // finished step.
        msgHandler.removeListenerForMsgList(this, registeredMessages)
    }

    /**------------------------------------------------------------------------------------------
     * SuccessOrFailure:
     *------------------------------------------------------------------------------------------*/

    override fun onSuccess() {
        // Finishing with START_LIVENESS sends the flow back to restart the liveness sequence after
        // a timeout retry.
        stepFinishedHandler.onStepFinished(gotoStep)
    }

    override fun onFailure() {
    }

    private val gotoStep: StepId
        get() = StepId.START_LIVENESS
}
