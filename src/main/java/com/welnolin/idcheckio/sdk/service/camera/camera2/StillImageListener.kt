/*
 * Puts each image the ImageReader delivers into the queue that CaptureCompletedTask takes from.
 */
package com.welnolin.idcheckio.sdk.service.camera.camera2

import android.media.Image
import android.media.ImageReader
import java.util.concurrent.ArrayBlockingQueue

class StillImageListener(private val imageQueue: ArrayBlockingQueue<Image>) : ImageReader.OnImageAvailableListener{

    // Callback when image is available -> add to imageQueue
    override fun onImageAvailable(reader: ImageReader) {
        val image = reader.acquireNextImage()
        // On a full bounded queue, ArrayBlockingQueue.add throws IllegalStateException instead of
        // waiting.
        imageQueue.add(image)
    }
}
