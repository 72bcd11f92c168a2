package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.MaskState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Hides the mask and leaves all its other fields as they were.
 */
val MaskHidden: SdkState.() -> MaskState =  { 
            maskState.copy(
                isMaskDisplayed = false
            )
        }
