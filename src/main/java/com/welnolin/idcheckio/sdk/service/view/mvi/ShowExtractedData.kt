/*
 * Reducer that switches the tutorial state to the extracted-data popup. It builds the card view
 * from the extraction result of a ShowConfirmPopup action and copies the view model's current
 * colours into the state.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState
import com.welnolin.idcheckio.sdk.service.view.tutorial.TutorialType
import com.welnolin.idcheckio.sdk.utils.ViewUtils

class ShowExtractedData(
    private val action: SdkAction,
    private val viewModel: SdkViewModel,
    private val successOrFailure: SuccessOrFailureHandler
    ) : (SdkState) -> State {

    override fun invoke(it: SdkState) = it.tutorialState.copy(
        type = TutorialType.EXTRACTED_DATA,
        customView = ViewUtils.createDataCardView((action as SdkAction.ShowConfirmPopup).data.confirmRequest.data.extractResult, action.context),
        successOrFailure = successOrFailure,
        primaryColor = viewModel.primaryColor,
        backgroundColor = viewModel.backgroundColor,
        secondaryBackgroundColor = viewModel.secondaryBackgroundColor,
        titleColor = viewModel.titleColor,
        descriptionColor = viewModel.textColor
    )
}
