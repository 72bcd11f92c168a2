/*
 * Immutable State for the message view: whether it shows, which message it holds and where it is
 * placed.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi.state

import com.welnolin.idcheckio.sdk.service.view.EnumMessageView
import com.welnolin.idcheckio.sdk.service.view.MessageViewType
import com.welnolin.idcheckio.sdk.service.view.mvi.State

/**
 * By default the view is hidden, has no message and sits at MIDDLE.
 */
data class MessageViewState(val isMessageViewDisplayed: Boolean = false,
                            val messageView: EnumMessageView? = null,
                            val displayType: MessageViewType = MessageViewType.MIDDLE) : State
