package com.welnolin.idcheckio.sdk.service.view.tutorial.startnfc

import androidx.annotation.RawRes
import com.welnolin.idcheckio.sdk.R

/**
 * The kinds of document whose chip is read, each with the animation showing where to hold the
 * phone, and its variant shown after a failed reading.
 */
enum class NfcType(@RawRes val animation: Int, @RawRes val errorAnimation: Int) {
    PASSPORT(R.raw.idcheckio_sdk_lottie_nfc_passport, R.raw.idcheckio_sdk_lottie_nfc_passport_error),
    EID(R.raw.idcheckio_sdk_lottie_nfc_eid, R.raw.idcheckio_sdk_lottie_nfc_eid_error),
}
