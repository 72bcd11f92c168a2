/*
 * Back-side image processing callback. It points the handler at the request's main image holder
 * and reports each processed image through the listener's back-image method.
 */
package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.extract.id.IIdImageProcessingListener;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;
import com.cyvaren.mobile.sdk.extraction.ImageHolder;
import com.cyvaren.mobile.sdk.pipeline.ImageProcessingHandler.ImageProcessingCallback;

import javax.inject.Inject;

public class BackImageListener implements ImageProcessingCallback {
    @Inject
    public BackImageListener() {
    }

    @Override
    public ImageHolder getImageSet(ExtractionRequest request) {
        return request.getImageHolder();
    }

    @Override
    public void onImageReady(IIdImageProcessingListener callback, Image image) {
        // FrontImageListener calls onFrontImageProcessed here instead.
        callback.onBackImageProcessed(image);
    }
}
