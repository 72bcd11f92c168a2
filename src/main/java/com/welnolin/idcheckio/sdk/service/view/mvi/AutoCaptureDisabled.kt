package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.ActionState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

internal object AutoCaptureDisabled : (SdkState) -> ActionState {
    override fun invoke(it: SdkState): ActionState {
        // Only autoCapture changes; every other action-state field is carried over unchanged.
        return it.actionState.copy(autoCapture = false)
    }
}
