/*
 * Tutorial callback with the same behaviour as FalconSuccessOrFailure. onSuccess logs the tutorial
 * click, then dispatches HideTutorial to the view model. onFailure always throws
 * IllegalArgumentException.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.service.event.EventLogService

class TutorialSuccessOrFailure(private val viewModel: SdkViewModel) : SuccessOrFailure {
    override fun onSuccess() {
        EventLogService.useScope { logClickOnTutorial() }
        viewModel.dispatch(SdkAction.HideTutorial)
    }

    override fun onFailure() {
        throw IllegalArgumentException("Not supposed to happen.")
    }
}
