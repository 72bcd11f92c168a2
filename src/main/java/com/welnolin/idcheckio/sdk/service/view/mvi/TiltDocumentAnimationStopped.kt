package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.TiltDocumentAnimationState

internal object TiltDocumentAnimationStopped : (SdkState) -> TiltDocumentAnimationState {
    override fun invoke(it: SdkState): TiltDocumentAnimationState {
        // Hides the animation without requesting a clear; TiltDocumentAnimationFadedOut sets clear
        // on its own.
        return it.tiltDocumentAnimationState.copy(
            show = false,
            clear = false
        )
    }
}
