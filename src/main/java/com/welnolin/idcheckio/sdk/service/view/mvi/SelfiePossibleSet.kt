package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.TutorialState

/**
 * Marks selfie capture as possible and leaves every other tutorial field as it was.
 */
val SelfiePossibleSet: SdkState.() -> TutorialState =  { tutorialState.copy(selfiePossible = true) }
