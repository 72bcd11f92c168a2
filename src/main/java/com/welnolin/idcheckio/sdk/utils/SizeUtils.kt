/*
 * Converts camera sizes between the two platform camera APIs, the SDK's own Size type and the
 * protobuf Size message. Both camera API converters use the same filter. They find the largest
 * width and the largest height across all inputs, choose an orientation from those two values, and
 * keep only the sizes with that orientation. The protobuf converters copy width and height field
 * by field.
 */
package com.welnolin.idcheckio.sdk.utils

import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.interfaces.camera.Size
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.protobuf.zmqpb.ZmqProtobuf

object SizeUtils {

    /**
     * Convert a [List] of [android.hardware.Camera.Size] (sdk camera v1) to [com.welnolin.idcheckio.sdk.interfaces.camera.Size]
     */
    fun convertToAXTSize(sizes: List<android.hardware.Camera.Size>): List<Size> {
        val result = mutableListOf<Size>()

        // Get highest resolution
        val maxWidth = sizes.maxOf { size -> size.width }
        // The widest and tallest values are found independently, so they may come from different
        // sizes; maxOf throws NoSuchElementException on an empty list.
        val maxHeight = sizes.maxOf { size -> size.height }

        LoggingService.writeLog(javaClass.simpleName, "convertToAXTSize() -> maxRes=${maxWidth}x$maxHeight", EnumLogLevel.DEBUG)

        for (size in sizes) {
            // Example: 1920x1080 and 720x1280 give maxima of 1920x1280, so only 1920x1080 is kept.
            // When the maxima are equal, every size passes, because a portrait size fails the
            // first test but meets the second.
            if (maxWidth >= maxHeight && size.width >=  size.height) {
                //Landscape
                result.add(Size(size))
            } else if (maxHeight >= maxWidth && size.height >= size.width) {
                //Portrait
                result.add(Size(size))
            }
        }
        return result
    }

    /**
     * Convert a [Array] of [android.util.Size] (sdk camera v2) to [com.welnolin.idcheckio.sdk.interfaces.camera.Size]
     */
    fun convertToAXTSize(sizes: Array<android.util.Size>?): List<Size> {
        // A null array yields a single 0x0 size rather than an empty list, while an empty non-null
        // array still throws in maxOf.
        if (sizes == null) return listOf(Size(0, 0))

        val result = mutableListOf<Size>()

        // Get highest resolution
        val maxWidth = sizes.maxOf { size -> size.width }
        val maxHeight = sizes.maxOf { size -> size.height }

        LoggingService.writeLog(javaClass.simpleName, "convertToAXTSize() -> maxRes=${maxWidth}x$maxHeight", EnumLogLevel.DEBUG)

        for (size in sizes) {
            if (maxWidth >= maxHeight && size.width >=  size.height) {
                //Landscape
                result.add(Size(size))
            } else if (maxHeight >= maxWidth && size.height >= size.width) {
                //Portrait
                result.add(Size(size))
            }
        }
        return result
    }

    /**
     * Convert from [ZmqProtobuf] [com.welnolin.protobuf.zmqpb.ZmqProtobuf.Size] to [com.welnolin.idcheckio.sdk.interfaces.camera.Size]
     */
    fun convertToAXTSize(size: ZmqProtobuf.Size) = Size(size.w, size.h)

    /**
     * Convert from [List] of [com.welnolin.idcheckio.sdk.interfaces.camera.Size] to [ZmqProtobuf.Size]
     */
    fun convertToProtobufSize(sizes: List<Size>): List<ZmqProtobuf.Size> {
        val result = mutableListOf<ZmqProtobuf.Size>()
        for (size in sizes) {
            // Each size becomes a new protobuf message, and input order is kept.
            result.add(ZmqProtobuf.Size.newBuilder().setH(size.height).setW(size.width).build())
        }
        return result
    }
}
