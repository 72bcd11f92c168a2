/*
 * Reducer that hides the debug mask, giving the same result as DebugStateCleared.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

object DebugStateClosed : (SdkState) -> State {
    override fun invoke(it: SdkState) = it.debugState.copy(isMaskDisplayed = false)
}
