/*
 * Front-side image processing callback. It points the handler at the request's front image holder
 * and reports each processed image through the listener's front-image method.
 */
package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.extract.id.IIdImageProcessingListener;
import com.cyvaren.mobile.sdk.extraction.ImageHolder;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;
import com.cyvaren.mobile.sdk.pipeline.ImageProcessingHandler.ImageProcessingCallback;

import javax.inject.Inject;

public class FrontImageListener implements ImageProcessingCallback {
    @Inject
    public FrontImageListener() {
    }

    @Override
    public ImageHolder getImageSet(ExtractionRequest request) {
        return request.getFrontImageHolder();
    }

    @Override
    public void onImageReady(IIdImageProcessingListener callback, Image image) {
        // BackImageListener calls onBackImageProcessed at this point instead.
        callback.onFrontImageProcessed(image);
    }
}
