package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.TutorialState

/**
 * The callback comes from the action rather than the view model. Message and document image are
 * not set, so they keep their earlier values.
 */
fun ErrorTutorialShown(action: SdkAction.ShowErrorTutorial, viewModel: SdkViewModel): SdkState.() -> TutorialState =  { 
    tutorialState.copy(
        type = action.tutorialType,
        falconCallback = action.successOrFailure,
        tutorialPrimaryColor = viewModel.primaryColor,
        tutorialSecondaryBackgroundColor = viewModel.secondaryBackgroundColor,
        tutorialBackgroundColor = viewModel.backgroundColor,
        tutorialTitleColor = viewModel.titleColor,
        tutorialTextColor = viewModel.textColor
    )
}
