/*
 * Runs the eMRTD chip step. It asks the gateway to start a session for the current document. On
 * success it stores the returned token, installs a back behavior bound to that token and starts
 * the NFC manager. Network and generic failures are counted and raise either a connection-failure
 * message or a failed NFC result. NFC message listeners are registered in execute and removed only
 * when the step is left after running; when the step is skipped, the eMRTD status is turned into a
 * session error instead.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl.emrtd

import android.content.Context

import com.welnolin.idcheckio.gateway.model.response.EmrtdStatus
import com.welnolin.idcheckio.gateway.model.response.GatewayResponse
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.gateway.repository.DocumentRepository
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.handler.IAbstractMsgSender
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.manager.ActivityProvider
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.FalconTokenStorer
import com.welnolin.idcheckio.sdk.manager.ICommandRegistrar
import com.welnolin.idcheckio.sdk.manager.SdkManager
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.ModuleRequirement
import com.welnolin.idcheckio.sdk.manager.steps.OrientationRequest
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.manager.steps.StepId
import com.welnolin.idcheckio.sdk.manager.steps.canEmrtdStepBeExecuted
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.module.nfc.IEmrtdSetup
import com.welnolin.idcheckio.sdk.module.ui.command.backInFalconBuilder
import com.welnolin.idcheckio.sdk.utils.extension.exhaustive

import java.util.EnumMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class StepEmrtdSession(
        captureParams: CaptureParams,
        private val context: Context,
        private val messageSender: IAbstractMsgSender,
        private val documentRepository: DocumentRepository,
        private val falconTokenStorer: FalconTokenStorer,
        private val stepFinishedHandler: StepFinishedHandler,
        private val sdkManager: SdkManager,
        private val commandRegistrar: ICommandRegistrar,
        private val activityProvider: ActivityProvider,
        private val msgHandler: IMsgHandler,
        private val emrtdSetup: IEmrtdSetup,
        private val statesProvider: IStatesProvider
) : Step(captureParams), SuccessOrFailure {

    override val requirePipes = true
    override val sideAgnostic = true

    /**
     * The step declares both the network module (for the start request) and the UI module as
     * needed.
     */
    override val moduleRequirements = EnumMap<EnumModule, ModuleRequirement>(EnumModule::class.java).apply {
        put(EnumModule.NETWORK, ModuleRequirement.NEEDED)
        put(EnumModule.UI, ModuleRequirement.NEEDED)
    }

    /**
     * Counts failed start requests for this step instance. It is compared against the customer's
     * maximum tries.
     */
    private var connectionRetry = 0
    /**
     * These are the NFC messages this step listens for while it is active. The same list is used
     * to unregister them.
     */
    private val messagesToListenTo = listOf(EnumMsg.NFC_ERROR, EnumMsg.NFC_END, EnumMsg.NFC_RESULT)

    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean =
        statesProvider.canEmrtdStepBeExecuted(context)

    /**
     * A missing document UID throws here, before any listener is registered or any request is
     * launched.
     */
    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        val documentUid = statesProvider.onlineContext.documentUid
                ?: throw IllegalArgumentException("The Document UID is null, abnormal.")
        // Listeners are registered before the request starts, so NFC messages raised after the NFC
        // manager starts can reach this step.
        msgHandler.registerListenerForMsgList(messageSender, messagesToListenTo, false)
        coroutineScopeProvider.executeSuspended {
            val realm = statesProvider.realm
            val response = startEmrtdRequest(realm, documentUid)
            processEmrtdResponse(response)
        }
    }

    override val orientationRequest: OrientationRequest = OrientationRequest.FORCE_PORTRAIT

    /**
     * Reports START_EMRTD as finished. This step is passed as the SuccessOrFailure target with
     * NFC_FAILED_TO_CONNECT.
     */
    override fun onSuccess() {
        stepFinishedHandler.onStepFinished(StepId.START_EMRTD)
    }

    override fun onFailure() {
        // Nothing to do
    }

    /**
     * Undoes what execute and a successful response set up: the back behavior goes back to default
     * and the NFC listeners are removed.
     */
    override fun onLeaveStepIfExecuted() {
        commandRegistrar.setBackToDefault()
        msgHandler.removeListenerForMsgList(messageSender, messagesToListenTo)
    }

    /**
     * Each blocking status adds a matching error to the session infos. Four different statuses all
     * map to NFC_NOT_AVAILABLE.
     */
    override fun onLeaveStepIfSkipped(statesProvider: IStatesProvider) {
        val status = statesProvider.emrtdStatus
        when (status) {
            EmrtdStatus.UNAVAILABLE, EmrtdStatus.DEVICE_BLACKLISTED, EmrtdStatus.OTHER_SIDE_NEEDED, EmrtdStatus.DOCUMENT_BLACKLISTED -> addErrorMessageToSessionInfos(statesProvider,
                    IdcheckioError.NFC_NOT_AVAILABLE,
                    "NFC not available")
            EmrtdStatus.NO_CHIP_ON_DOCUMENT -> addErrorMessageToSessionInfos(statesProvider,
                    IdcheckioError.NO_CHIP_ON_DOCUMENT,
                    "No NFC chip on document")
            EmrtdStatus.CANNOT_GENERATE_KEY -> addErrorMessageToSessionInfos(statesProvider,
                    IdcheckioError.NFC_CANNOT_GENERATE_KEY,
                    "Cannot generate security key to unlock NFC chip")
            // An available or unknown status adds no error.
            EmrtdStatus.AVAILABLE, null -> Unit
        }.exhaustive
    }

    /**
     * Building the request and making the gateway call both run on the IO dispatcher, away from
     * the caller's thread.
     */
    private suspend fun startEmrtdRequest(realm: String, documentUid: String): ResultWrapper<GatewayResponse> {
        return withContext(Dispatchers.IO) {
            val request = emrtdSetup.createStartEmrtdRequest()
            documentRepository.startEmrtd(realm, documentUid, request)
        }
    }

    /**
     * A null token in a successful response throws inside the coroutine.
     */
    private fun processEmrtdResponse(response: ResultWrapper<GatewayResponse>) {
        when (response) {
            is ResultWrapper.Success -> {
                val token = response.value.token
                        ?: throw IllegalArgumentException("Token from server is null, which is abnormal.")
                // The token is stored and bound into the back behavior before the NFC manager
                // starts.
                falconTokenStorer.storeFalconToken(token)
                commandRegistrar.backBehavior = backInFalconBuilder(activityProvider.provideActivity(), token)
                sdkManager.startNfcManager()
            }
            ResultWrapper.NetworkError, is ResultWrapper.GenericError -> {
                // The counter is incremented before the comparison. With a maximum of 3, the first
                // two failures raise NFC_FAILED_TO_CONNECT and the third sends NFC_RESULT false.
                // With a maximum of 1 or less, the first failure sends false at once.
                if (++connectionRetry < statesProvider.customerConfiguration.maxTriesQualityIssues) {
                    msgHandler.raiseMsg(EnumMsg.NFC_FAILED_TO_CONNECT, this)
                } else {
                    msgHandler.raiseMsg(EnumMsg.NFC_RESULT, false)
                }
            }
            // A session timeout skips the retry counting and ends the step with SESSION_TIMEOUT.
            ResultWrapper.SessionTimeout -> stepFinishedHandler.onStepFinishedWithError(IdcheckioError.SESSION_TIMEOUT)
        }
    }
}
