/*
 * Decides what happens after a first-side capture is rejected: either the session ends with an
 * error or the user is prompted to try again. `execute` first checks, in a fixed order, whether
 * any specific rejection has run out of retries and reports a terminal error if so. Otherwise it
 * picks a retry prompt, updates the retry counters held in `statesProvider`, clears the latest
 * result and raises the prompt. The leave hooks then log the retry or reset the per-step counter,
 * depending on whether the step ran.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl

import com.welnolin.idcheckio.sdk.bean.CaptureMode
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.EnumExtraParameters
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.result.IdcheckioResult
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.IRetry
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.manager.steps.StepId
import com.welnolin.idcheckio.sdk.service.event.EventLogService

open class StepRetrySide1(
    captureParams: CaptureParams, val msgHandler: IMsgHandler,
    val statesProvider: IStatesProvider,
    stepFinishedHandler: StepFinishedHandler,
    val retry: IRetry
) : StepBaseRetry(captureParams, msgHandler, statesProvider, stepFinishedHandler, retry) {

    /**
     * Returns true outright when any specific rejection condition holds, so the step is always
     * accepted then; only a plain quality issue defers to the parent's retry-availability check.
     */
    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean =
        if (
            !(isDocumentExpired() ||
                    isModelRejected() ||
                    isDocumentIneligible() ||
                    isFaceNotFound() ||
                    isDocUnusableForFacerec() ||
                    noDocumentDetected() ||
                    isDocumentFormatUnsupported()
                    )
        ) {
            super.acceptPrerequisiteInSteps(statesProvider)
        } else {
            true
        }

    /**
     * Increments both the per-step and the session retry counters and records `lastError` before
     * building the prompt, so the message lambda runs after the counters change.
     */
    private fun increaseRetryWithPrompt(error: IdcheckioError, promptMessage: () -> EnumMsg): EnumMsg {
        logRetry(error.name)
        lastError = error
        statesProvider.alreadyDoneRetries++
        statesProvider.sessionRetriesDone++
        return promptMessage()
    }

    /**
     * True only when step or session retries are exhausted and the condition also holds; thanks to
     * short-circuiting, the condition is not evaluated while both budgets still have retries.
     */
    private fun isLastRetryFor(condition: () -> Boolean): Boolean {
        val areRemainingRetries = areRemainingRetries(statesProvider)
        return (!areRemainingSessionRetries(statesProvider) || !areRemainingRetries) && condition()
    }

    private fun logRetry(errorName: String) {
        EventLogService.useScope { retry(errorName) }
    }

    /**
     * Logs the retry under the error's name and passes that name again as the third argument of
     * the finish callback.
     */
    private fun sendError(error: IdcheckioError, message: String) {
        logRetry(error.name)
        stepFinishedHandler.onStepFinishedWithError(
            error,
            message,
            error.name
        )
    }

// <editor-fold desc="GO TO PREVIOUS/NEXT STEP">
    override val gotoStep: StepId
        get() = when (captureParams.getExtraParameterOrDefault(EnumExtraParameters.CAPTURE_MODE)) {
            // PROMPT and UPLOAD send the flow back to SIDE_1; every other mode, including the
            // default, goes to SIDE_1_SCAN.
            CaptureMode.PROMPT,
            CaptureMode.UPLOAD,
            -> StepId.SIDE_1
            else -> StepId.SIDE_1_SCAN
        }

    /**
     * Runs only when the step actually executed: advances the event log's retry number and
     * notifies the retry handler.
     */
    override fun onLeaveStepIfExecuted() {
        EventLogService.increaseCurrentRetryNb()
        retry.onIntegrityRetryExecuted()
    }

    /**
     * Resets `alreadyDoneRetries` to zero when the step is skipped, so a later retry step counts
     * from zero, and keeps any pending quality issue.
     */
    override fun onLeaveStepIfSkipped(statesProvider: IStatesProvider) {
        EventLogService.useScope { stepSide1(false) }
        statesProvider.alreadyDoneRetries = 0
        storeQualityIssueIfAny()
    }

    /**
     * The wrong-format flag is cleared whether the step ran or was skipped.
     */
    override fun onLeaveStepInAllCases() {
        statesProvider.wrongFileFormat = false
    }
// </editor-fold>

// <editor-fold desc="EXECUTION">
    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        // Loading time is recorded before any branch, so it is logged even when the session then
        // ends with an error.
        EventLogService.useScope { addLoadingTime() }

        when {
            // The first match wins; the unsupported-format check comes first here, while the
            // prompt selection below checks `noDocumentDetected` first, so a maintainer reordering
            // one list should check the other.
            isLastRetryFor { isDocumentFormatUnsupported() } -> {
                sendError(
                    IdcheckioError.UNSUPPORTED_FILE_EXTENSION,
                    "The document file uploaded is not compatible. The file format must be one of the following: jpeg, png, tiff, pdf."
                )
                return
            }
            isLastRetryFor { noDocumentDetected() } -> {
                sendError(
                    IdcheckioError.UNIDENTIFIED,
                    "Unidentified or unexpected document detected. Please make sure to proceed with a real document."
                )
                return
            }
            isLastRetryFor { isDocumentIneligible() } -> {
                sendError(
                    IdcheckioError.PVID_NOT_ELIGIBLE,
                    "The document is not eligible for a PVID session."
                )
                return
            }
            isLastRetryFor { isModelRejected() } -> {
                sendError(
                    IdcheckioError.MODEL_REJECTED,
                    "This document model is not accepted."
                )
                return
            }
            isLastRetryFor { isDocumentExpired() } -> {
                sendError(
                    IdcheckioError.ANALYSIS_EXPIRED_DOC,
                    "Your document has expired, please submit a valid document."
                )
                return
            }
            isLastRetryFor { isDocUnusableForFacerec() } -> {
                sendError(
                    IdcheckioError.DOC_NOT_USABLE_FACEREC,
                    "The document does not contain a face and can't be used for face recognition."
                )
                return
            }
            isLastRetryFor { isFaceNotFound() } -> {
                sendError(
                    IdcheckioError.NO_FACE_DETECTED,
                    "Failed to detect the face on the document. Make sure to scan both sides of the document."
                )
                return
            }
        }

        // Reached only when no terminal case fired, meaning retries remain or only a quality issue
        // is present.
        val msg = when {
            noDocumentDetected() -> increaseRetryWithPrompt(IdcheckioError.UNIDENTIFIED) {
                // The no-document prompt is the only specific rejection that picks a message per
                // side.
                if (statesProvider.currentlyOnFirstSide) EnumMsg.PROMPT_RETRY_NO_DOC_SIDE_1 else EnumMsg.PROMPT_RETRY_NO_DOC_SIDE_2
            }
            isDocumentFormatUnsupported() -> increaseRetryWithPrompt(IdcheckioError.UNSUPPORTED_FILE_EXTENSION) {
                EnumMsg.PROMPT_RETRY_WRONG_FILE_FORMAT
            }
            isDocumentIneligible() -> increaseRetryWithPrompt(IdcheckioError.PVID_NOT_ELIGIBLE) {
                EnumMsg.PROMPT_RETRY_PVID_NOT_ELIGIBLE
            }
            isModelRejected() -> increaseRetryWithPrompt(IdcheckioError.MODEL_REJECTED) {
                EnumMsg.PROMPT_RETRY_MODEL_REJECTED
            }
            isDocumentExpired() -> increaseRetryWithPrompt(IdcheckioError.ANALYSIS_EXPIRED_DOC) {
                EnumMsg.PROMPT_RETRY_DOC_EXPIRED
            }
            isDocUnusableForFacerec() -> increaseRetryWithPrompt(IdcheckioError.DOC_NOT_USABLE_FACEREC) {
                EnumMsg.PROMPT_RETRY_DOC_NOT_USABLE_FOR_FACEREC
            }
            isFaceNotFound() -> increaseRetryWithPrompt(IdcheckioError.NO_FACE_DETECTED) {
                EnumMsg.PROMPT_RETRY_FACE_NOT_FOUND
            }
            else -> { // IF QUALITY ISSUE
                // The quality-issue branch raises only `alreadyDoneRetries`; `sessionRetriesDone`
                // and `lastError` stay unchanged.
                logRetry("QUALITY_ISSUE")
                // The cropped image is registered for the retry screen only when a latest result
                // exists; with a null result, the step still prompts.
                statesProvider.latestIdcheckioResult?.let {
                    msgHandler.raiseMsg(
                        EnumMsg.REGISTER_IMAGE_FOR_RETRY,
                        getCroppedImage(it)
                    )
                }
                statesProvider.alreadyDoneRetries++
                if (statesProvider.currentlyOnFirstSide) EnumMsg.PROMPT_RETRY else EnumMsg.PROMPT_RETRY_SIDE_2
            }
        }

        // Finally, clear the latest result and raise the prompt message
        statesProvider.latestIdcheckioResult = null
        // The step itself is passed along with the prompt, after the latest result has already
        // been cleared.
        msgHandler.raiseMsg(msg, this)
    }
// </editor-fold>

    open fun getCroppedImage(result: IdcheckioResult): String = result.images[0].cropped
}
