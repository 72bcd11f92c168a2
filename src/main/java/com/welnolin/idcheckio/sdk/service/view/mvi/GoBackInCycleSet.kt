package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.ActionState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Sets the go back in cycle flag and leaves the other action fields unchanged.
 */
val GoBackInCycleSet: SdkState.() -> ActionState =  { actionState.copy(isGoBackInCycle = true) }
