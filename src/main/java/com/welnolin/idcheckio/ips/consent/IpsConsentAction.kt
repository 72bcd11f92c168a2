package com.welnolin.idcheckio.ips.consent

import com.welnolin.idcheckio.sdk.service.view.mvi.Action

/**
 * Defines the fragment actions.
 */
sealed class IpsConsentAction : Action {

    /**
     * Inform the viewModel than the user has made his choice with the data privacy and could move to the menu screen.
     */
    object GoToNextStep : IpsConsentAction()

    /**
     * Inform the viewModel that the user selected the check of the given [checkType].
     */
    data class SelectCheck(val checkType: CheckType) : IpsConsentAction()
}
