/*
 * Maps an SdkState to a copy of its tutorialState with bottom sheet, banner flag and banner text
 * set to null.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

internal object AcceptResultsLambda : (SdkState) -> State {

    override fun invoke(it: SdkState): State {
        return it.tutorialState.copy(
            showBottomSheet = null,
            showBanner = null,
            bannerText = null)
    }
}
