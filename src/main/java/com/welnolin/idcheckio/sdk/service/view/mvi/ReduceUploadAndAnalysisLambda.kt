/*
 * Builds the uploadAndAnalysisState for an SdkState from the visibility, body, animation and mask
 * values fixed at construction.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

internal class ReduceUploadAndAnalysisLambda(
    private val show: Boolean,
    private val uploadAndAnalysisBody: Int,
    private val uploadAndAnalysisAnimation: Int,
    private val animationRepeatCount: Int,
    private val model: SdkViewModel,
    private val isCompleteMask: Boolean
) : (SdkState) -> State {
    /**
     * Colours are read from model on each invoke rather than captured in the constructor, so a
     * reducer built earlier still uses the model's colours at the moment it runs.
     */
    override fun invoke(it: SdkState): State {
        return it.uploadAndAnalysisState.copy(
            show = show,
            bodyId = uploadAndAnalysisBody,
            animationResId = uploadAndAnalysisAnimation,
            animationRepeatCount = animationRepeatCount,
            primaryColor = model.primaryColor,
            backgroundColor = model.backgroundColor,
            textColor = model.textColor,
            titleColor = model.titleColor,
            isCompleteMask = isCompleteMask
        )
    }
}
