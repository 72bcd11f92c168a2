/*
 * Shows the second page of the document tutorial. The card behaviour comes from TipsFragmentCard,
 * and this class only supplies the camera icon, start button, bottom text and title resources.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.upload

import android.os.Bundle
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.service.view.TutorialMessage
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TipsFragmentCard
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TwoPagesTutorialInteractor

internal class DocumentPresentationPage2Fragment : TipsFragmentCard() {

    /**
     * The interactor is set directly on the new instance, while theme and message travel in the
     * arguments bundle.
     */
    fun createFragment(
        theme: CardTheme,
        tutorialMessage: TutorialMessage,
        tutorialInteractor: TwoPagesTutorialInteractor
    ): DocumentPresentationPage2Fragment {
        val fragment = DocumentPresentationPage2Fragment()
        val bundle = Bundle()
        bundle.putSerializable("theme", theme)
        bundle.putSerializable("tutorial_message", tutorialMessage)
        fragment.arguments = bundle
        fragment.tutorialInteraction = tutorialInteractor
        return fragment
    }

    override val buttonDrawableEndId: Int
        get() = R.drawable.idcheckio_sdk_icon_camera

    override val buttonStringId: Int
        get() = R.string.axt_document_capture_button_start

    override val smallBottomStringId: Int
        get() = R.string.axt_tips_show_tuto

    override val titleStringId: Int
        get() = R.string.axt_tips_document_title
}
