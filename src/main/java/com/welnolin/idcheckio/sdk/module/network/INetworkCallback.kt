package com.welnolin.idcheckio.sdk.module.network

import com.welnolin.protobuf.zmqpb.ZmqProtobuf.NetworkEvent
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.NetworkMessage

/** Receives what happens on the liveness WebSocket: its events and the server's messages. */
interface INetworkCallback {
    fun onNetworkEvent(networkEvent: NetworkEvent)

    fun onServerMessage(networkMessage: NetworkMessage)
}
