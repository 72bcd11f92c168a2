package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.EnumMessageView
import com.welnolin.idcheckio.sdk.service.view.mvi.state.MessageViewState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Shows the message view and always sets its message to the crop prompt.
 */
val CropMessageShown: SdkState.() -> MessageViewState =  { 
            messageViewState.copy(
                isMessageViewDisplayed = true,
                messageView = EnumMessageView.CROP_YOUR_DOCUMENT
            )
        }
