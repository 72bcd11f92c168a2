package com.welnolin.idcheckio.sdk.module

import com.welnolin.idcheckio.sdk.bean.CaptureParams

/**
 * A part of the SDK (camera, UI, network, device, NFC) that the sequencer connects, starts and
 * releases around the steps needing it.
 */
interface Module {
    fun connect(params: CaptureParams?)

    fun createResources()

    fun start()

    fun disconnect()

    fun destroyResources()
}
