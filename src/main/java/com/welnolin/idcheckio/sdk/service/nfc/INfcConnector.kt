package com.welnolin.idcheckio.sdk.service.nfc

import android.content.Intent

/** Listens for a chip while started and hands each NFC intent over for reading. */
internal interface INfcConnector {
    fun start()

    fun stop()

    fun close()

    fun handleIntent(intent: Intent)

    /** Sends a command to the chip and waits for its answer, off the main thread; null without a chip. */
    suspend fun transceive(data: ByteArray): ByteArray?
}
