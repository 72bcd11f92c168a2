/*
 * Tells the given module that the manual capture button was pressed by sending it a UIEvent whose
 * kind is MANUAL_BUTTON_ACTIVATED through the message handler.
 */
package com.welnolin.idcheckio.sdk.module.ui.command

import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.protobuf.zmqpb.ZmqProtobuf

/**
 * TakePicture notifies that the manual capture button was activated
 */
internal class TakePicture(private var msgHandler: IMsgHandler, private val module: String) : Command {
    override fun execute() {
        val response = ZmqProtobuf.UIEvent.newBuilder().setKind(ZmqProtobuf.UIEvent.Kind.MANUAL_BUTTON_ACTIVATED).build()
        msgHandler.sendMessage(module, response)
    }
}
