/*
 * Reducer that hides the message view but keeps the last message and its display type in state.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

object MessageHidden : (SdkState) -> State {
    override fun invoke(it: SdkState) = it.messageViewState.copy(isMessageViewDisplayed = false)
}
