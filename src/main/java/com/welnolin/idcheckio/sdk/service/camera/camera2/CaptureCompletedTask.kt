/*
 * Hands the first still image that arrives to a suspended capture and discards the rest.
 */
package com.welnolin.idcheckio.sdk.service.camera.camera2

import android.media.Image
import java.util.concurrent.ArrayBlockingQueue
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class CaptureCompletedTask(
    private val imageQueue: ArrayBlockingQueue<Image>,
    private val service: Camera2Service,
    private val cont: Continuation<Camera2Service.Companion.StillCaptureResult>
) {

    fun run() {
        // Blocks until StillImageListener puts an image in the queue.
        val image = imageQueue.take()

        // The listener is detached before the queue is drained, so no further images arrive
        // afterwards.
        service.imageReaderPicture.setOnImageAvailableListener(null, null)
        // close any extra image still in the queue
        while (imageQueue.size > 0) {
            // Only the first image is handed over, so every extra image is closed here.
            imageQueue.take().close()
        }

        cont.resume(Camera2Service.Companion.StillCaptureResult(image))
    }
}
