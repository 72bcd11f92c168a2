package com.welnolin.idcheckio.sdk.service.view.tutorial.startnfc

/** The kinds of document whose chip is read: passport or electronic ID card. */
enum class NfcType {
    EID,
    PASSPORT,
}
