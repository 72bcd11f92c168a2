package com.welnolin.idcheckio.sdk.service.view.mvi

import android.graphics.Bitmap
import com.welnolin.idcheckio.sdk.service.view.mvi.state.AdjustCropState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * The source image is passed in separately from the action, while the mask comes from the action.
 * All colors are read from the view model.
 */
fun AdjustCropShown(
    action: SdkAction.ShowAdjustCrop,
    viewModel: SdkViewModel,
    source: Bitmap
): SdkState.() -> AdjustCropState =  {
                    adjustCropState.copy(
                        isAdjustCropDisplayed = true,
                        mask = action.mask,
                        primaryColor = viewModel.primaryColor,
                        borderColor = viewModel.borderColor,
                        backgroundColor = viewModel.backgroundColor,
                        secondaryBackgroundColor = viewModel.secondaryBackgroundColor,
                        sourceImage = source
                    )
                }
