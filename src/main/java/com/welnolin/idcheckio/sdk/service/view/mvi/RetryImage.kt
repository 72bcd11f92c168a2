/*
 * Reducer that stores the image carried by a RegisterImageForRetry action in the tutorial state;
 * any other action fails the cast.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

class RetryImage(private val action: SdkAction) : (SdkState) -> State {
    override fun invoke(it: SdkState) = it.tutorialState.copy(
        imageForRetry = (action as SdkAction.RegisterImageForRetry).image
    )
}
