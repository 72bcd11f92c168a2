package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.DialogState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Hides the dialog but keeps its content for the next show.
 */
val DialogHidden: SdkState.() -> DialogState =  { dialogState.copy(isDialogDisplayed = false) }
