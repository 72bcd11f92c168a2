package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.LoadingViewState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

internal object LoadingViewNotBlocking : (SdkState) -> LoadingViewState {
    override fun invoke(it: SdkState): LoadingViewState {
        // Reverses LoadingViewBlocking; hide and progress keep their current values.
        return it.loadingViewState.copy(isBlocker = false)
    }
}
