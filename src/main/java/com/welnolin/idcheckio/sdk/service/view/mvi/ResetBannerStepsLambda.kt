/*
 * Returns a copy of bannerViewState with actualStep back at 0, leaving nbStepsExpected and other
 * fields unchanged.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

internal object ResetBannerStepsLambda : (SdkState) -> State {
    override fun invoke(it: SdkState): State =
        it.bannerViewState.copy(
            actualStep = 0
        )
}
