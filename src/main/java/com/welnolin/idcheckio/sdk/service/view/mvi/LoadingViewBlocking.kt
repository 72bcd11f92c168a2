package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.LoadingViewState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

internal object LoadingViewBlocking : (SdkState) -> LoadingViewState {
    override fun invoke(it: SdkState): LoadingViewState {
        // Only isBlocker changes; hide and progress keep the values already set.
        return it.loadingViewState.copy(isBlocker = true)
    }
}
