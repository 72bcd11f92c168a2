package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.mobile.sdk.localization.TypeNameLocalizer;
import com.cyvaren.mobile.sdk.context.ProcessingContext;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;
import com.cyvaren.mobile.sdk.extraction.ImageHolder;

import javax.inject.Inject;

/**
 * Dispatcher working on the request's getFrontImageHolder(). Errors handed to handleError are
 * stored on the request through setDispatchError.
 */
public class FrontDispatcher extends NameResolvingDispatcher {
    @Inject
    public FrontDispatcher(ProcessingContext bus, TypeNameLocalizer nameResolver) {
        super(bus, nameResolver);
    }

    @Override
    public ImageHolder getImageHolder(ExtractionRequest request) {
        return request.getFrontImageHolder();
    }

    @Override
    public void handleError(ExtractionRequest request, Exception exception) {
        request.setDispatchError(exception);
    }
}
