package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.service.view.mvi.state.LoadingViewState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

internal class ConsentLoadingShown(
    private val isConsentDisplayed: Boolean,
    private val viewModel: SdkViewModel
) : (SdkState) -> LoadingViewState {
    override fun invoke(state: SdkState): LoadingViewState {
        // The loader stays hidden unless consent is displayed. The background colour is read from
        // the view model each time this runs, not when the handle is built.
        return state.loadingViewState.copy(
            hide = !isConsentDisplayed,
            layoutToDisplay = R.layout.idcheckio_sdk_indeterminate_loading_view,
            secondaryBackgroundColor = viewModel.secondaryBackgroundColor
        )
    }
}
