/*
 * Copies tutorialState with actualSide from an UpdateSide action, which the constructor must
 * receive, since the cast throws otherwise.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

internal class UpdateSideLambda(private val action: SdkAction) : (SdkState) -> State {
    override fun invoke(it: SdkState): State {
        return it.tutorialState.copy(
            actualSide = (action as SdkAction.UpdateSide).actualSide
        )
    }
}
