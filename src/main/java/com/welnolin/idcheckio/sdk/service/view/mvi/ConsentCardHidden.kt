package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.ConsentState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

internal object ConsentCardHidden : (SdkState) -> ConsentState {
    override fun invoke(it: SdkState): ConsentState {
        // Full reset: clears show and hide together with the selection and the expansion.
        return it.consentState.copy(show = false, chosenRadioType = null, hide = false, isExpanded = false)
    }
}
