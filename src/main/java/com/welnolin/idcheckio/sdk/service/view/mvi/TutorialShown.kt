package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.TutorialMessage
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.TutorialState
import com.welnolin.idcheckio.sdk.service.view.tutorial.TutorialType

/**
 * Type and message are passed in separately instead of being read from the action. The document
 * image comes from the action, while the callback and all colors are taken from the view model as
 * they are when the lambda runs.
 */
fun TutorialShown(
    action: SdkAction.ShowTutorial,
    viewModel: SdkViewModel,
    tutorialType: TutorialType,
    tutorialMessage: TutorialMessage
): SdkState.() -> TutorialState =  {
            tutorialState.copy(
                type = tutorialType,
                message = tutorialMessage,
                documentImage = action.documentBitmap,
                tutorialPrimaryColor = viewModel.primaryColor,
                tutorialSecondaryBackgroundColor = viewModel.secondaryBackgroundColor,
                tutorialBackgroundColor = viewModel.backgroundColor,
                falconCallback = viewModel.falconCallback,
                tutorialTitleColor = viewModel.titleColor,
                tutorialTextColor = viewModel.textColor
            )
        }
