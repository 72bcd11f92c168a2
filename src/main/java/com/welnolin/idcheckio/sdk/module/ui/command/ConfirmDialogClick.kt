/*
 * Answers a dialog with a ShowDialogResponse sent to the given module, holding an OK or KO status,
 * an error text and a timestamp. execute(...) sets these fields and then sends.
 */
package com.welnolin.idcheckio.sdk.module.ui.command

import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.protobuf.zmqpb.ZmqProtobuf

internal class ConfirmDialogClick(
    private var msgHandler: IMsgHandler,
    private val module: String
) : Command {
    private var isStatusOK = false
    var timestamp : Long = 0
    var errorMessage : String = ""

    override fun execute() {
        val response = ZmqProtobuf.ShowDialogResponse.newBuilder()
            .setStatus(
                if(isStatusOK)
                    ZmqProtobuf.ShowDialogResponse.Status.OK
                else
                    ZmqProtobuf.ShowDialogResponse.Status.KO)
            .setError(errorMessage)
            .setTs(timestamp).build()
        msgHandler.sendMessage(module, response)
    }

    fun execute(isStatusOK: Boolean, timestamp: Long, errorMessage : String? = null) {
        this.isStatusOK = isStatusOK
        this.timestamp = timestamp
        // A null errorMessage keeps the earlier value, so text from a previous call on the same
        // instance is sent again. The field starts as an empty string.
        if (errorMessage != null)
            this.errorMessage = errorMessage
        execute()
    }
}
