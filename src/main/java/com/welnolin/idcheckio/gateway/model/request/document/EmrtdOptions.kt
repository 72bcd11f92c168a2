package com.welnolin.idcheckio.gateway.model.request.document

import android.content.Context
import com.welnolin.idcheckio.sdk.utils.extension.isNfcAvailable
import com.welnolin.idcheckio.sdk.utils.extension.isNfcEnabled

/** What the device can do for reading a document's chip (eMRTD). */
data class EmrtdOptions(
    val nfcAvailable: Boolean,
    val nfcEnabled: Boolean,
)

internal fun Context.buildEmrtdOptions(): EmrtdOptions = EmrtdOptions(isNfcAvailable, isNfcEnabled)
