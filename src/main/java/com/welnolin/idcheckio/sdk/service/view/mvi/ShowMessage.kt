/*
 * Reducer that shows the message view, storing the view and display type from a ShowMessageView
 * action.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

class ShowMessage(private val action: SdkAction) : (SdkState) -> State {
    override fun invoke(it: SdkState) = it.messageViewState.copy(
        isMessageViewDisplayed = true,
        messageView = (action as SdkAction.ShowMessageView).messageView,
        displayType = action.messageViewType
    )
}
