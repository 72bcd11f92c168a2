package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.TutorialState
import com.welnolin.idcheckio.sdk.service.view.tutorial.TutorialType

/**
 * Only the type, retry kind and callback change, so the tutorial colors stay as the last tutorial
 * set them.
 */
fun FalconRetryShown(action: SdkAction.ShowFalconRetry, viewModel: SdkViewModel): SdkState.() -> TutorialState =  {
            tutorialState.copy(
                type = TutorialType.FALCON_RETRY,
                falconRetryType = action.retryType,
                falconCallback = viewModel.falconCallback
            )
        }
