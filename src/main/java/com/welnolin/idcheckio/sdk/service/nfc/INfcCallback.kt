package com.welnolin.idcheckio.sdk.service.nfc

/** Receives the bytes read from a chip once the NFC intent is parsed. */
interface INfcCallback {
    fun onIntentParsed(bs: ByteArray)
}
