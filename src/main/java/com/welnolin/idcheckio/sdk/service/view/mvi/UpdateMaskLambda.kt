/*
 * Copies maskState with the quad carried by an UpdateMask action; any other SdkAction type fails
 * the cast.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

internal class UpdateMaskLambda(private val action: SdkAction) : (SdkState) -> State {
    override fun invoke(it: SdkState): State {
        return it.maskState.copy(
            quad = (action as SdkAction.UpdateMask).quad
        )
    }
}
