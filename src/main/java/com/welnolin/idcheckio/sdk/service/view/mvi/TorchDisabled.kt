package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Reducer that clears isFlashDisplayed in the torch state.
 */
object TorchDisabled : (SdkState) -> State {
    override fun invoke(it: SdkState) = it.torchState.copy(isFlashDisplayed = false)
}
