/*
 * Marks the start of colors detection by sending the given module a START_COLORS control response
 * with status OK through the message handler.
 */
package com.welnolin.idcheckio.sdk.module.ui.command

import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.protobuf.zmqpb.ZmqProtobuf

/**
 * StartColors is the user gesture to start colors detection
 */
internal class StartColors(private var msgHandler: IMsgHandler, private val module: String) : Command {
    override fun execute() {
        msgHandler.sendCtrlMsgResponse(module, EnumMsg.START_COLORS, ZmqProtobuf.Response.Status.OK)
    }
}
