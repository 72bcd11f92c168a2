package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Reducer that sets the tutorial type to null and keeps every other tutorial field.
 */
object TutorialCleared : (SdkState) -> State {
    override fun invoke(it: SdkState) = it.tutorialState.copy(type = null)
}
