/*
 * Holds the NFC type paired with the callback that receives the result.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl.emrtd

import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.service.view.tutorial.startnfc.NfcType

data class NFCInit(val nfcType: NfcType, val successOrFailure: SuccessOrFailure)
