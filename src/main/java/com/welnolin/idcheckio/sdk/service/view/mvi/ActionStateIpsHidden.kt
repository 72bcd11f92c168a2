/*
 * Builds a reducer that copies the action state with isIps set to the given flag.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

class ActionStateIpsHidden(private val isIps: Boolean) : (SdkState) -> State {
    override fun invoke(it: SdkState) = it.actionState.copy(
        isIps = isIps
    )
}
