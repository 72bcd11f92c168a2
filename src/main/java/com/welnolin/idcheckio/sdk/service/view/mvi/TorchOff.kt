package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Reducer that clears isFlashPressed and leaves isFlashDisplayed unchanged.
 */
object TorchOff : (SdkState) -> State {
    override fun invoke(it: SdkState) = it.torchState.copy(isFlashPressed = false)
}
