/*
 * Sends the given module an ACCEPTED AdjustCropResponse through the message handler, with an
 * optional crop mask made from a stored quad. Calling execute(quad) stores the quad and then
 * sends. A plain execute() call sends whichever quad was stored last, or no mask if none was ever
 * stored.
 */
package com.welnolin.idcheckio.sdk.module.ui.command

import com.welnolin.idcheckio.sdk.bean.Quad
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.service.view.ViewService
import com.welnolin.protobuf.zmqpb.ZmqProtobuf
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse

/**
 * AcceptAdjustCrop is the user response to a crop adjustment
 */
internal class AcceptAdjustCrop(private var msgHandler: IMsgHandler, private val module: String, private var viewService: ViewService) : Command {

    private var cropQuad : Quad? = null

    override fun execute() {
        val adjustCropResponseBuilder = ZmqProtobuf.AdjustCropResponse.newBuilder()
            .setVerdict(ZmqProtobuf.AdjustCropResponse.Verdict.ACCEPTED)

        // Each Quad corner maps to the Mask point of the same name. When no quad is stored, the
        // mask field stays unset and only the verdict is sent.
        cropQuad?.run {
            adjustCropResponseBuilder
                .setCropMask(ZmqProtobufResponse.Mask.newBuilder()
                    .setLeftBottom(ZmqProtobufResponse.Point.newBuilder().setX(leftBottom.x)
                        .setY(leftBottom.y)).setLeftTop(ZmqProtobufResponse.Point.newBuilder().setX(leftTop.x)
                        .setY(leftTop.y)).setRightBottom(ZmqProtobufResponse.Point.newBuilder()
                        .setX(rightBottom.x).setY(rightBottom.y)).setRightTop(
                        ZmqProtobufResponse.Point.newBuilder().setX(rightTop.x).setY(rightTop.y))
                    .build())
        }

        val adjustCropResponse = adjustCropResponseBuilder.build()
        msgHandler.sendMessage(module, adjustCropResponse)
    }

    fun execute(quad: Quad) {
        cropQuad = quad
        execute()
    }
}
