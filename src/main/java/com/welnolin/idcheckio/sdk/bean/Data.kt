package com.welnolin.idcheckio.sdk.bean

import com.welnolin.protobuf.zmqpb.ZmqProtobuf

/** The core's request to have the data it read confirmed by the user. */
data class Data(val confirmRequest: ZmqProtobuf.ConfirmRequest)
