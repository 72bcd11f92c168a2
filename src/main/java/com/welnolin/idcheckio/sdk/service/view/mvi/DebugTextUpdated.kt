package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.DebugTextState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

internal class DebugTextUpdated(
    private val action: SdkAction
) : (SdkState) -> DebugTextState {
    override fun invoke(it: SdkState): DebugTextState {
        // Unchecked cast: any action other than UpdateDebugText throws ClassCastException here.
        // Hide is set together with the new text.
        return it.debugTextState.copy(
            hide = true,
            text = (action as SdkAction.UpdateDebugText).text
        )
    }
}
