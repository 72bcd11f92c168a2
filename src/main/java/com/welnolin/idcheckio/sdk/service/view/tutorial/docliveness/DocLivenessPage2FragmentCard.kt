/*
 * Second page of the document liveness tutorial: a tips card with a start-capture button that
 * shows a camera icon. Its title switches to an error title whenever the tutorial message reports
 * errors.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.docliveness

import android.os.Bundle

import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.service.view.TutorialMessage
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TipsFragmentCard
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TwoPagesTutorialInteractor

internal class DocLivenessPage2FragmentCard : TipsFragmentCard() {

    /**
     * A getter evaluated on each read, so the title follows the current tutorialMessage; when
     * containErrors() returns true, the error title is chosen.
     */
    override val titleStringId: Int get() {
        return if (tutorialMessage.containErrors()) {
            R.string.axt_tips_doc_liveness_error_title
        } else {
            R.string.axt_tips_document_title
        }
    }

    override val buttonStringId: Int get() {
        return R.string.axt_document_capture_button_start
    }

    override val buttonDrawableEndId: Int get() {
        return R.drawable.idcheckio_sdk_icon_camera
    }

    /**
     * Called on a throwaway instance, it returns a new fragment whose arguments Bundle holds the
     * theme and the message. The interactor is set on a field only, not in the Bundle.
     */
    fun createFragment(
        theme: CardTheme,
        tutorialMessage: TutorialMessage,
        tutorialInteractor: TwoPagesTutorialInteractor
    ) = DocLivenessPage2FragmentCard().apply {
        arguments = Bundle().apply {
            putSerializable("theme", theme)
            putSerializable("tutorial_message", tutorialMessage)
        }
        this.tutorialInteraction = tutorialInteractor
    }
}
