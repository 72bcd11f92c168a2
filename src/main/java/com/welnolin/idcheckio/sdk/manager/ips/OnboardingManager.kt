/*
 * Runs one onboarding session from launch to result. startOnboarding rejects calls unless the SDK
 * is activated. It then injects the repositories and stores the folder UID, token and a weak
 * callback. Next it subscribes to IPS messages and starts the IPS activity. The outcome comes back
 * through onMsg, which unsubscribes and resets external credentials before sending IPS_OK or
 * IPS_KO on. Both outcomes start a background end report to IpsRepository and then call the
 * callback. startOnboarding must run before any message arrives, because the lateinit fields and
 * injected repositories are set only there.
 */
package com.welnolin.idcheckio.sdk.manager.ips

import android.content.Context

import com.welnolin.idcheckio.gateway.repository.IpsRepository
import com.welnolin.idcheckio.gateway.repository.TokenRepository
import com.welnolin.idcheckio.ips.common.IpsState
import com.welnolin.idcheckio.ips.common.createIntentForIpsActivity
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.OnboardingCustomization
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.bean.message.MsgType
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.handler.IAbstractMsgSender
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.InitStatus
import com.welnolin.idcheckio.sdk.interfaces.result.ips.OnboardingResultCallback
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.toNotifyIpsEndErrorMsg
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.service.view.confirmationView.AbortReason

import java.lang.ref.WeakReference

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class OnboardingManager : IAbstractMsgSender {

    /**
     * Assigned only in startOnboarding, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var folderUid: String

    private val logTag = OnboardingManager::class.java.simpleName

    private var externalToken: String? = null
    /**
     * Held weakly so the manager does not keep the caller alive. If the callback has been
     * collected, onSuccess and onFailure fail at requireNotNull with IllegalArgumentException.
     */
    private lateinit var resultCallback: WeakReference<OnboardingResultCallback>

    @Inject
    lateinit var ipsRepository: IpsRepository

    @Inject
    lateinit var tokenRepository: TokenRepository

    @Inject
    lateinit var ipsState: IpsState

    override fun onMsg(msg: EnumMsg, value: Any?) {

        val logMessage = "onMsg($msg)"

        LoggingService.writeLog(logTag, logMessage, EnumLogLevel.DEBUG)

        // This runs for every message, including unhandled ones, so the first IPS message of any
        // kind ends the subscription.
        stop()

        when (msg) {
            EnumMsg.IPS_OK -> onSuccess()
            // Throws if value is null or not an ErrorMsg.
            EnumMsg.IPS_KO -> onFailure(value as ErrorMsg)
            else -> LoggingService.writeLog(logTag, "Unhandled msg: $msg", EnumLogLevel.DEBUG)
        }
    }

    fun startOnboarding(
        context: Context,
        folderUid: String,
        externalToken: String?,
        resultCallback: OnboardingResultCallback,
        onboardingCustomization: OnboardingCustomization?
    ) {

        // These rejections report through the callback and return before anything is stored or
        // registered.
        if (Idcheckio.initStatus == InitStatus.STOPPING) {
            resultCallback.onSessionFailure(
                IdcheckioError.STOPPING_IN_PROGRESS.toErrorMsg(errorDetail = "The idcheckiosdk is stopping. Please try again later."))
            return
        }

        if (Idcheckio.initStatus == InitStatus.NOT_STARTED || Idcheckio.initStatus == InitStatus.PENDING) {
            resultCallback.onSessionFailure(
                IdcheckioError.NOT_ACTIVATED.toErrorMsg(errorDetail = "The idcheckiosdk is not activated. " +
                    "Look at Idcheckio.activate(...)"))
            return
        }

        // Inject dependencies
        Idcheckio.sdkAppComponent.inject(this)

        this.folderUid = folderUid
        this.externalToken = externalToken
        this.resultCallback = WeakReference(resultCallback)

        // The listener is registered before the activity starts, so results from that activity
        // reach onMsg.
        Idcheckio.msgHandler.registerListenerForMsgType(this, MsgType.IPS)

        // Create intent for ips activity
        context.startActivity(createIntentForIpsActivity(context, folderUid, externalToken, onboardingCustomization))
    }

    // region *** Callback state ***
    private fun onFailure(errorMsg: ErrorMsg) {

        LoggingService.writeLog(logTag, "onIpsFailure()", EnumLogLevel.DEBUG)

        // notifyEnd only launches a coroutine and returns, so the callback may run before the
        // repository call finishes.
        notifyEnd(false, errorMsg)

        val callbackCopy = resultCallback.get()
        requireNotNull(callbackCopy) { "The callback is null! Abnormal." }
        callbackCopy.onSessionFailure(errorMsg)
    }

    private fun onSuccess() {

        LoggingService.writeLog(logTag, "onIpsSuccess()", EnumLogLevel.DEBUG)

        notifyEnd(true, null)

        val callbackCopy = resultCallback.get()
        requireNotNull(callbackCopy) { "The callback is null! Abnormal." }
        callbackCopy.onSessionSuccess()
    }
    // endregion

    private fun notifyEnd(isSuccess: Boolean, errorMsg: ErrorMsg?) {

        LoggingService.writeLog(logTag, "notifyEnd()", EnumLogLevel.DEBUG)

        // The coroutine is not tied to this manager and runs on the IO dispatcher. It reads
        // folderUid when it runs, so a new startOnboarding in between would change it.
        GlobalScope.launch(Dispatchers.IO) {

            // Keep the error details only when they name a known abort reason
            val abortReasonCode: String? = errorMsg?.details.orEmpty()
                .let { details ->
                    AbortReason.ReasonCode.values().find { it.name == details }?.name
                }

            // On success errorMsg is null, so no error is sent and abortReasonCode is ignored.
            ipsRepository.notifyEnd(
                folderUid,
                isSuccess,
                errorMsg?.toNotifyIpsEndErrorMsg(abortReasonCode),
                ipsState.ipsSettings.onboardingType
            )
        }
    }

    private fun stop() {
        // Removes the listener from every IPS message type, which mirrors the registration in
        // startOnboarding.
        Idcheckio.msgHandler.removeListenerForMsgList(this, EnumMsg.groupBy(MsgType.IPS))
        Idcheckio.resetExternalCredentials()
    }
}
