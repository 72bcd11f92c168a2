/*
 * Marks the end of colors detection by sending the given module an END_COLORS control response
 * with status OK through sendCtrlMsgResponse.
 */
package com.welnolin.idcheckio.sdk.module.ui.command

import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.protobuf.zmqpb.ZmqProtobuf

/**
 * EndColors is the user gesture to end colors detection
 */
internal class EndColors(private var msgHandler: IMsgHandler, private val module: String) : Command {
    override fun execute() {
        msgHandler.sendCtrlMsgResponse(module, EnumMsg.END_COLORS, ZmqProtobuf.Response.Status.OK)
    }
}
