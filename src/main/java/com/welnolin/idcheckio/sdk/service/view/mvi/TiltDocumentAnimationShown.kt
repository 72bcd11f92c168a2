package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.TiltingDocumentAnimator
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.TiltDocumentAnimationState

internal class TiltDocumentAnimationShown(
    private val animationType: TiltingDocumentAnimator.AnimationType,
    private val viewModel: SdkViewModel,
    private val mustRotate: Boolean
) : (SdkState) -> TiltDocumentAnimationState {
    override fun invoke(it: SdkState): TiltDocumentAnimationState {
        // croppedBitmap takes tempCroppedImage as it is when this runs, not when the handle is
        // built. Show is set true and clear false together, so this result never has both set.
        return it.tiltDocumentAnimationState.copy(
            show = true,
            clear = false,
            animationType = animationType,
            croppedBitmap = viewModel.tempCroppedImage,
            mustRotate = mustRotate
        )
    }
}
