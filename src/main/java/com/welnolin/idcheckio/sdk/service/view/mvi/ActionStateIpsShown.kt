/*
 * Reducer that copies the action state with isIps from the constructor and always sets retryUpload
 * to true.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

class ActionStateIpsShown(private val isIps: Boolean) : (SdkState) -> State {
    override fun invoke(it: SdkState) = it.actionState.copy(
        isIps = isIps,
        retryUpload = true
    )
}
