package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.TutorialState
import com.welnolin.idcheckio.sdk.service.view.tutorial.TutorialType

internal class ActivateNfcTutorialShown(
    private val action: SdkAction,
    private val viewModel: SdkViewModel
) : (SdkState) -> TutorialState {
    /**
     * Switches the tutorial to ACTIVATE_NFC and refreshes all five colours from the view model as
     * they are when this runs. The action must be ShowActivateNfcTutorial, or the cast throws.
     */
    override fun invoke(it: SdkState): TutorialState {
        return it.tutorialState.copy(
            currentTutorial = TutorialType.ACTIVATE_NFC,
            successOrFailure = (action as SdkAction.ShowActivateNfcTutorial).successOrFailure,
            primaryColor = viewModel.primaryColor,
            secondaryBackgroundColor = viewModel.secondaryBackgroundColor,
            backgroundColor = viewModel.backgroundColor,
            titleColor = viewModel.titleColor,
            textColor = viewModel.textColor
        )
    }
}
