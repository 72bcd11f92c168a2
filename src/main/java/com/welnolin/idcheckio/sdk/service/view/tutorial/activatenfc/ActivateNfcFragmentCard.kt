/*
 * Shows the one card asking the user to turn NFC on, built on the generic card layout.
 * createFragment stores the CardTheme in the arguments and attaches the interactor, and
 * onViewCreated then fills the card and sends its button to that interactor's startProcess.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.activatenfc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.service.view.setGenericCardItems
import com.welnolin.idcheckio.sdk.service.view.setGenericCardSvgColor
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.OnePageTutorialInteractor
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.ThemedFragment

internal class ActivateNfcFragmentCard : ThemedFragment() {
    /**
     * Held only in memory, not in the arguments, so a fragment the system recreates has null here
     * until the adapter sets it again on bind.
     */
    var tutorialInteraction: OnePageTutorialInteractor? = null

    fun createFragment(
        theme: CardTheme,
        tutorialInteractor: OnePageTutorialInteractor
    ): ActivateNfcFragmentCard {
        // Builds and returns a new instance, and the receiver itself stays unconfigured.
        return ActivateNfcFragmentCard().apply {
            arguments = Bundle().apply { putSerializable("theme", theme) }
            tutorialInteraction = tutorialInteractor
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.idcheckio_sdk_card_generic, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val idcheckio_sdk_svg_nfc_access = R.drawable.idcheckio_sdk_svg_nfc_access
        // While the interactor is null, tapping the button does nothing.
        setGenericCardItems(view,
            imageRes = idcheckio_sdk_svg_nfc_access,
            title = R.string.axt_nfc_activation_title,
            content = R.string.axt_nfc_activation_content,
            primaryBtnText = R.string.axt_nfc_activation_button,
            primaryBtnIcon = null,
            onRightButtonClicked = { tutorialInteraction?.startProcess() }
        )
        // Passes the same drawable id as the card image, along with the theme's primary colour.
        setGenericCardSvgColor(view, idcheckio_sdk_svg_nfc_access, theme.primaryColor)
    }
}
