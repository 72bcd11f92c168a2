package com.welnolin.idcheckio.sdk.module.ui.viewsizeinterceptor

import com.welnolin.protobuf.zmqpb.ZmqProtobuf

/** May change the view size sent to the core before it goes. */
interface IViewSizeInterceptor {
    fun onViewSizeBuilderReceived(builder: ZmqProtobuf.ViewSize.Builder): ZmqProtobuf.ViewSize.Builder
}
