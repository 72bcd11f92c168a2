package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.TutorialState

/**
 * Stores the side from the action and leaves the rest of the tutorial state unchanged.
 */
fun FaceSideSet(action: SdkAction.SetFaceSide): SdkState.() -> TutorialState =  { tutorialState.copy(faceSide = action.side) }
