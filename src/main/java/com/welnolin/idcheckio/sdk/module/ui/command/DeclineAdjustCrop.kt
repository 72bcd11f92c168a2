/*
 * Replies to the given module with an AdjustCropResponse whose verdict is REJECTED; unlike the
 * accept reply, no crop mask is attached.
 */
package com.welnolin.idcheckio.sdk.module.ui.command

import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.protobuf.zmqpb.ZmqProtobuf

/**
 * DeclineAdjustCrop is the user response to a crop adjustment
 */
internal class DeclineAdjustCrop(private var msgHandler: IMsgHandler, private val module: String) : Command {
    override fun execute() {
        val response = ZmqProtobuf.AdjustCropResponse.newBuilder()
            .setVerdict(ZmqProtobuf.AdjustCropResponse.Verdict.REJECTED).build()
        msgHandler.sendMessage(module, response)
    }
}
