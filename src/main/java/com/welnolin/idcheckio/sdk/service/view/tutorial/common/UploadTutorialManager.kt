/*
 * Drives a two-page upload tutorial by forwarding the user's choices to an UploadCallback and by
 * moving the ViewPager2 between its pages with a smooth scroll.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.common

import androidx.viewpager2.widget.ViewPager2
import com.welnolin.idcheckio.sdk.manager.steps.UploadCallback

class UploadTutorialManager(private val viewPager: ViewPager2, private val uploadCallback: UploadCallback) :
    TwoPagesTutorialInteractor {
    override fun startProcess() {
        // Starting the process picks the camera, so onUpload is reached only through useUpload.
        useCamera()
    }

    override fun cancelProcess() {
        uploadCallback.onFailure()
    }

    override fun gotoPage1() {
        viewPager.setCurrentItem(Base2PagesAdapter.Page.FIRST.index, true)
    }

    override fun gotoPage2() {
        viewPager.setCurrentItem(Base2PagesAdapter.Page.SECOND.index, true)
    }

    fun useUpload() {
        uploadCallback.onUpload()
    }

    fun useCamera() {
        uploadCallback.onCamera()
    }
}
