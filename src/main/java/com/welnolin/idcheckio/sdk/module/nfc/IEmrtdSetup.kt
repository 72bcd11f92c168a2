package com.welnolin.idcheckio.sdk.module.nfc

import android.app.Activity
import com.welnolin.idcheckio.gateway.model.request.document.StartEmrtdRequest
import com.welnolin.idcheckio.sdk.service.nfc.INfcCallback
import com.welnolin.idcheckio.sdk.service.nfc.NfcConnector

/** Builds what a chip reading needs: the NFC connector and the request that starts it. */
interface IEmrtdSetup {
    fun createNfcConnector(activity: Activity, callback: INfcCallback): NfcConnector

    fun createStartEmrtdRequest(): StartEmrtdRequest
}
