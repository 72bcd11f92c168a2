package com.welnolin.idcheckio.sdk.service.view.tutorial.common

/** What the pages of a two-page tutorial can do: move between pages, go on with the capture, or give up. */
interface TwoPagesTutorialInteractor : OnePageTutorialInteractor {
    fun cancelProcess()

    fun gotoPage1()

    fun gotoPage2()
}
