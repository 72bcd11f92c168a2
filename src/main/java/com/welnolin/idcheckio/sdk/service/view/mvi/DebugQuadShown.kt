/*
 * Reducer that shows the debug mask with the quad taken from a ShowDebugQuad action; any other
 * action type fails the cast.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

class DebugQuadShown(private val action: SdkAction) : (SdkState) -> State {
    override fun invoke(it: SdkState) = it.debugState.copy(isMaskDisplayed = true, quad = (action as SdkAction.ShowDebugQuad).quad)
}
