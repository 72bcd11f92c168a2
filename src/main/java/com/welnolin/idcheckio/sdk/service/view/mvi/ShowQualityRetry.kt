/*
 * Reducer that switches the tutorial state to the quality-retry popup. It takes the callback and
 * the quality error list from a ShowRetryPopup action and the colours from the view model.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState
import com.welnolin.idcheckio.sdk.service.view.tutorial.TutorialType

class ShowQualityRetry(
    private val action: SdkAction,
    private val viewModel: SdkViewModel) : (SdkState) -> State {

    /**
     * The first two arguments are positional, so they bind to whatever the first two parameters of
     * the tutorial state's copy are; reordering those parameters would change what gets set.
     */
    override fun invoke(it: SdkState) = it.tutorialState.copy(
        TutorialType.QUALITY_RETRY,
        // the second tutorial field is cleared for the retry popup
        null,
        successOrFailure = (action as SdkAction.ShowRetryPopup).successOrFailure,
        primaryColor = viewModel.primaryColor,
        backgroundColor = viewModel.backgroundColor,
        secondaryBackgroundColor = viewModel.secondaryBackgroundColor,
        titleColor = viewModel.titleColor,
        descriptionColor = viewModel.textColor,
        qualityErrorsList = action.retryType
    )
}
