package com.welnolin.idcheckio.sdk.manager.steps.impl

import com.welnolin.idcheckio.gateway.model.response.QualityStatus
import com.welnolin.idcheckio.gateway.model.response.SideStatus
import com.welnolin.idcheckio.gateway.model.response.pvid.SubType
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.EnumExtraParameters
import com.welnolin.idcheckio.sdk.bean.LivenessStatus
import com.welnolin.idcheckio.sdk.bean.getOrCreateOnlineConfig
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.result.ImageQualityStatus
import com.welnolin.idcheckio.sdk.manager.IRetry
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.ModuleRequirement
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.manager.steps.StepId
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.manager.steps.impl.securityCheck.ManageSecurityCheck
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.service.event.EventLogService
import java.util.EnumMap

/**
 * Step base class for all retry-able steps. On success the user retries and the flow jumps to [getGotoStep],
 * on failure the last error is reported.
 *
 * @property msgHandler Message pipe, used to update the UI.
 * @property statesProvider Access to the states, allowing the class to know the states of the process.
 * @property stepFinishedHandler Event generator, which indicates the end of the step/checks.
 * @property retry Retry mechanism.
 */
abstract class StepBaseRetry(
    captureParams: CaptureParams,
    private val msgHandler: IMsgHandler,
    private val statesProvider: IStatesProvider,
    protected val stepFinishedHandler: StepFinishedHandler,
    private val retry: IRetry
) : Step(captureParams), SuccessOrFailure {
    /**
     * Last error, reported when the step fails.
     */
    var lastError: IdcheckioError? = null

    override val requirePipes = false

    override val moduleRequirements = EnumMap<EnumModule, ModuleRequirement>(EnumModule::class.java).apply {
        put(EnumModule.UI, ModuleRequirement.NEEDED)
    }

    private fun doOnFailure() {
        EventLogService.useScope { gaveUpOnRetry() }
        // The give-up event is logged before the error is reported. Without a last error, nothing
        // is reported.
        lastError?.let { stepFinishedHandler.onStepFinishedWithError(it, null, it.name) }
    }

    private fun hasSideSecurityError(): Boolean {
        val currentSideIndex = statesProvider.currentSideIndex
        val indexSecurityCheckErrors =
            statesProvider.sideIndexToSecurityCheckErrors[currentSideIndex]
        // A side with no entry in the map counts as having no security error.
        return indexSecurityCheckErrors?.isNotEmpty() ?: false
    }

    /**
     * A retry is offered while tries remain outside an IPS session, in case of a bad quality,
     * a security check error on the current side or an eMRTD status eligible to retry.
     */
    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider) =
        areRemainingRetries(statesProvider) &&
                !statesProvider.onlineContext.ipsSession && (statesProvider.qualityStatus == QualityStatus.KO ||
                hasSideSecurityError() ||
                statesProvider.emrtdStatus?.isEligibleToRetry() == true)

    /**
     * The first capture counts as a try, so with maxTriesQualityIssues at 3 a retry is offered
     * while fewer than 2 have been done, giving at most 3 captures in all. A value of 1 or less
     * never offers a retry.
     */
    protected fun areRemainingRetries(statesProvider: IStatesProvider) =
        statesProvider.alreadyDoneRetries < (statesProvider.customerConfiguration.maxTriesQualityIssues - 1)

    /**
     * Same limit as the capture retries, counted on sessionRetriesDone instead.
     */
    protected fun areRemainingSessionRetries(statesProvider: IStatesProvider) =
        statesProvider.sessionRetriesDone < (statesProvider.customerConfiguration.maxTriesQualityIssues - 1)

    protected fun isDocUnusableForFacerec() =
        statesProvider.bioLivenessStatus == LivenessStatus.NO_FACE_ON_DOCUMENT &&
                captureParams.getOrCreateOnlineConfig().isReferenceDocument

    protected fun isDocumentExpired(): Boolean {
        return statesProvider.docExpired
    }

    protected fun isDocumentFormatUnsupported() = statesProvider.wrongFileFormat

    /**
     * A null eligibility is not taken as ineligible; only an explicit false on the first side is.
     */
    protected fun isDocumentIneligible() =
        statesProvider.isIpsDocumentEligible() == false && statesProvider.currentlyOnFirstSide

    protected fun isFaceNotFound() =
        statesProvider.bioLivenessStatus == LivenessStatus.UNAVAILABLE &&
                captureParams.getOrCreateOnlineConfig().isReferenceDocument

    /**
     * A rejected model is only taken into account on the first side.
     */
    protected fun isModelRejected() = statesProvider.modelRejected && statesProvider.currentlyOnFirstSide

    /**
     * Only an OK quality can mean "no document". An unknown subtype counts only for ID documents.
     */
    protected open fun noDocumentDetected() =
        statesProvider.qualityStatus == QualityStatus.OK &&
                (statesProvider.sideStatus == SideStatus.INVALID
                        || (statesProvider.subType == SubType.UNKNOWN.value &&
                        captureParams.documentType === DocumentType.ID))

    /**
     * A null CONFIRM_ABORT counts as not set. The failure is reported at once only outside an IPS
     * session with no confirmation asked. Otherwise it is reported only from the callback of the
     * confirmation message.
     */
    override fun onFailure() {
        if (captureParams.getExtraParameterOrDefault(EnumExtraParameters.CONFIRM_ABORT) != true &&
            !statesProvider.onlineContext.ipsSession
        ) {
            doOnFailure()
        } else {
            msgHandler.raiseMsg(EnumMsg.CONFIRM_ABORT_ACTION) {
                doOnFailure()
            }
        }
    }

    /**
     * The tutorial is hidden and loading shown before the hook and the jump. The upload flag is
     * reset so the retried capture is not taken as an upload.
     */
    override fun onSuccess() {
        msgHandler.raiseMsg(EnumMsg.HIDE_TUTORIAL, null)
        msgHandler.raiseMsg(EnumMsg.SHOW_LOADING, null)
        statesProvider.didUserUseUpload = false
        onRetryIsGoingToBePerformed()
        stepFinishedHandler.onStepFinished(gotoStep)
    }

    /**
     * Supply step to jump to on success.
     */
    abstract val gotoStep: StepId

    /**
     * Hook called right before the retry is performed.
     */
    protected open fun onRetryIsGoingToBePerformed() {
    }

    /**
     * Stores the document quality status of the current capture in the states.
     */
    protected fun storeQualityIssueIfAny() {
        //a truncated document status is kept as is.
        if (ImageQualityStatus.TRUNCATED_DOCUMENT == statesProvider.documentQualityStatus) {
            return
        }
        //in case there is a security check error, whatever the capture status. Security check
        //error is the priority.
        if (ManageSecurityCheck().isErrorFound(
                statesProvider.sideIndexToSecurityCheckErrors,
                statesProvider.currentSideIndex
            )
        ) {
            // A security check error is stored as TRUNCATED_DOCUMENT and wins over the quality
            // status. The early return above then keeps it on later calls.
            statesProvider.documentQualityStatus = ImageQualityStatus.TRUNCATED_DOCUMENT
            return
        }
        val qualityOk = statesProvider.qualityStatus == QualityStatus.OK
        // QUALITY_ISSUE is never overwritten here, so one bad capture keeps the status even if a
        // later capture of the same flow is OK.
        if (statesProvider.documentQualityStatus != ImageQualityStatus.QUALITY_ISSUE) {
            statesProvider.documentQualityStatus =
                if (qualityOk) ImageQualityStatus.STATUS_OK else ImageQualityStatus.QUALITY_ISSUE
        }
    }
}
