package com.welnolin.idcheckio.sdk.module.ui.command

import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.protobuf.zmqpb.ZmqProtobuf

/**
 * SkipTutorial is the user response to indicate that he doesn't want to have the liveness tutorial
 */
internal class SkipTutorial(private var msgHandler: IMsgHandler, private val module: String) : Command {
    /**
     * Skipping is reported as status OK; no other field of the response is set here.
     */
    override fun execute() {
        val response = ZmqProtobuf.ShowLivenessTutorialResponse.newBuilder()
            .setStatus(
                ZmqProtobuf.ShowLivenessTutorialResponse.Status.OK).build()
        msgHandler.sendMessage(module, response)
    }
}
