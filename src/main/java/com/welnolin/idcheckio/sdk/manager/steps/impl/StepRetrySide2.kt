/*
 * Retry step for a document's second side: it picks which step to send the user back to, and
 * records what kind of retry took place. When the document is expired or unusable for face
 * recognition, the target is the first side; otherwise it is the second side again. The capture
 * mode chosen at construction decides between the upload and scan variant of each target. goToStep
 * holds a default from init until execute recomputes it, so gotoStep shows the expired and
 * unusable checks only after execute has run.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl

import com.welnolin.idcheckio.gateway.model.response.QualityStatus
import com.welnolin.idcheckio.gateway.model.response.SideStatus
import com.welnolin.idcheckio.gateway.model.response.pvid.SubType
import com.welnolin.idcheckio.sdk.bean.CaptureMode
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.EnumExtraParameters
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.interfaces.result.IdcheckioResult
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.IRetry
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.manager.steps.StepId
import com.welnolin.idcheckio.sdk.service.event.EventLogService

internal open class StepRetrySide2(captureParams: CaptureParams, msgHandler: IMsgHandler, statesProvider: IStatesProvider, stepFinishedHandler: StepFinishedHandler, retry: IRetry) : StepRetrySide1(captureParams, msgHandler, statesProvider, stepFinishedHandler, retry) {

    private var useUpload: Boolean
    private var goToStep: StepId

    init {
        // True only for the PROMPT and UPLOAD capture modes; any other mode leads to the _SCAN
        // step ids.
        useUpload = captureParams.getExtraParameterOrDefault(EnumExtraParameters.CAPTURE_MODE) in listOf(CaptureMode.PROMPT, CaptureMode.UPLOAD)
        // Default target, used if gotoStep is read before execute runs.
        goToStep = if (useUpload) StepId.SIDE_2 else StepId.SIDE_2_SCAN
    }

    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        super.execute(coroutineScopeProvider)
        // An expired or unusable document restarts the capture from the first side
        goToStep = if (isDocumentExpired() || isDocUnusableForFacerec()) {
            if (useUpload) StepId.SIDE_1 else StepId.SIDE_1_SCAN
        } else {
            if (useUpload) StepId.SIDE_2 else StepId.SIDE_2_SCAN
        }
    }

    /**
     * Index 1 holds the second side's image.
     */
    override fun getCroppedImage(result: IdcheckioResult) = result.images[1].cropped

    /**
     * Reads the field set in init or execute, so it needs no checks of its own.
     */
    override val gotoStep: StepId get() = goToStep

    /**
     * True only when quality is OK and then either the side status is not OK, or the document type
     * is ID and the subtype is still UNKNOWN. Example: quality OK, side OK, subtype UNKNOWN with
     * type ID gives true; the same with any other type gives false; quality not OK gives false.
     */
    override fun noDocumentDetected(): Boolean {
        return statesProvider.qualityStatus == QualityStatus.OK
                && (statesProvider.sideStatus != SideStatus.OK
                || (statesProvider.subType == SubType.UNKNOWN.value
                && captureParams.documentType == DocumentType.ID))
    }

    /**
     * Repeats the checks from execute so the retry kind matches the chosen target: a restart from
     * the first side resets the retry count and counts as a session retry; otherwise the retry
     * number grows and an integrity retry is recorded.
     */
    override fun onLeaveStepIfExecuted() {
        if (isDocumentExpired() || isDocUnusableForFacerec()) {
            EventLogService.useScope { it.stepSide2(false) }
            statesProvider.alreadyDoneRetries = 0
            retry.onSessionRetryExecuted()
        } else {
            EventLogService.increaseCurrentRetryNb()
            retry.onIntegrityRetryExecuted()
        }
    }

    /**
     * The parameter hides the field of the same name, so the retry count is reset on the provider
     * passed in.
     */
    override fun onLeaveStepIfSkipped(statesProvider: IStatesProvider) {
        EventLogService.useScope { it.stepSide2(false) }
        statesProvider.alreadyDoneRetries = 0
        storeQualityIssueIfAny()
    }
}
