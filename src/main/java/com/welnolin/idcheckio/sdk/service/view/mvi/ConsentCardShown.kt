package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.ConsentState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

internal class ConsentCardShown(
    private val action: SdkAction,
    private val viewModel: SdkViewModel
) : (SdkState) -> ConsentState {
    override fun invoke(it: SdkState): ConsentState {
        // isExpanded copies isConsentGiven, so the card opens expanded only when consent was
        // already given. The cast needs a ShowConsentCard action. Colours are read from the
        // view model when this runs.
        return it.consentState.copy(
            show = true,
            isConsentGiven = (action as SdkAction.ShowConsentCard).isConsentGiven,
            isExpanded = action.isConsentGiven,
            primaryColor = viewModel.primaryColor,
            secondaryBackgroundColor = viewModel.secondaryBackgroundColor,
            backgroundColor = viewModel.backgroundColor,
            textColor = viewModel.textColor,
            titleColor = viewModel.titleColor,
            documentType = action.documentType
        )
    }
}
