/*
 * Fragment card for the second, tips page of the bioliveness tutorial. It supplies
 * TipsFragmentCard with the biometric tips title, the start-capture button text and a camera icon.
 * createFragment builds an instance with its theme and tutorial message.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.bioliveness

import android.os.Bundle
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.service.view.TutorialMessage
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TipsFragmentCard
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TwoPagesTutorialInteractor

class BioLivenessPage2FragmentCard : TipsFragmentCard() {

    override val titleStringId: Int get() {
        return R.string.axt_tips_biometric_title
    }

    override val buttonStringId: Int get() {
        return R.string.axt_document_capture_button_start
    }

    override val buttonDrawableEndId: Int get() {
        return R.drawable.idcheckio_sdk_icon_camera
    }

    fun createFragment(
        theme: CardTheme,
        tutorialMessage: TutorialMessage,
        tutorialInteractor: TwoPagesTutorialInteractor
    ): BioLivenessPage2FragmentCard {
        val card = BioLivenessPage2FragmentCard()
        val bundle = Bundle()
        bundle.putSerializable("theme", theme)
        // Unlike page 1, which keeps only the steps in a field, the whole tutorial message goes
        // into the arguments bundle as a Serializable.
        bundle.putSerializable("tutorial_message", tutorialMessage)
        card.arguments = bundle
        // Held only as a field, so it is lost on recreation until the adapter sets it again.
        card.tutorialInteraction = tutorialInteractor
        return card
    }
}
