package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.LoadingViewState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

internal object LoadingViewShown : (SdkState) -> LoadingViewState {
    override fun invoke(it: SdkState): LoadingViewState {
        // Shows the loader but with its progress display turned off.
        return it.loadingViewState.copy(hide = false, showProgress = false)
    }
}
