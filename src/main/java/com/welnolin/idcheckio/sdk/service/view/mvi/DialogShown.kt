package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.DialogState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.DialogType
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Makes the dialog visible and fills in its content from the action data. Its colors come from the
 * view model, and the dialog type is passed in separately.
 */
fun DialogShown(
    action: SdkAction.ShowDialog,
    viewModel: SdkViewModel,
    dialogType: DialogType
): SdkState.() -> DialogState =  {
                    dialogState.copy(
                        isDialogDisplayed = true,
                        dialogType = dialogType,
                        iconId = action.dialogData.icon,
                        text = action.dialogData.text,
                        buttonLabel = action.dialogData.buttonLabel,
                        foregroundColor = viewModel.backgroundColor,
                        primaryColor = viewModel.primaryColor
                    )
                }
