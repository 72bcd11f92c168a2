package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.TiltDocumentAnimationState

internal object TiltDocumentAnimationFadedOut : (SdkState) -> TiltDocumentAnimationState {
    override fun invoke(it: SdkState): TiltDocumentAnimationState {
        // Only raises clear; show and animationType keep their current values.
        return it.tiltDocumentAnimationState.copy(clear = true)
    }
}
