package com.welnolin.idcheckio.sdk.module.ui

import com.welnolin.idcheckio.sdk.service.event.EventLogService

/**
 * What UIModule logs for each core message, as blocks for EventLogService.useScope. The numbered
 * helpers they call (deviceUnstable3 .. prepareLoadingTime14) follow the order of the messages in
 * UIModule.onMsg.
 */
internal typealias LogScope = suspend EventLogService.(EventLogService) -> Unit

internal fun displayMotionScope(): LogScope = { deviceUnstable3() }

internal fun showZoomScope(): LogScope = { zoomIn4() }

internal fun imageBlurScope(): LogScope = { blur5() }

internal fun imageGlareScope(): LogScope = { brightness6() }

internal fun ocrFailedScope(): LogScope = { noMrzFound7() }

internal fun showInitializationSpinnerScope(): LogScope = { prepareLoadingTime8() }

internal fun hideInitializationSpinnerScope(): LogScope = { addLoadingTime9() }

internal fun showScannerAnimationScope(): LogScope = { prepareLoadingTime10() }

internal fun hideScannerAnimationScope(): LogScope = { addLoadingTime11() }

internal fun ocrChecksumKoScope(): LogScope = { invalidDocument12() }

internal fun ocrBadDoctypeScope(): LogScope = { invalidDocument13() }

internal fun displayProgressBarScope(): LogScope = { prepareLoadingTime14() }

internal fun livenessTutorialScope(): LogScope = { logLoadingAndStartTutorialAction() }

internal fun livenessMessageScope(view: com.welnolin.idcheckio.sdk.service.view.EnumMessageView): LogScope = { livenessQaMessage(view) }

/**
 * What the session-timeout dialog's retry button does: the step that raised the prompt passed
 * itself as the payload, and is told the user wants to retry.
 */
internal fun sessionTimeoutCallback(payload: Any?): () -> Unit = {
    (payload as? com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure)?.onSuccess()
}
