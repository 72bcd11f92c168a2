/*
 * Reducer that records from a NotifyUpload action whether upload was chosen and always sets
 * isUploadSelection to true; any other action fails the cast.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

class UploadSelection(private val action: SdkAction) : (SdkState) -> State {
    override fun invoke(it: SdkState) = it.tutorialState.copy(
        notifyUploadSelection = (action as SdkAction.NotifyUpload).isUploadSelected,
        isUploadSelection = true
    )
}
