/*
 * Replies to the given module with a ConfirmResponse whose verdict is REJECTED, sent through the
 * message handler with nothing else set.
 */
package com.welnolin.idcheckio.sdk.module.ui.command

import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.protobuf.zmqpb.ZmqProtobuf

/**
 * DeclineResults is the user response to results
 */
internal class DeclineResults(private var msgHandler: IMsgHandler, private val module: String) : Command {
    override fun execute() {
        val confirmResponse = ZmqProtobuf.ConfirmResponse.newBuilder()
            .setVerdict(ZmqProtobuf.ConfirmResponse.Verdict.REJECTED).build()
        msgHandler.sendMessage(module, confirmResponse)
    }
}
