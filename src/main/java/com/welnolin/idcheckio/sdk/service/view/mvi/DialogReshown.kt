package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.DialogState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Shows the dialog again using the content it already holds.
 */
val DialogReshown: SdkState.() -> DialogState =  { dialogState.copy(isDialogDisplayed = true) }
