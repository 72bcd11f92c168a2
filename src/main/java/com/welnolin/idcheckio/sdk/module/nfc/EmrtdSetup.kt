/*
 * Builds a new NFC connector from the given activity and callback, and a new default start-eMRTD
 * request, on each call.
 */
package com.welnolin.idcheckio.sdk.module.nfc

import android.app.Activity
import com.welnolin.idcheckio.gateway.model.request.document.StartEmrtdRequest
import com.welnolin.idcheckio.sdk.service.nfc.INfcCallback
import com.welnolin.idcheckio.sdk.service.nfc.NfcConnector

internal class EmrtdSetup : IEmrtdSetup {
    override fun createNfcConnector(activity: Activity, callback: INfcCallback): NfcConnector {
        return NfcConnector(activity, callback)
    }

    override fun createStartEmrtdRequest(): StartEmrtdRequest {
        return StartEmrtdRequest()
    }
}
