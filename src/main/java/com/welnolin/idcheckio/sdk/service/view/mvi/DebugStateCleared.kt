/*
 * Reducer that hides the debug mask and leaves the stored quad as it is.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

object DebugStateCleared : (SdkState) -> State {
    override fun invoke(it: SdkState) = it.debugState.copy(isMaskDisplayed = false)
}
