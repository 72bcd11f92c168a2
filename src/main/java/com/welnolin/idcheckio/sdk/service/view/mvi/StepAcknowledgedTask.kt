/*
 * Timer task that, when run, builds a STEP_ACKNOWLEDGED UI event and sends it through the SDK
 * message handler on the "ui" channel.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.protobuf.zmqpb.ZmqProtobuf

import java.util.TimerTask

class StepAcknowledgedTask : TimerTask() {
    override fun run() {
        // The handler is read each time the task runs, not when the task is scheduled.
        val msgHandler = Idcheckio.msgHandler
        val event = ZmqProtobuf.UIEvent.newBuilder()
                .setKind(ZmqProtobuf.UIEvent.Kind.STEP_ACKNOWLEDGED)
                .build()
            msgHandler.sendMessage("ui", event)
    }
}
