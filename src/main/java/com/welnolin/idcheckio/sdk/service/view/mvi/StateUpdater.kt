package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/** Replaces one part of the screen state with what handler computes from the current state. */
interface StateUpdater {
    fun updateState(handler: SdkState.() -> State)
}
