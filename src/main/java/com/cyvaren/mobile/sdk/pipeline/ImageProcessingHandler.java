/*
 * Chooses a processed bitmap from the request's image set and delivers it as an Image to the
 * client's image-processing listener. The back session's bitmap paired with the front image is
 * preferred. Otherwise the front session's bitmap is wrapped in a new Image that copies DPI and
 * metadata from the base image. The chosen session is marked inactive before delivery.
 */
package com.cyvaren.mobile.sdk.pipeline;

import android.graphics.Bitmap;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.annotations.ImageProcessor2.ProcessingSession;
import com.cyvaren.mobile.sdk.extract.id.IIdImageProcessingListener;
import com.cyvaren.mobile.sdk.extraction.ImageHolder;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;

import javax.inject.Inject;

public class ImageProcessingHandler extends CancellableHandler {
    private final ImageProcessingCallback source;

    @Inject
    public ImageProcessingHandler(ImageProcessingCallback source) {
        this.source = source;
    }

    @Override
    public void handle(ExtractionRequest request) {
        IIdImageProcessingListener listener = request.getImageListener();
        ImageHolder holder = source.getImageSet(request);

        // Without a listener or an image set, nothing is delivered.
        if (listener == null || holder == null) return;

        Image image = holder.frontImage;
        ProcessingSession activeResult = holder.backResult;
        Bitmap bitmap = bitmapOf(activeResult);

        // Fall back to the other result when there is no bitmap or the image is the unchanged one
        if (bitmap == null || image == holder.image) {
            // The image comparison above is by reference, not by content.
            activeResult = holder.frontResult;
            bitmap = bitmapOf(activeResult);
            // Failures while building or configuring the new Image are ignored; if the constructor
            // throws, image stays the front image.
            try {
                image = new Image(bitmap);
                Image.FriendI friendI = image.new FriendI("com.cyvaren");
                friendI.setImageDPI(holder.image.getImageDPI());
                friendI.setImageMetaData(holder.image.getImageMetaData());
            } catch (Throwable e) {

            }
        }

        // Returns when neither session yields a bitmap; a null front image can also end the call
        // here.
        if (bitmap == null || image == null) return;

        // The session is marked inactive only when an image is actually delivered.
        activeResult.setActive(false);

        source.onImageReady(listener, image);
    }

    private static Bitmap bitmapOf(ProcessingSession activeResult) {
        return activeResult == null ? null : activeResult.getBitmap();
    }

    public interface ImageProcessingCallback {

        ImageHolder getImageSet(ExtractionRequest request);

        void onImageReady(IIdImageProcessingListener listener, Image image);
    }
}
