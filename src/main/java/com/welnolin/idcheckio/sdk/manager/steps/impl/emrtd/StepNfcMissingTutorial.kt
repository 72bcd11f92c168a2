/*
 * Shows a tutorial asking the user to turn on NFC when the flow wants eMRTD reading but the
 * device's NFC is off, and takes the outcome through the SuccessOrFailure callbacks. execute keeps
 * the coroutine scope, logs the start event and raises the tutorial message with this step as its
 * callback; onSuccess or onFailure then hides the tutorial. Success finishes the step directly.
 * Failure records an NFC_NOT_ACTIVATED error and sends startEmrtd with useEmrtd false before
 * finishing. execute has to run before onFailure, which uses the scope that execute stores.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl.emrtd

import android.content.Context

import com.welnolin.idcheckio.gateway.model.request.document.StartEmrtdRequest
import com.welnolin.idcheckio.gateway.repository.DocumentRepository
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.ModuleRequirement
import com.welnolin.idcheckio.sdk.manager.steps.OrientationRequest
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.service.event.EventLogService
import com.welnolin.idcheckio.sdk.utils.extension.isNfcEnabled

import java.util.EnumMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Step to show the tutorial when the user scan a document with NFC and it's not activated.
 * On failure, this step calls the [StartEmrtdRequest] WS with useEmrtd set to false.
 */
internal class StepNfcMissingTutorial(
    captureParams: CaptureParams,
    private val statesProvider: IStatesProvider,
    private val context: Context,
    private val msgHandler: IMsgHandler,
    private val stepFinishedHandler: StepFinishedHandler,
    private val documentRepository: DocumentRepository
) : Step(captureParams), SuccessOrFailure {

    override val requirePipes = true
    /**
     * Custom getter, so each read builds a new map holding only the UI requirement.
     */
    override val moduleRequirements: EnumMap<EnumModule, ModuleRequirement>
        get() = EnumMap<EnumModule, ModuleRequirement>(EnumModule::class.java).apply {
            put(EnumModule.UI, ModuleRequirement.NEEDED)
        }

    override val orientationRequest: OrientationRequest = OrientationRequest.FORCE_PORTRAIT

    override val sideAgnostic: Boolean = true

    /**
     * Set only in execute; reading it in onFailure before execute has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var coroutineScopeProvider: CoroutineScopeProvider

    /**
     * Shared by execute and onLeaveStepIfSkipped, so the eMRTD start and tutorial loading are
     * logged whether or not this step runs.
     */
    private fun logStartEmrtd() {
        EventLogService.useScope {
            stepEmrtd(true).logLoadingAndStartTutorial()
        }
    }

    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean {
        //To accept the step, the useEmrtd has to be true, and NFC has to be disabled
        return statesProvider.useEmrtd() && !context.isNfcEnabled
    }

    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        this.coroutineScopeProvider = coroutineScopeProvider
        logStartEmrtd()
        // Passes this step as the callback, so the tutorial's outcome comes back through onSuccess
        // or onFailure.
        msgHandler.raiseMsg(EnumMsg.NFC_MISSING_TUTORIAL, this)
    }

    override fun onSuccess() {
        //Clean tutorial
        msgHandler.raiseMsg(EnumMsg.HIDE_TUTORIAL, null)
        stepFinishedHandler.onStepFinished()
    }

    override fun onFailure() {
        //Clean tutorial
        msgHandler.raiseMsg(EnumMsg.HIDE_TUTORIAL, null)

        // Throws IllegalArgumentException before any error is recorded or request sent, because
        // the startEmrtd call below needs the document UID.
        val documentUid = requireNotNull(statesProvider.onlineContext.documentUid) {
            "The Document UID is null, abnormal."
        }
        // Skipped quietly when there is no latest result; the log and the request below still run.
        statesProvider.latestIdcheckioResult?.apply {
            addErrorMsgToSessionInfos(IdcheckioError.NFC_NOT_ACTIVATED.toErrorMsg(null))
        }
        EventLogService.useScope {
            emrtdInfo("NFC_NOT_ACTIVATED")
        }
        val startEmrtdRequest = StartEmrtdRequest(useEmrtd = false)
        // The network call runs on Dispatchers.IO inside the provided scope, so onFailure returns
        // before the response arrives.
        coroutineScopeProvider.executeSuspended {
            val response = withContext(Dispatchers.IO) {
                documentRepository.startEmrtd(statesProvider.realm, documentUid, startEmrtdRequest)
            }
            // A null from parseOnlineResult ends the coroutine without onStepFinished; any other
            // value lets the step finish.
            parseOnlineResult(stepFinishedHandler, response)
                ?: return@executeSuspended
            stepFinishedHandler.onStepFinished()
        }
    }

    /**
     * When the step is not run, the eMRTD start is still logged, but only if eMRTD is in use,
     * matching what execute would have logged.
     */
    override fun onLeaveStepIfSkipped(statesProvider: IStatesProvider) {
        if (statesProvider.useEmrtd()) {
            logStartEmrtd()
        }
    }
}
