/*
 * Reads ISO-DEP (ISO 14443-4) smart-card tags while the given activity is in the foreground. start
 * registers foreground dispatch, and the activity forwards each new intent to handleIntent. That
 * method keeps the tag's IsoDep in a shared field, connects to it on the IO dispatcher, and then
 * passes the tag's answer bytes to the callback. transceive and close then use the same field, and
 * stop clears it.
 */
package com.welnolin.idcheckio.sdk.service.nfc

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.TagLostException
import android.nfc.tech.IsoDep
import android.os.Build

import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService

import java.io.IOException
import java.util.Arrays

import kotlinx.coroutines.*

class NfcConnector(private val activity: Activity, private val callback: INfcCallback) : INfcConnector {
    private var isoDep: IsoDep? = null
    private var mNfcAdapter: NfcAdapter? = null

    /**
     * Connects to the tag in the background, then hands the tag's historical bytes to the callback.
     */
    private fun connect(data: ByteArray) {
        // invokeOnCompletion also runs after a caught IOException, so the callback gets the data
        // even when the connection failed; the failure only shows later, when transceive throws
        // TagLostException.
        GlobalScope.launch(Dispatchers.IO) {
            LoggingService.writeLog(TAG, "doConnect()", EnumLogLevel.VERBOSE)
            try {
                isoDep?.connect()
            } catch (e: IOException) {
                LoggingService.writeLog(TAG, "Tag connection failed.", EnumLogLevel.DEBUG, e)
            }
        }.invokeOnCompletion { callback.onIntentParsed(data) }
    }

    @Throws(TagLostException::class, IOException::class, SecurityException::class)
    fun doTransceive(commandApdu: ByteArray): ByteArray? {
        // A null isoDep counts as not connected, so calling before handleIntent or after stop
        // throws TagLostException.
        val connect = isoDep?.isConnected ?: false
        if (!connect) throw TagLostException()
        LoggingService.writeLog(TAG, "doTransceive()", EnumLogLevel.VERBOSE)
        return isoDep?.transceive(commandApdu)
    }

    override fun close() {
        // Captured before launching because stop sets isoDep to null right after calling close,
        // which could happen before the coroutine reads the field.
        val dep = isoDep
        GlobalScope.launch(Dispatchers.IO) {
            try {
                dep?.close()
            } catch (e: SecurityException) {
                LoggingService.writeLog(TAG, "Tag is out of date.", EnumLogLevel.DEBUG, e)
            } catch (e: IOException) {
                LoggingService.writeLog(TAG, "Tag is lost and can't be close.", EnumLogLevel.DEBUG, e)
            }
        }
    }

    override fun handleIntent(intent: Intent) {
        if (NfcAdapter.ACTION_TECH_DISCOVERED == intent.action) {
            val tag = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)!!
            // Tech names are compared with IsoDep's fully qualified class name, which is how
            // Android lists a tag's technologies.
            for (s in tag.techList) {
                if (IsoDep::class.java.name == s) {
                    isoDep = IsoDep.get(tag)
                    isoDep?.let { dep ->
                        var data: ByteArray? = dep.historicalBytes
                        if (data == null) {
                            data = dep.hiLayerResponse
                        }
                        // Timeout in milliseconds for each later transceive call.
                        dep.timeout = 5000
                        LoggingService.writeLog(TAG, "Tag : ${isoDep?.tag}", EnumLogLevel.DEBUG)
                        val s = if (data != null) {
                            Arrays.toString(data)
                        } else {
                            "null"
                        }
                        LoggingService.writeLog(TAG, "Data : $s", EnumLogLevel.DEBUG)
                        connect(data!!)
                    }
                }
            }
        }
    }

    override fun start() {
        mNfcAdapter = NfcAdapter.getDefaultAdapter(activity.applicationContext)
        mNfcAdapter?.let { nfcAdapter ->
            if (isoDep == null) {
                val intent = Intent(activity.applicationContext, activity.javaClass)
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                // Android 12 and later require an explicit mutability flag, and a mutable intent
                // lets the NFC system add the tag extras.
                val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }
                val pendingIntent = PendingIntent.getActivity(activity.applicationContext, 0, intent, flag)
                val filter = IntentFilter()
                val filters = arrayOfNulls<IntentFilter>(1)
                filters[0] = filter
                filter.addAction(NfcAdapter.ACTION_TECH_DISCOVERED)
                filter.addCategory(Intent.CATEGORY_DEFAULT)
                try {
                    filter.addDataType("text/plain")
                } catch (e: IntentFilter.MalformedMimeTypeException) {
                    throw RuntimeException("Check your mime type.")
                }
                // The tech list limits dispatch to tags that support IsoDep.
                nfcAdapter.enableForegroundDispatch(activity, pendingIntent, filters, arrayOf(arrayOf<String>(IsoDep::class.java.name)))
            }
        }
    }

    override fun stop() {
        close()
        mNfcAdapter?.disableForegroundDispatch(activity)
        isoDep = null
    }

    override suspend fun transceive(data: ByteArray): ByteArray? {
        // Any exception from doTransceive is rethrown by await to the caller of this suspend
        // function.
        return GlobalScope.async {
            withContext(Dispatchers.IO) {
                return@withContext doTransceive(data)
            }
        }.await()
    }

    private companion object {
        private const val TAG = "NfcService"
    }

}
