package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.MaskState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

internal object TempImageRequestsCleared : (SdkState) -> MaskState {
    override fun invoke(it: SdkState): MaskState {
        // Clears both send requests but leaves the mask's show flag untouched.
        return it.maskState.copy(needToSendTempImage = false, needToSendFaceTempImage = false)
    }
}
