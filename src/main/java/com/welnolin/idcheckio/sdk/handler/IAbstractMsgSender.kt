package com.welnolin.idcheckio.sdk.handler

import com.welnolin.idcheckio.sdk.bean.message.EnumMsg

/** A listener of the message handler: it receives each message it registered for, with its payload. */
interface IAbstractMsgSender {
    fun onMsg(msg: EnumMsg, data: Any?)
}
