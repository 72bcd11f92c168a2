/*
 * Runs the video scan for the current side by listening for the session-timeout message until the
 * step is left. A timeout either counts a retry, logs it and prompts the user to retry, or reports
 * a video scan failure once the tries are used up. Success moves on to the document liveness step
 * of the side being captured. This class accepts only when video scan is used and the fallback
 * flag is off.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl.videoscan

import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.handler.IAbstractMsgSender
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.ICommandRegistrar
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.ModuleRequirement
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.manager.steps.StepId
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepScanSide1
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.service.event.EventLogService
import java.util.EnumMap
import java.util.EnumSet

/**
 * Step running the video scan, with retries on session timeout.
 */
internal open class StepVideoScanRun(captureParams: CaptureParams,
                                     private val commandRegistrar: ICommandRegistrar,
                                     private val msgHandler: IMsgHandler,
                                     private val stepFinishedHandler: StepFinishedHandler,
                                     private val statesProvider: IStatesProvider) :

        StepScanSide1(captureParams, msgHandler), IAbstractMsgSender, SuccessOrFailure {


    /**
     * The camera must be restarted on entering this step, and sensor, device, UI and network must
     * be available.
     */
    override val moduleRequirements: EnumMap<EnumModule, ModuleRequirement> =
        EnumMap<EnumModule, ModuleRequirement>(EnumModule::class.java).apply {

            this[EnumModule.CAMERA] = ModuleRequirement.FORCE_RESTART
            this[EnumModule.SENSOR] = ModuleRequirement.NEEDED
            this[EnumModule.DEVICE] = ModuleRequirement.NEEDED
            this[EnumModule.UI] = ModuleRequirement.NEEDED
            this[EnumModule.NETWORK] = ModuleRequirement.NEEDED
        }

    override val outputModuleForceStop: EnumSet<EnumModule> = EnumSet.of(EnumModule.CAMERA) //Force stop the camera



    /**
     * Session timeout is the only message this step registers for. Any other message reaching
     * onMsg is ignored.
     */
    private val registeredMessages = listOf(EnumMsg.FALCON_SESSION_TIMEOUT)


    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean {
        return isVideoScanUsed(captureParams, statesProvider) &&
                !statesProvider.shouldUseVideoScanFallback
    }

    /**
     * Execution only subscribes to messages. Finishing the step happens later through onSuccess.
     */
    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        msgHandler.registerListenerForMsgList(this, registeredMessages, false)
    }



    /**
     * Reads the side flag at the moment it is called, so the target follows the side being
     * captured on success.
     */
    open val gotoStep: StepId
        get() = if (statesProvider.currentlyOnFirstSide) StepId.START_DOC_LIVENESS_SIDE_1 else StepId.START_DOC_LIVENESS_SIDE_2


    /**
     * The command registrar is reset only if execute ran, while the listener is removed whether or
     * not it ran.
     */
    override fun onLeaveStepIfExecuted() {
        commandRegistrar.setBackToDefault()
    }

    override fun onLeaveStepInAllCases() {
        msgHandler.removeListenerForMsgList(this, registeredMessages)
    }

    override fun onSuccess() {
        stepFinishedHandler.onStepFinished(gotoStep)
    }

    /**
     * Failure takes no action here.
     */
    override fun onFailure() {
    }

    override fun onMsg(msg: EnumMsg, o: Any?) {
        when (msg) {
            EnumMsg.FALCON_SESSION_TIMEOUT -> {
                // The retry counter lives in the shared states provider, so it persists across
                // re-entries of this step. With maxTriesQualityIssues 3, timeouts at counts 0 and
                // 1 each add a retry, and the third timeout, at count 2, raises the failure. That
                // makes three tries in all.
                if (statesProvider.falconRetriesDone < statesProvider.customerConfiguration.maxTriesQualityIssues - 1) {
                    statesProvider.falconRetriesDone = statesProvider.falconRetriesDone.inc()
                    EventLogService.useScope { it.increaseCurrentRetryNb().retry("SESSION_TIMEOUT") }
                    // The step itself is passed as the payload of the retry prompt.
                    msgHandler.raiseMsg(EnumMsg.PROMPT_RETRY_SESSION_TIMEOUT, this)
                } else {
                    msgHandler.raiseMsg(EnumMsg.VIDEOIDSCAN_FAILURE, IdcheckioError.SESSION_TIMEOUT)
                }
            }
            else -> {
            }
        }
    }
}
