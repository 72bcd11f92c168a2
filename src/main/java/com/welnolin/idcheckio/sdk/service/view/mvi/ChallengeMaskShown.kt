package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.MaskState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

internal class ChallengeMaskShown(
    private val action: SdkAction,
    private val viewModel: SdkViewModel
) : (SdkState) -> MaskState {
    override fun invoke(it: SdkState): MaskState {
        // Requests a face temp image send for the challenge quad. tempFaceImage is read from the
        // view model when this runs.
        return it.maskState.copy(
            fullImageSqueeze = true,
            needToSendFaceTempImage = true,
            quad = (action as SdkAction.ShowChallengeMask).quad,
            tempFaceImage = viewModel.tempFaceImage
        )
    }
}
