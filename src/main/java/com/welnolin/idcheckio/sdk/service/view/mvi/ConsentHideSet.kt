package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.ConsentState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

internal object ConsentHideSet : (SdkState) -> ConsentState {
    override fun invoke(it: SdkState): ConsentState {
        // Sets hide only; show stays as it was. ConsentCardHidden resets both.
        return it.consentState.copy(hide = true)
    }
}
