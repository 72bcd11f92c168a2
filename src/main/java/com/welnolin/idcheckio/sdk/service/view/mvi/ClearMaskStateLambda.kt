/*
 * Returns a copy of the SdkState's maskState with detection and transitions both switched off,
 * keeping all other mask fields.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

internal object ClearMaskStateLambda : (SdkState) -> State  {

    override fun invoke(it: SdkState): State {
        return it.maskState.copy(
            isDetectionEnable = false,
            isTransitionEnabled = false
        )
    }
}
