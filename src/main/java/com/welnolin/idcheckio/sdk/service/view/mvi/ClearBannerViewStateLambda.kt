package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * This copy is positional, so reordering bannerViewState's properties changes which one is reset.
 */
internal object ClearBannerViewStateLambda : (SdkState) -> State  {
    override fun invoke(it: SdkState): State {
        // Only the first (boolean) property is reset, the others keep their values
        return it.bannerViewState.copy(false)
    }
}
