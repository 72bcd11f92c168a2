package com.welnolin.idcheckio.sdk.service.view.tutorial.common

/** What a one-page tutorial card can do: go on with the capture. */
interface OnePageTutorialInteractor {
    fun startProcess()
}
