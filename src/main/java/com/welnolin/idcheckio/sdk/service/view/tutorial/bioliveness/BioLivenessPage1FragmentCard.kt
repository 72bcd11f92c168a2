/*
 * Fragment card for the first page of the bioliveness tutorial, which shows the capture steps. It
 * gives the steps page its title resource and, on creation, reports how many steps it holds
 * through the shared message handler. createFragment builds a ready-to-use instance with its
 * theme, interactor and steps.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.bioliveness

import android.os.Bundle
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.service.view.TutorialMessage
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TwoPagesTutorialInteractor
import com.welnolin.idcheckio.sdk.service.view.tutorial.steps.StepsTutorialFragment

class BioLivenessPage1FragmentCard : StepsTutorialFragment() {

    override fun getTitleStringId(): Int {
        return R.string.axt_tutorial_bioliveness_title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // stepsList must already be filled when onCreate runs, which createFragment ensures, or
        // the reported count is wrong.
        Idcheckio.msgHandler.raiseMsg(EnumMsg.NB_STEPS_EXPECTED, stepsList.size)
    }

    /**
     * This is an instance method, so callers make a throwaway card only to call it; the card it
     * returns is a separate new instance.
     */
    fun createFragment(
        theme: CardTheme,
        tutorialMessage: TutorialMessage,
        tutorialInteractor: TwoPagesTutorialInteractor
    ): BioLivenessPage1FragmentCard {
        val card = BioLivenessPage1FragmentCard()
        val bundle = Bundle()
        // The "theme" key is the one ThemedFragment reads back in onCreate, so it must match
        // exactly.
        bundle.putSerializable("theme", theme)
        card.arguments = bundle
        // The interactor and steps are plain fields, not bundle entries, so they are not kept if
        // the fragment is recreated; the adapter reassigns the interactor on bind for that reason.
        card.tutorialInteraction = tutorialInteractor
        card.stepsList = tutorialMessage.getSteps()
        return card
    }
}
