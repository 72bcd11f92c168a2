package com.welnolin.idcheckio.sdk.service.nfc

import android.app.Activity
import android.content.Intent

import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.module.nfc.IEmrtdSetup
import com.welnolin.idcheckio.sdk.service.log.LoggingService

import javax.inject.Inject

/**
 * [NfcService] handle the use of the NFC chip for Android devices.
 * To properly use the service you MUST do the following in the wanted activity :
 * - onResume()
 *     1. Init a NfcService attribute if it hasn't been instantiated :
 *        `nfcService = NfcService(this, nfcCallback)`
 *     2. Start the NfcService's use :
 *        `nfcService.start()`
 * - onPause()
 *     1. Stop the NfcService's use :
 *        `nfcService.stop()`
 * - onNewIntent(intent)
 *     1. Handle the given intent :
 *        `nfcService.handleIntent(intent)`
 */
class NfcService(activity: Activity, callback: INfcCallback) {

    @Inject
    lateinit var emrtdSetup: IEmrtdSetup

    private val nfcConnector: INfcConnector

    init {
        // Injection must run before emrtdSetup is read on the next line, otherwise the lateinit
        // property throws.
        Idcheckio.sdkAppComponent.inject(this)
        // The connector stays bound to this activity for the service's lifetime, so a new activity
        // instance needs a new service.
        nfcConnector = emrtdSetup.createNfcConnector(activity, callback)
    }

    /**
     * Close the IsoDep connection for the NFC
     */
    fun close() {
        LoggingService.writeLog(TAG, "close()", EnumLogLevel.DEBUG)
        nfcConnector.close()
    }

    /**
     * Handles the given intent
     */
    fun handleIntent(intent: Intent) {
        LoggingService.writeLog(TAG, "handleIntent()", EnumLogLevel.DEBUG)
        nfcConnector.handleIntent(intent)
    }

    /**
     * Enable the NFC chip listener for the device calling activity
     */
    fun start() {
        LoggingService.writeLog(TAG, "start()", EnumLogLevel.DEBUG)
        // Call this from onResume, because foreground dispatch only works while the activity is in
        // the foreground.
        nfcConnector.start()
    }

    /**
     * Disable the NFC chip listener for the device calling activity
     */
    fun stop() {
        LoggingService.writeLog(TAG, "stop()", EnumLogLevel.DEBUG)
        nfcConnector.stop()
    }

    /**
     * Call that method in order to have a response from the RFID chip
     */
    suspend fun transceive(data: ByteArray): ByteArray? {
        LoggingService.writeLog(TAG, "transceive()", EnumLogLevel.DEBUG)
        // This suspends until the connector returns the chip's response, or null.
        return nfcConnector.transceive(data)
    }

    private companion object {
        private const val TAG = "NfcService"
    }
}
