/*
 * Copies bannerViewState with the nbStepsExpected carried by an UpdateExpectedSteps action and
 * restarts actualStep at 0, so progress counts from the beginning.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

internal class UpdateExpectedStepsLambda(private val action: SdkAction) : (SdkState) -> State {
    override fun invoke(it: SdkState): State {
        return it.bannerViewState.copy(
            actualStep = 0,
            nbStepsExpected = (action as SdkAction.UpdateExpectedSteps).nbStepsExpected
        )
    }
}
