package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.TutorialState

/**
 * Sets the parent approval flag and leaves the rest of the tutorial state unchanged.
 */
val ParentApprovalSet: SdkState.() -> TutorialState =  { tutorialState.copy(parentApproval = true) }
