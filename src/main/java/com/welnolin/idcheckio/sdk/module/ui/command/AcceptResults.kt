/*
 * Replies to the given module with a ConfirmResponse whose verdict is ACCEPTED, sent through the
 * message handler and carrying no other data.
 */
package com.welnolin.idcheckio.sdk.module.ui.command

import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.protobuf.zmqpb.ZmqProtobuf

/**
 * AcceptResults is the user response to results
 */
internal class AcceptResults(private var msgHandler: IMsgHandler, private val module: String) : Command {
    override fun execute() {
        val confirmResponse = ZmqProtobuf.ConfirmResponse.newBuilder()
            .setVerdict(ZmqProtobuf.ConfirmResponse.Verdict.ACCEPTED).build()
        msgHandler.sendMessage(module, confirmResponse)
    }
}
