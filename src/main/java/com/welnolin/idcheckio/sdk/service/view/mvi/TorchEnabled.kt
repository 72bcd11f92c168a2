package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Reducer that sets isFlashDisplayed to true in the torch state.
 */
object TorchEnabled : (SdkState) -> State {
    override fun invoke(it: SdkState) = it.torchState.copy(isFlashDisplayed = true)
}
