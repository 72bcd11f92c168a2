/*
 * Drives a two-page tutorial by forwarding start and cancel to a SuccessOrFailure callback and by
 * moving the ViewPager2 between its two pages with a smooth scroll.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.common

import androidx.viewpager2.widget.ViewPager2
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.service.view.TutorialMessage

class TwoPagesTutorialManager(
    private val viewPager: ViewPager2,
    private val successOrFailure : SuccessOrFailure
) : TwoPagesTutorialInteractor {

    override fun startProcess() {
        // Starting the process is reported to the caller as success.
        successOrFailure.onSuccess()
    }

    override fun cancelProcess() {
        successOrFailure.onFailure()
    }

    override fun gotoPage1() {
        viewPager.setCurrentItem(Base2PagesAdapter.Page.FIRST.index, true)
    }

    override fun gotoPage2() {
        viewPager.setCurrentItem(Base2PagesAdapter.Page.SECOND.index, true)
    }

    fun getStartPage(tutorialMessage: TutorialMessage) : Int {
        // A message that contains errors opens on the second page, and any other message opens on
        // the first.
        return if (tutorialMessage.containErrors()) {
            Base2PagesAdapter.Page.SECOND.index
        } else {
            Base2PagesAdapter.Page.FIRST.index
        }
    }
}
