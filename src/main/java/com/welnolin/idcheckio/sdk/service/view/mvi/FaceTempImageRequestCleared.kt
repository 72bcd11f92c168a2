package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.MaskState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

internal object FaceTempImageRequestCleared : (SdkState) -> MaskState {
    override fun invoke(it: SdkState): MaskState {
        // Clears only the face image request; needToSendTempImage is left unchanged.
        return it.maskState.copy(needToSendFaceTempImage = false)
    }
}
