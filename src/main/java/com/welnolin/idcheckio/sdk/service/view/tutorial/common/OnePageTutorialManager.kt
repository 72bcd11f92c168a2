/*
 * Handles the one-page tutorial's start action by reporting success straight to the given
 * SuccessOrFailure callback.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.common

import androidx.viewpager2.widget.ViewPager2
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure

internal class OnePageTutorialManager(
    private val viewPager: ViewPager2,
    private val successOrFailure: SuccessOrFailure,
) : OnePageTutorialInteractor {

    override fun startProcess() {
        successOrFailure.onSuccess()
    }

}
