/*
 * Returns a copy of tutorialState with the bottom sheet set to null and isPassport reset to false.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

internal object HideTutorialLambda : (SdkState) -> State {

    override fun invoke(it: SdkState): State {
        return it.tutorialState.copy(
            showBottomSheet = null,
            isPassport = false)
    }
}
