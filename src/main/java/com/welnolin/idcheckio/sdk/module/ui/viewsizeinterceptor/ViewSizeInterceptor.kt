/*
 * Passes the received ViewSize builder back unchanged, so the view size is not altered.
 */
package com.welnolin.idcheckio.sdk.module.ui.viewsizeinterceptor

import com.welnolin.protobuf.zmqpb.ZmqProtobuf

class ViewSizeInterceptor: IViewSizeInterceptor {
    override fun onViewSizeBuilderReceived(builder: ZmqProtobuf.ViewSize.Builder): ZmqProtobuf.ViewSize.Builder {
        return builder
    }
}
