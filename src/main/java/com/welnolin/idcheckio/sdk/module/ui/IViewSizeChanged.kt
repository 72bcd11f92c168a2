package com.welnolin.idcheckio.sdk.module.ui

import com.welnolin.protobuf.zmqpb.ZmqProtobuf

/** Told when the capture view is laid out again (rotated or resized), so the core gets its new size. */
interface IViewSizeChanged {
    fun onViewUpdated(rotation: ZmqProtobuf.eRotation.Rotation)
}
