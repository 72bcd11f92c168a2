package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.MaskState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

internal object MaskAndTempImageHidden : (SdkState) -> MaskState {
    override fun invoke(it: SdkState): MaskState {
        // Turns off the pending temp image send along with the mask.
        return it.maskState.copy(show = false, needToSendTempImage = false)
    }
}
