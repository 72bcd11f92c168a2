package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.MessageViewState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Shows the message view again with whatever type it already holds.
 */
val MessageViewReshown: SdkState.() -> MessageViewState =  { messageViewState.copy(isMessageViewDisplayed = true) }
