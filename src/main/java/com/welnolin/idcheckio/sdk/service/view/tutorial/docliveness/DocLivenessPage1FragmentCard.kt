/*
 * Builds the first page of the document liveness tutorial, a steps list whose entries come from
 * the tutorial message. When the fragment is created, it reports how many steps are expected
 * through the shared message handler.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.docliveness

import android.os.Bundle

import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.service.view.TutorialMessage
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TwoPagesTutorialInteractor
import com.welnolin.idcheckio.sdk.service.view.tutorial.steps.StepsTutorialFragment

internal class DocLivenessPage1FragmentCard : StepsTutorialFragment() {

    override fun getTitleStringId(): Int = R.string.axt_tutorial_docliveness_title

    /**
     * Called on a throwaway instance, it returns a separate new instance. Only the theme goes into
     * the arguments Bundle under "theme"; the interactor and the steps list are assigned straight
     * to fields.
     */
    fun createFragment(
        theme: CardTheme,
        tutorialMessage: TutorialMessage,
        tutorialInteractor: TwoPagesTutorialInteractor
    ) = DocLivenessPage1FragmentCard().apply {
        arguments = Bundle().apply { putSerializable("theme", theme) }
        tutorialInteraction = tutorialInteractor
        val docExpectedSteps = tutorialMessage.getSteps()
        stepsList = docExpectedSteps
    }

    /**
     * The message carries stepsList.size, so it reports whatever list createFragment assigned
     * before this fragment reached onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Raise Steps message
        Idcheckio.msgHandler.raiseMsg(EnumMsg.NB_STEPS_EXPECTED, stepsList.size)
    }
}
