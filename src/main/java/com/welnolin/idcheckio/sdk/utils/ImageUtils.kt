package com.welnolin.idcheckio.sdk.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.YuvImage
import android.media.Image
import android.net.Uri
import android.util.Base64
import android.widget.ImageView
import androidx.core.graphics.ColorUtils
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.nio.ByteBuffer

/** Colours and pictures: contrast, pictures from the core or the camera, and image files. */
object ImageUtils {

    /** Colours lighter than this luminance (0 black .. 1 white) are "light". */
    private const val LIGHT_LUMINANCE = 0.5

    fun isColorLight(color: Int): Boolean = ColorUtils.calculateLuminance(color) > LIGHT_LUMINANCE

    /** Black on a light colour, white on a dark one. */
    fun getContrastColor(color: Int): Int = if (isColorLight(color)) Color.BLACK else Color.WHITE

    /** The colour with its alpha set to opacity, in percent (0 clear .. 100 opaque). */
    fun getOpaqueColor(color: Int, opacity: Int): Int =
        ColorUtils.setAlphaComponent(color, opacity.coerceIn(0, 100) * 255 / 100)

    /** The picture a core message carries (JPEG, RGBA or NV21 bytes, or a file path), or null. */
    fun convertProtobufImageToBitmap(image: ZmqProtobufResponse.Image): Bitmap? {
        if (image.path.isNotEmpty()) {
            return BitmapFactory.decodeFile(image.path)
        }
        val bytes = image.data.toByteArray()
        if (bytes.isEmpty()) return null
        return when (image.format) {
            ZmqProtobufResponse.eImageFormat.ImageFormat.RGBA -> {
                if (image.width <= 0 || image.height <= 0) return null
                Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888).apply {
                    copyPixelsFromBuffer(ByteBuffer.wrap(bytes))
                }
            }
            ZmqProtobufResponse.eImageFormat.ImageFormat.NV21 -> {
                if (image.width <= 0 || image.height <= 0) return null
                val jpeg = ByteArrayOutputStream().use { out ->
                    YuvImage(bytes, ImageFormat.NV21, image.width, image.height, null)
                        .compressToJpeg(Rect(0, 0, image.width, image.height), 100, out)
                    out.toByteArray()
                }
                BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)
            }
            else -> BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }
    }

    /** The bytes of a camera image: JPEG as delivered, YUV_420_888 as NV21. */
    fun imageToBytes(image: Image): ByteArray {
        if (image.format == ImageFormat.JPEG) {
            val buffer = image.planes[0].buffer
            return ByteArray(buffer.remaining()).also { buffer.get(it) }
        }
        val width = image.width
        val height = image.height
        val nv21 = ByteArray(width * height * 3 / 2)
        val yPlane = image.planes[0]
        var pos = 0
        for (row in 0 until height) {
            val rowStart = row * yPlane.rowStride
            for (col in 0 until width) {
                nv21[pos++] = yPlane.buffer.get(rowStart + col * yPlane.pixelStride)
            }
        }
        val uPlane = image.planes[1]
        val vPlane = image.planes[2]
        for (row in 0 until height / 2) {
            for (col in 0 until width / 2) {
                // NV21 interleaves V then U.
                nv21[pos++] = vPlane.buffer.get(row * vPlane.rowStride + col * vPlane.pixelStride)
                nv21[pos++] = uPlane.buffer.get(row * uPlane.rowStride + col * uPlane.pixelStride)
            }
        }
        return nv21
    }

    /** Where the picture of an ImageView is drawn inside the view, after its scaling. */
    fun getImageBounds(imageView: ImageView): RectF {
        val drawable = imageView.drawable ?: return RectF()
        val bounds = RectF(0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
        imageView.imageMatrix.mapRect(bounds)
        return bounds
    }

    fun getByteArrayFromPath(context: Context, imagePath: String): ByteArray? {
        val file = File(imagePath)
        if (file.exists()) return file.readBytes()
        return getByteArrayFromUri(context, Uri.parse(imagePath))
    }

    fun getBase64FromPath(context: Context, imagePath: String): String? =
        getByteArrayFromPath(context, imagePath)?.let { Base64.encodeToString(it, Base64.NO_WRAP) }

    /** The bytes behind a content or file uri; empty when it cannot be read. */
    fun getByteArrayFromUri(context: Context, uri: Uri): ByteArray =
        try {
            context.contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: ByteArray(0)
        } catch (e: FileNotFoundException) {
            ByteArray(0)
        }
}
