/*
 * Sets maskState.challengesViewTransitionTime from an UpdateChallengesDuration action, converting
 * its duration to Float; any other SdkAction makes the cast throw ClassCastException.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

internal class UpdateChallengesDurationLambda(private val action: SdkAction) : (SdkState) -> State {
    override fun invoke(it: SdkState): State {
        return it.maskState.copy(
            challengesViewTransitionTime = (action as SdkAction.UpdateChallengesDuration).duration
                .toFloat()
        )
    }
}
