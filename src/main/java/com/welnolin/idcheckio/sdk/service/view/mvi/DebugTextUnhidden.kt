package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.DebugTextState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

internal object DebugTextUnhidden : (SdkState) -> DebugTextState {
    override fun invoke(it: SdkState): DebugTextState {
        // Clears the hide flag only; the current debug text is kept as it was.
        return it.debugTextState.copy(hide = false)
    }
}
