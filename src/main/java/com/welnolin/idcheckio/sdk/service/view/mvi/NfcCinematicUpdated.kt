package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.TutorialState
import com.welnolin.idcheckio.sdk.service.view.tutorial.TutorialType

/**
 * The cast assumes an UpdateNfcCinematic action; any other action throws ClassCastException.
 */
internal class NfcCinematicUpdated(
    private val action: SdkAction,
    private val viewModel: SdkViewModel
) : (SdkState) -> TutorialState {
    override fun invoke(it: SdkState): TutorialState {
        // A null successOrFailure on the action falls back to the view model's default. A null
        // nfcType keeps the current one, so a partial update does not clear it.
        return it.tutorialState.copy(
            currentTutorial = TutorialType.START_NFC,
            successOrFailure = (action as SdkAction.UpdateNfcCinematic).successOrFailure
                ?: viewModel.successOrFailureTutorial,
            primaryColor = viewModel.primaryColor,
            secondaryBackgroundColor = viewModel.secondaryBackgroundColor,
            backgroundColor = viewModel.backgroundColor,
            titleColor = viewModel.titleColor,
            textColor = viewModel.textColor,
            cinematic = action.nfcCinematic,
            nfcType = action.nfcType ?: it.tutorialState.nfcType
        )
    }
}
