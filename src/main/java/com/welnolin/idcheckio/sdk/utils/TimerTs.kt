/*
 * Supplies timestamps: cameraNanoTime reads either System.nanoTime or
 * SystemClock.elapsedRealtimeNanos, depending on a selectable source, and time delegates to
 * SdkApi.
 */
package com.welnolin.idcheckio.sdk.utils

import android.os.SystemClock

import com.welnolin.android.sdkapi.SdkApi

object TimerTs {
    enum class TimeSource{
        NANO_TIME,
        ELAPSED_REALTIME,
    }

    /**
     * A single shared setting, so a change affects every later cameraNanoTime read.
     */
    private var mSource: TimeSource = TimeSource.NANO_TIME

    fun setNanoTimeSource(source: TimeSource) {
        mSource = source
    }

    val cameraNanoTime: Long
        get() = if (mSource == TimeSource.NANO_TIME) {
            System.nanoTime()
        } else {
            SystemClock.elapsedRealtimeNanos()
        }

    val time: Long
        get() = SdkApi.getTime()
}
