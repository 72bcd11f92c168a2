package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.TutorialState

/**
 * Clears the tutorial type and both flags. Message, image, colors and callback keep their previous
 * values.
 */
val TutorialTypeCleared: SdkState.() -> TutorialState =  { tutorialState.copy(type = null, selfiePossible = false, parentApproval = false) }
