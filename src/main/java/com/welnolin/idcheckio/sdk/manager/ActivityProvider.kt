package com.welnolin.idcheckio.sdk.manager

import android.app.Activity

/** Gives the activity the capture runs in. */
interface ActivityProvider {
    fun provideActivity(): Activity
}
