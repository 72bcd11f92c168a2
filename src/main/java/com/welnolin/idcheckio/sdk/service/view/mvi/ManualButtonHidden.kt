/*
 * Reducer that hides the manual button by copying its state with the display flag cleared.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

object ManualButtonHidden : (SdkState) -> State {
    override fun invoke(it: SdkState) = it.manualButtonState.copy(isManualButtonDisplayed = false)
}
