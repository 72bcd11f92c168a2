/*
 * Runs one NFC reading session. onCreate reads CaptureParams from the "params" extra, builds an
 * NfcModule that reports to the shared message handler, then connects and starts it. It then sends
 * the device parameters and an EMRTD document-type configuration to the device module. Later
 * lifecycle callbacks are forwarded to the module: new intents go to onIntent, pause stops the
 * adapter and resume restarts it. Back presses only raise NFC_BACK_PRESSED and never call super,
 * so the activity does not finish by itself.
 */
package com.welnolin.idcheckio.sdk.manager

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager

import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.module.nfc.NfcModule
import com.welnolin.idcheckio.sdk.utils.DeviceUtils
import com.welnolin.protobuf.zmqpb.ZmqProtobuf

class NfcManagerActivity : Activity() {

    var captureParams: CaptureParams? = null

    private var nfcModule: NfcModule? = null

    override fun onBackPressed() {
        Idcheckio.msgHandler.raiseMsg(EnumMsg.NFC_BACK_PRESSED, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it, and
        // FLAG_NOT_FOCUSABLE keeps the window from taking input focus.
        window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        // The safe cast yields null when the extra is missing or of another type, and connect then
        // receives null.
        captureParams = intent?.extras?.getSerializable("params") as? CaptureParams

        nfcModule = NfcModule(Idcheckio.msgHandler, this).also {
            it.connect(captureParams)
            it.start()
        }

        sendDeviceMessages()
    }

    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent) {
        // setIntent is not called, so the intent property still holds the launch intent that
        // onCreate read.
        nfcModule?.onIntent(intent)
    }

    override fun onPause() {
        nfcModule?.stopAdapter(pause = true)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        nfcModule?.startAdapter()
    }

    private fun sendDeviceMessages() {
        Idcheckio.msgHandler.sendMessage(
            EnumModule.DEVICE.seqModule,
            DeviceUtils.getDeviceParameters(this).build()
        )
        Idcheckio.msgHandler.sendMessage(
            EnumModule.DEVICE.seqModule,
            ZmqProtobuf.Configuration.newBuilder()
                .setDocumentType(ZmqProtobuf.eDocumentType.DocumentType.EMRTD).build()
        )
    }

    companion object {
        fun createIntent(context: Context, params: CaptureParams?): Intent {
            return Intent(context, NfcManagerActivity::class.java).apply {
                // The key must match the one onCreate reads, or captureParams ends up null.
                putExtra("params", params)
            }
        }
    }
}
