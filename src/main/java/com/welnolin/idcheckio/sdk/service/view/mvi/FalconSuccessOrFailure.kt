/*
 * Callback for tutorial popups. Success logs the tutorial click and then dispatches HideTutorial
 * back into the same view model. Failure always throws IllegalArgumentException, so nothing should
 * ever call onFailure.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.service.event.EventLogService

class FalconSuccessOrFailure(private val viewModel: SdkViewModel) : SuccessOrFailure {
    override fun onSuccess() {
        EventLogService.useScope { logClickOnTutorial() }
        viewModel.dispatch(SdkAction.HideTutorial)
    }

    override fun onFailure() {
        throw IllegalArgumentException("Not supposed to happen.")
    }
}
