package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.MessageViewState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Hides the message view but keeps its type for the next show.
 */
val MessageViewHidden: SdkState.() -> MessageViewState =  { messageViewState.copy(isMessageViewDisplayed = false) }
