package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.ConsentState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

internal class ConsentItemSelected(
    private val action: SdkAction
) : (SdkState) -> ConsentState {
    override fun invoke(it: SdkState): ConsentState {
        // Choosing a radio item always expands the card. The cast requires a SelectConsentItem
        // action.
        return it.consentState.copy(
            chosenRadioType = (action as SdkAction.SelectConsentItem).radioType,
            isExpanded = true
        )
    }
}
