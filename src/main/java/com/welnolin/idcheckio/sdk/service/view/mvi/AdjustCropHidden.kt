package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.AdjustCropState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Hides the crop adjustment and keeps the mask and image for reuse.
 */
val AdjustCropHidden: SdkState.() -> AdjustCropState =  { adjustCropState.copy(isAdjustCropDisplayed = false) }
