package com.welnolin.idcheckio.sdk.module.ui

import com.welnolin.idcheckio.sdk.service.event.EventLogService

/**
 * What UIModule logs for each core message, as blocks for EventLogService.useScope. The helpers
 * they call (logDeviceUnstable .. prepareProgressBarLoadingTime) follow the order of the messages in
 * UIModule.onMsg.
 */
internal typealias LogScope = suspend EventLogService.(EventLogService) -> Unit

internal fun displayMotionScope(): LogScope = { logDeviceUnstable() }

internal fun showZoomScope(): LogScope = { logZoomIn() }

internal fun imageBlurScope(): LogScope = { logBlur() }

internal fun imageGlareScope(): LogScope = { logBrightness() }

internal fun ocrFailedScope(): LogScope = { logNoMrzFound() }

internal fun showInitializationSpinnerScope(): LogScope = { prepareInitializationSpinnerLoadingTime() }

internal fun hideInitializationSpinnerScope(): LogScope = { addInitializationSpinnerLoadingTime() }

internal fun showScannerAnimationScope(): LogScope = { prepareScannerAnimationLoadingTime() }

internal fun hideScannerAnimationScope(): LogScope = { addScannerAnimationLoadingTime() }

internal fun ocrChecksumKoScope(): LogScope = { logOcrChecksumInvalidDocument() }

internal fun ocrBadDoctypeScope(): LogScope = { logOcrBadDoctypeInvalidDocument() }

internal fun displayProgressBarScope(): LogScope = { prepareProgressBarLoadingTime() }

internal fun livenessTutorialScope(): LogScope = { logLoadingAndStartTutorialAction() }

internal fun livenessMessageScope(view: com.welnolin.idcheckio.sdk.service.view.EnumMessageView): LogScope = { livenessQaMessage(view) }

/**
 * What the session-timeout dialog's retry button does: the step that raised the prompt passed
 * itself as the payload, and is told the user wants to retry.
 */
internal fun sessionTimeoutCallback(payload: Any?): () -> Unit = {
    (payload as? com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure)?.onSuccess()
}
